/*
 * Two static buffers, one plain and one spannable, shared by the text jobs' onResult so that no
 * builder is made per row; nothing guards them, so only the main thread may use them.
 */
package com.brarilia.phonebook.dialer;

import android.text.SpannableStringBuilder;

/**
 * Shared text buffers for the main thread. Each user clears them before use.
 */
class TextBuilder {

    static final SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

    static final StringBuilder stringBuilder = new StringBuilder();
}
