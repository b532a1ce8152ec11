package com.ixsalin.genzong.utils;

import java.util.regex.Pattern;

public class ExampleUtil {

    private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

    /**
     * JPush tag/alias rule: letters, digits, CJK and _ @ ! # $ & * + = . | only.
     */
    public static boolean isValidTagAndAlias(String s) {
        return TAG_ALIAS.matcher(s).matches();
    }
}
