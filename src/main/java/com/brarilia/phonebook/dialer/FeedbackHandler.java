/*
 * Carries out tone and vibration requests on the feedback thread's looper, using the ToneGenerator
 * and Vibrator that FeedbackThread stored on the shared TonePlayer. For MSG_START_TONE, arg1 is
 * the tone type and arg2 the duration in milliseconds; for MSG_VIBRATE, arg1 is the duration.
 */
package com.brarilia.phonebook.dialer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FeedbackHandler extends Handler {

    static final int MSG_START_TONE = 0;

    static final int MSG_STOP_TONE = 1;

    static final int MSG_VIBRATE = 2;

    final FeedbackThread thread;

    FeedbackHandler(FeedbackThread thread, Looper looper) {
        super(looper);
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_TONE:
                // The generator is null when creating it failed or after the thread shut down, and
                // the request is then dropped.
                if (thread.player.toneGenerator != null)
                    thread.player.toneGenerator.startTone(msg.arg1, msg.arg2);
                break;
            case MSG_STOP_TONE:
                if (thread.player.toneGenerator != null)
                    thread.player.toneGenerator.stopTone();
                break;
            case MSG_VIBRATE:
                if (thread.player.vibrator != null)
                    thread.player.vibrator.vibrate(msg.arg1);
                break;
        }
        super.handleMessage(msg);
    }

}
