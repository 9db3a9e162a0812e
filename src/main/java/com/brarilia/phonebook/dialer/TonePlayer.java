/*
 * Plays keypad feedback for dial characters. A theme can supply sound clips, which are loaded into
 * a SoundPool per key; keys without a clip fall back to DTMF tones generated on a background
 * FeedbackThread. That thread stores its handler in the handler field once its looper is ready,
 * and tone and vibration requests made before then are dropped. Playback is skipped in silent and
 * vibrate ringer modes, and release stops the thread and frees the pool.
 */
package com.brarilia.phonebook.dialer;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;

import com.brarilia.phonebook.ui.Theme;

import gnu.trove.map.hash.TCharIntHashMap;

public class TonePlayer {

    /**
     * Maps the twelve keypad characters to DTMF tone types; looking up any other character returns
     * the no-entry value -1.
     */
    static final TCharIntHashMap toneIndexMap;

    static {
        toneIndexMap = new TCharIntHashMap(12, 1f, '\0', -1);
        toneIndexMap.put('1', ToneGenerator.TONE_DTMF_1);
        toneIndexMap.put('2', ToneGenerator.TONE_DTMF_2);
        toneIndexMap.put('3', ToneGenerator.TONE_DTMF_3);
        toneIndexMap.put('4', ToneGenerator.TONE_DTMF_4);
        toneIndexMap.put('5', ToneGenerator.TONE_DTMF_5);
        toneIndexMap.put('6', ToneGenerator.TONE_DTMF_6);
        toneIndexMap.put('7', ToneGenerator.TONE_DTMF_7);
        toneIndexMap.put('8', ToneGenerator.TONE_DTMF_8);
        toneIndexMap.put('9', ToneGenerator.TONE_DTMF_9);
        toneIndexMap.put('0', ToneGenerator.TONE_DTMF_0);
        toneIndexMap.put('*', ToneGenerator.TONE_DTMF_S);
        toneIndexMap.put('#', ToneGenerator.TONE_DTMF_P);
    }

    final Context context;

    Vibrator vibrator;

    SoundPool soundPool;

    ToneGenerator toneGenerator;

    HandlerThread feedbackThread;

    /**
     * Set from the feedback thread in onLooperPrepared and read on the caller's thread; null until
     * then and after creation if the looper never starts.
     */
    Handler handler;

    /**
     * Sound pool ids per key; -1 for keys that have no clip.
     */
    final TCharIntHashMap loadedTones = new TCharIntHashMap(12, 1f, '\0', -1);

    int lastStreamId;

    public TonePlayer(Context context, Theme theme) {
        this.context = context;

        if (theme != null) {
            try {
                // A single theme clip named dial_tone, if present, is first assigned to every key.
                // The per-key clips loaded below replace it for their own keys.
                int resId = theme.getIdentifier("dial_tone", "raw", null);
                if (resId != 0) {
                    int toneId = getSoundPool().load(theme.getContext(), resId, 1);
                    if (toneId >= 0) {
                        for (char c : toneIndexMap.keys())
                            loadedTones.put(c, toneId);
                    }
                }
            } catch (Exception e) {

            }

            loadDialTone(theme, "dial_tone_1", '1');
            loadDialTone(theme, "dial_tone_2", '2');
            loadDialTone(theme, "dial_tone_3", '3');
            loadDialTone(theme, "dial_tone_4", '4');
            loadDialTone(theme, "dial_tone_5", '5');
            loadDialTone(theme, "dial_tone_6", '6');
            loadDialTone(theme, "dial_tone_7", '7');
            loadDialTone(theme, "dial_tone_8", '8');
            loadDialTone(theme, "dial_tone_9", '9');
            loadDialTone(theme, "dial_tone_0", '0');
            loadDialTone(theme, "dial_tone_s", '*');
            loadDialTone(theme, "dial_tone_p", '#');
        }

        // The thread starts right away, but handler stays null until its looper is prepared.
        feedbackThread = new FeedbackThread(this, "feedback", Process.THREAD_PRIORITY_FOREGROUND);
        feedbackThread.start();
    }

    private void loadDialTone(Theme theme, String name, char c) {
        try {
            int resId = theme.getIdentifier(name, "raw", null);
            if (resId != 0) {
                int toneId = getSoundPool().load(theme.getContext(), resId, 1);
                if (toneId >= 0)
                    loadedTones.put(c, toneId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Created on first use, allowing one active stream at a time on the ring stream.
     */
    private SoundPool getSoundPool() {
        if (soundPool != null)
            return soundPool;

        soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        return soundPool;
    }

    public void release() {
        if (feedbackThread != null) {
            // Quitting the looper lets FeedbackThread.run release the tone generator on its own
            // thread.
            feedbackThread.quit();
            feedbackThread = null;
        }

        if (soundPool != null) {
            // Every id stored for a key is unloaded before the pool itself is released.
            for (int soundId : loadedTones.values()) soundPool.unload(soundId);
            soundPool.release();
        }
    }

    public void playTone(char c) {
        int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getRingerMode();
        // Silent and vibrate ringer modes suppress both themed clips and generated tones.
        if (ringerMode == AudioManager.RINGER_MODE_SILENT
                || ringerMode == AudioManager.RINGER_MODE_VIBRATE)
            return;

        // A themed clip for the key takes precedence over the generated tone.
        if (soundPool != null) {
            int soundId = loadedTones.get(c);
            if (soundId != loadedTones.getNoEntryValue()) {
                lastStreamId = soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
                return;
            }
        }

        // Characters outside the keypad get -1 and make no sound.
        int toneType = toneIndexMap.get(c);
        if (toneType != toneIndexMap.getNoEntryValue()) {
            final Handler handler = this.handler;
            if (handler != null) {
                // Cancels a pending delayed stop from an earlier key so that it does not cut off
                // this new tone.
                handler.removeMessages(FeedbackHandler.MSG_STOP_TONE);

                // Before HONEYCOMB the tone lasts 80 ms. Later versions ask for 2000 ms and rely
                // on stopToneDelayed to end it sooner.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    Message.obtain(handler, FeedbackHandler.MSG_START_TONE, toneType, 80)
                            .sendToTarget();
                } else {
                    Message.obtain(handler, FeedbackHandler.MSG_START_TONE
                            , toneType, 2000).sendToTarget();
                }
            }
        }
    }

    /**
     * duration goes in arg1 and is passed to the vibrator in milliseconds.
     */
    public void vibrate(int duration) {
        final Handler handler = this.handler;
        if (handler != null)
            Message.obtain(handler, FeedbackHandler.MSG_VIBRATE, duration, -1).sendToTarget();
    }

    /**
     * Schedules a stop 20 ms later; a playTone call made before then removes it.
     */
    public void stopToneDelayed() {
        final Handler handler = this.handler;
        if (handler != null)
            handler.sendMessageDelayed(Message.obtain(handler, FeedbackHandler.MSG_STOP_TONE), 20);
    }

}
