package com.ixsalin.genzong.utils;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StringUtil {

    private static final String[] DATE_PATTERNS = {
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"};

    /**
     * Server date text ("2017/08/09 11:54:05", "2017/04/15", also "2024-3-7 9:5") to epoch millis
     * as a string. Null or empty gives "", text that no pattern reads gives "0".
     */
    public static String dateToTimestamp(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String s = date.trim().replace('-', '/').replace('T', ' ');
        for (String pattern : DATE_PATTERNS) {
            try {
                return String.valueOf(new SimpleDateFormat(pattern, Locale.US).parse(s).getTime());
            } catch (ParseException e) {
                // try the next, shorter pattern
            }
        }
        return "0";
    }

    /**
     * Two decimals with a dot, e.g. 12.5 -> "12.50".
     */
    public static String doubleFormat2(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * Letters and digits only, 6 to 16 characters.
     */
    public static boolean isPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * Chinese ID number: 15 digits, or 17 digits and a digit or X.
     */
    public static boolean isCard(String card) {
        return card != null && card.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * null and "null" become "".
     */
    public static String isString(String s) {
        return s == null || "null".equals(s) ? "" : s;
    }

    /**
     * The view's text, trimmed.
     */
    public static String viewToString(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * The view's text, trimmed; "" while it still shows the prompt text (e.g. "请选择开始时间").
     */
    public static String viewToString(TextView view, String prompt) {
        String s = viewToString(view);
        return s.equals(prompt) ? "" : s;
    }

    /**
     * The .asmx reply is XML whose root element wraps the JSON text, e.g.
     * {@code <?xml ...?><string xmlns="http://tempuri.org/">{"code":1}</string>}; returns that
     * text unescaped. Text that is not XML is returned as it is.
     */
    public static String xmlToJson(String xml) {
        if (xml == null) {
            return null;
        }
        String s = xml.trim();
        if (s.startsWith("<?")) {
            s = s.substring(s.indexOf("?>") + 2).trim();
        }
        if (!s.startsWith("<")) {
            return s;
        }
        int open = s.indexOf('>');
        int close = s.lastIndexOf("</");
        if (open < 0 || close < open) {
            return "";
        }
        return s.substring(open + 1, close)
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    /**
     * Clan post code (family_zhiwu) to its title.
     */
    public static String getClanPostName(String code) {
        switch (String.valueOf(code)) {
            case "1":
                return "会长";
            case "2":
                return "副会长";
            case "3":
                return "秘书长";
            case "4":
                return "副秘书长";
            case "5":
                return "管理员";
            case "100":
                return "审核中";
            default:
                return "成员";
        }
    }

    /**
     * Appends name to the comma-separated list all.
     */
    public static String add(String all, String name) {
        return TextUtils.isEmpty(all) ? name : all + "," + name;
    }

    /**
     * Removes name once from the comma-separated list all.
     */
    public static String remove(String all, String name) {
        if (TextUtils.isEmpty(all)) {
            return "";
        }
        List<String> names = new ArrayList<>(Arrays.asList(all.split(",")));
        names.remove(name);
        return TextUtils.join(",", names);
    }
}
