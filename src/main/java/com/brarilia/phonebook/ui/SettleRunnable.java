package com.brarilia.phonebook.ui;

// Settles an item after its swipe animation finishes.
class SettleRunnable implements Runnable {
    final SwipeItem item;
    final boolean keep;

    SettleRunnable(SwipeItem item, boolean keep) {
        this.item = item;
        this.keep = keep;
    }

    public void run() {
        // Runs once the item reaches the open position.
        item.settle(keep);
    }
}
