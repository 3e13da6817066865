/*
 * Input filter that turns every newline in inserted text into a space; it returns null to keep the
 * input unchanged when there is no newline.
 */
package com.norratia.android.ui.adapter;

import android.text.InputFilter;
import android.text.Spanned;

public final class SingleLineInputFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.toString().contains("\n")) {
            return source.toString().replaceAll("\n", " ");
        }
        return null;
    }
}
