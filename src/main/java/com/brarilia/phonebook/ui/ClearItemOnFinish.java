/*
 * Runnable that dismisses its swipe item when a return-to-rest animation finishes.
 */
package com.brarilia.phonebook.ui;

class ClearItemOnFinish implements Runnable {
    final SwipeItem item;

    ClearItemOnFinish(SwipeItem item) {
        this.item = item;
    }

    public void run() {
        item.dismiss();
    }
}
