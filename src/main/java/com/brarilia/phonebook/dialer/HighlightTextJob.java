/*
 * Reuses TextJob's background formatting and its stale-result check, and differs only in how the
 * shown text is built. It fills the shared spannable buffer, so that the match can be carried as
 * spans.
 */
package com.brarilia.phonebook.dialer;

import android.text.TextUtils;
import android.widget.TextView;

import com.brarilia.phonebook.DialActivity;

/**
 * Formats a number in the background, then shows the label and the formatted number with the
 * match highlighted.
 */
class HighlightTextJob extends TextJob {

    final int matchIndex;
    final int matchLength;
    final int highlightColor;

    HighlightTextJob(String raw, TextView view, CharSequence label, int matchIndex, int matchLength, int highlightColor) {
        super(raw, view, label);
        this.matchIndex = matchIndex;
        this.matchLength = matchLength;
        this.highlightColor = highlightColor;
    }

    @Override
    protected void onResult(Object result) {
        if (!takeResult(result))
            return;
        // The shared buffer still holds the previous text and its spans until it is cleared, and
        // it must only be touched on the main thread.
        TextBuilder.spannableBuilder.clear();
        if (!TextUtils.isEmpty(label))
            TextBuilder.spannableBuilder.append(label).append(' ');
        // The raw and the formatted number both go to highlightMatch together with the match
        // range, and whatever it returns is shown.
        view.setText(DialActivity.highlightMatch(TextBuilder.spannableBuilder, raw, (String) result, matchIndex, matchLength,
                highlightColor));
    }
}
