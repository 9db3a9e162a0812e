package com.brarilia.phonebook.ui;

// Clears the swipe item, removing it from the swiping engine.
class ClearItemRunnable implements Runnable {
    final SwipeItem item;

    ClearItemRunnable(SwipeItem item) {
        this.item = item;
    }

    public void run() {
        // Runs when the spring-back ends. dismiss also notifies the listener.
        item.dismiss();
    }
}
