/*
 * Formats a number on a worker thread through NumberDisplayFormatter, then on the main thread
 * shows it after the label, but only while the view's tag_job tag still names this job. Subclasses
 * such as HighlightTextJob reuse doInBackground and takeResult and build the text their own way.
 */
package com.brarilia.phonebook.dialer;

import android.text.TextUtils;
import android.widget.TextView;

import com.brarilia.phonebook.R;

/**
 * Formats a number in the background, then shows the label and the formatted number.
 */
class TextJob extends AsyncJob {

    final String raw;
    final TextView view;
    final CharSequence label;

    TextJob(String raw, TextView view, CharSequence label) {
        this.raw = raw;
        this.view = view;
        this.label = label;
    }

    @Override
    protected Object doInBackground() {
        return NumberDisplayFormatter.getInstance().format(raw, false);
    }

    /** True when this job is still the view's job and has a result to show. */
    boolean takeResult(Object result) {
        if (view.getTag(R.id.tag_job) != this)
            return false;
        // The tag is cleared before the null check, so a job with no result still releases the
        // view.
        view.setTag(R.id.tag_job, null);
        return result != null;
    }

    @Override
    protected void onResult(Object result) {
        if (!takeResult(result))
            return;
        // The shared buffer is emptied first. With the label "Mobile" and the result "555 1234",
        // the view shows "Mobile 555 1234"; with an empty label, only the number.
        TextBuilder.stringBuilder.setLength(0);
        if (!TextUtils.isEmpty(label))
            TextBuilder.stringBuilder.append(label).append(' ');
        view.setText(TextBuilder.stringBuilder.append((String) result));
    }
}
