package com.brarilia.phonebook.dialer;

import android.text.TextUtils;
import android.widget.TextView;

import com.brarilia.phonebook.DialActivity;
import com.brarilia.phonebook.R;

/**
 * Formats a number in the background, then shows the label and the formatted number with the
 * match highlighted.
 */
class HighlightTextJob extends AsyncJob {

    final String raw;
    final TextView view;
    final CharSequence label;
    final int matchIndex;
    final int matchLength;
    final int highlightColor;

    HighlightTextJob(String raw, TextView view, CharSequence label, int matchIndex, int matchLength, int highlightColor) {
        this.raw = raw;
        this.view = view;
        this.label = label;
        this.matchIndex = matchIndex;
        this.matchLength = matchLength;
        this.highlightColor = highlightColor;
    }

    @Override
    protected Object doInBackground() {
        return NameFormatter.getInstance().format(raw, false);
    }

    @Override
    protected void onResult(Object result) {
        if (view.getTag(R.id.tag_job) != this)
            return;
        view.setTag(R.id.tag_job, null);
        if (result == null)
            return;
        TextBuilder.spannableBuilder.clear();
        if (!TextUtils.isEmpty(label))
            TextBuilder.spannableBuilder.append(label).append(' ');
        view.setText(DialActivity.highlightMatch(TextBuilder.spannableBuilder, raw, (String) result, matchIndex, matchLength,
                highlightColor));
    }
}
