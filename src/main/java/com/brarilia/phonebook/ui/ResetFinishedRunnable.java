/*
 * Dismisses its ResetRunnable's swipe item once the reset animation has finished.
 */
package com.brarilia.phonebook.ui;

class ResetFinishedRunnable implements Runnable {
    final ResetRunnable outer;

    ResetFinishedRunnable(ResetRunnable resetRunnable) {
        outer = resetRunnable;
    }

    public void run() {
        outer.item.dismiss();
    }
}
