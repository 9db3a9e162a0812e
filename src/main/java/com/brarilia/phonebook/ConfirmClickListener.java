package com.brarilia.phonebook;

import android.content.DialogInterface;

import com.brarilia.phonebook.sort.CallLogRepository;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final DialActivity activity;

    ConfirmClickListener(DialActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE. Any other button leaves the call log alone.
        if (which == -1) {
            CallLogRepository.clearAll();
        }
    }
}
