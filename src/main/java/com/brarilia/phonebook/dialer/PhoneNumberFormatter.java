/*
 * Reformats a phone number in an editable field as the user types, using an AsYouTypeFormatter
 * that FormatJob loads in the background; until it arrives, every callback does nothing.
 * afterTextChanged feeds all non-separator characters to the formatter, replaces the whole text
 * with the result and restores the cursor. Any edit that removes or inserts a separator switches
 * formatting off until the field is emptied.
 */
package com.brarilia.phonebook.dialer;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;

public class PhoneNumberFormatter implements TextWatcher {

    /**
     * Set while this watcher rewrites the text itself, so the callbacks that its own replace
     * triggers are ignored.
     */
    private boolean suppressed = false;
    private boolean deleting;

    final String country;
    AsYouTypeFormatter formatter;

    public PhoneNumberFormatter(String region) {

        if (region == null)
            throw new IllegalArgumentException();

        this.country = region;

        new FormatJob(this).start(AsyncJob.SMALL_JOB);
    }

    private String formatDigit(char digit, boolean last) {
        return last ? formatter.inputDigitAndRememberPosition(digit) : formatter.inputDigit(digit);
    }

    /**
     * Feeds each non-separator one step late, so it is marked for cursor memory when the character
     * before the cursor is that digit or a separator after it. For "12-3" with the cursor at 3,
     * index 2 is checked, and '2' is fed with its position remembered. Returns null when the text
     * has no non-separator.
     */
    private String formatText(CharSequence seq, int cursorPos) {

        String result = null;
        char digit = 0;
        cursorPos--;

        formatter.clear();

        boolean cursorAvailable = false;

        for (int k = 0, count = seq.length(); k < count; k++) {
            char c = seq.charAt(k);

            if (PhoneNumberUtils.isNonSeparator(c)) {

                if (digit != 0) {
                    result = formatDigit(digit, cursorAvailable);
                    cursorAvailable = false;
                }
                digit = c;
            }
            if (k == cursorPos)
                cursorAvailable = true;
        }
        if (digit != 0)
            result = formatDigit(digit, cursorAvailable);

        return result;
    }

    private void suppressNextFormat() {
        this.deleting = true;
        formatter.clear();
    }

    private boolean containsSeparator(CharSequence str, int start, int length) {
        boolean found = false;
        for (int k = start; k < start + length; k++)
            if (!PhoneNumberUtils.isNonSeparator(str.charAt(k))) {
                found = true;
                break;
            }
        return found;
    }

    @Override
    public synchronized void afterTextChanged(Editable editable) {
        if (formatter == null)
            return;

        if (deleting) {
            // Stays in this mode until the text becomes empty.
            deleting = editable.length() != 0;
            return;
        }

        if (suppressed)
            return;

        int cursorPos = Selection.getSelectionEnd(editable);
        String result = formatText(editable, cursorPos);

        if (result != null) {

            int selectionIndex = formatter.getRememberedPosition();

            suppressed = true;
            editable.replace(0, editable.length(), result, 0, result.length());

            // The cursor is moved only when the replace left exactly the formatted text.
            if (result.equals(editable.toString()))
                Selection.setSelection(editable, selectionIndex);

            suppressed = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        if (formatter == null) return;
        if (suppressed || deleting) return;

        if (count > 0 && containsSeparator(text, start, count))
            suppressNextFormat();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (formatter == null) return;
        if (suppressed || deleting) return;

        if (count > 0 && containsSeparator(text, start, count))
            suppressNextFormat();
    }
}
