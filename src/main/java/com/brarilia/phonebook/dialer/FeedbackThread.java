/*
 * Background looper thread that owns a TonePlayer's feedback resources. run creates the
 * ToneGenerator (ring stream, volume 70) and fetches the Vibrator before the loop starts.
 * onLooperPrepared publishes a FeedbackHandler to the player. After the loop quits, the tone is
 * stopped and both resources are released and cleared.
 */
package com.brarilia.phonebook.dialer;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.HandlerThread;
import android.os.Vibrator;

class FeedbackThread extends HandlerThread {

    final TonePlayer player;

    FeedbackThread(TonePlayer player, String name, int priority) {
        super(name, priority);
        this.player = player;
    }

    @Override
    protected void onLooperPrepared() {
        player.handler = new FeedbackHandler(this, getLooper());
        super.onLooperPrepared();
    }

    @Override
    public void run() {
        try {
            // On failure toneGenerator stays null, and the handler checks for that before each
            // use.
            player.toneGenerator = new ToneGenerator(AudioManager.STREAM_RING, 70);
        } catch (Exception e) {
        }
        player.vibrator = (Vibrator) player.context.getSystemService(Context.VIBRATOR_SERVICE);
        // Runs the message loop until quit; the cleanup below then runs on this same thread.
        super.run();
        player.vibrator = null;
        if (player.toneGenerator != null) {
            player.toneGenerator.stopTone();
            player.toneGenerator.release();
            player.toneGenerator = null;
        }
    }

}
