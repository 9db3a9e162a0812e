/*
 * Reduces TextWatcher to one callback: the two per-change hooks do nothing, and afterTextChanged
 * passes the whole current text as a String to the abstract onTextChanged(String).
 */
package com.brarilia.phonebook.dialer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that reports only the new text, after each change.
 */
public abstract class TextWatcherBase implements TextWatcher {

    protected abstract void onTextChanged(String query);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The full text is passed, not the changed range, so clearing the field gives an empty
        // string.
        onTextChanged(s.toString());
    }
}
