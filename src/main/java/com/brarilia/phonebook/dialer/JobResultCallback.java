/*
 * Routes each message to its job; msg.obj must be an AsyncJob, or the cast throws.
 */
package com.brarilia.phonebook.dialer;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the main thread and hands each finished job its result.
 */
class JobResultCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
        ((AsyncJob) msg.obj).deliverResult();
        // Returning true tells the Handler the message is consumed.
        return true;
    }
}
