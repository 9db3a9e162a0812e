/*
 * Clips the list to the region below or beside the dialer keypad. While the keypad is not visible,
 * it passes -1 for all four values. Otherwise it reads the window positions of the keypad's back
 * view and the list into two reused arrays, and clips from their offset to the list's full size.
 * Portrait keeps left at 0; for example, back view at y 900 and list at y 200 give top 700.
 */
package com.brarilia.phonebook;

import android.view.View;

import com.brarilia.phonebook.ui.SwipeCallback;

class SwipeOverlayUpdater implements SwipeCallback {
    final DialActivity activity;
    int[] anchorLocation;
    int[] ownLocation;

    SwipeOverlayUpdater(DialActivity mainActivity) {
        this.activity = mainActivity;
        this.anchorLocation = new int[2];
        this.ownLocation = new int[2];
    }

    @Override
    public void updatePosition() {
        if (this.activity.dialerKeypad.getVisibility() != View.VISIBLE) {
            this.activity.contactList.setClipRect(-1, -1, -1, -1);
            return;
        }
        this.activity.dialerKeypad.getBackView().getLocationInWindow(this.anchorLocation);
        this.activity.contactList.getLocationInWindow(this.ownLocation);
        if (this.activity.landscape) {
            this.activity.contactList.setClipRect(this.anchorLocation[0] - this.ownLocation[0], this.anchorLocation[1] - this.ownLocation[1], this.activity.contactList.getWidth(), this.activity.contactList.getHeight());
        } else {
            this.activity.contactList.setClipRect(0, this.anchorLocation[1] - this.ownLocation[1], this.activity.contactList.getWidth(), this.activity.contactList.getHeight());
        }
    }
}
