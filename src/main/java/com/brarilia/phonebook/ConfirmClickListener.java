package com.brarilia.phonebook;

import android.content.DialogInterface;

import com.brarilia.phonebook.sort.CallLogRepository;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final DialActivity activity;

    ConfirmClickListener(DialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Any button other than the positive one leaves the call log alone.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            CallLogRepository.clearAll();
        }
    }
}
