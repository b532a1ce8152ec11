package com.ixsalin.genzong.widget.spellbar;

import android.icu.text.Transliterator;

/**
 * Chinese characters to pinyin without tones ("张" → "zhang", "欧阳" → "ouyang"), read as
 * surnames ("单" → "shan"). Other characters pass through unchanged.
 */
public class CharacterParser {
    private static CharacterParser instance;
    private Transliterator transliterator;

    private CharacterParser() {
        transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * The syllables are joined without spaces.
     */
    public String getSelling(String chs) {
        return transliterator.transliterate(chs).replace(" ", "");
    }
}
