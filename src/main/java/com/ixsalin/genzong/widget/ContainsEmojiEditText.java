package com.ixsalin.genzong.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.ixsalin.genzong.R;

/**
 * EditText that drops emoji from what is typed or pasted and says so in a toast.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        addEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addEmojiFilter();
    }

    /**
     * Kept beside the filters set from XML (such as maxLength).
     */
    private void addEmojiFilter() {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean dropped = false;
                int i = start;
                while (i < end) {
                    int codePoint = Character.codePointAt(source, i);
                    int length = Character.charCount(codePoint);
                    if (isEmoji(codePoint)) {
                        dropped = true;
                    } else {
                        kept.append(source, i, i + length);
                    }
                    i += length;
                }
                if (!dropped) {
                    return null;
                }
                Toast.makeText(getContext(), R.string.widget_no_emoji, Toast.LENGTH_SHORT).show();
                return kept;
            }
        };
        setFilters(filters);
    }

    /**
     * Anything outside the Basic Multilingual Plane, plus the BMP symbol blocks emoji use and the
     * joiner/variation selector that glue them together.
     */
    private static boolean isEmoji(int codePoint) {
        return codePoint > 0xFFFF
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D
                || codePoint == 0xFE0F;
    }
}
