/*
 * Checks that TonePlayer plays a DTMF tone and vibrates for a key press, and that a silent ringer
 * mutes later tones. The player does its work on its own thread, so the test waits for that thread
 * before it uses the player and polls for the effects afterwards.
 */
package com.brarilia.phonebook.dialer;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.brarilia.phonebook.TheApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TonePlayerTest {

	@Test
	public void keysPlayTonesAndVibrateUnlessTheRingerIsSilent() throws Exception {
		TonePlayer player = new TonePlayer(TheApp.appContext, null);
		// handler is set only once the player's background thread is ready, and calls made before
		// that would have nowhere to go.
		for (int i = 0; i < 100 && player.handler == null; i++)
			Thread.sleep(20);

		player.playTone('5');
		player.vibrate(25);
		Vibrator vibrator = (Vibrator) TheApp.appContext.getSystemService(Context.VIBRATOR_SERVICE);
		// Tone and vibration both happen off the test thread, so the test polls until both are
		// seen, for at most about 2 s.
		for (int i = 0; i < 100 && (ShadowToneGenerator.getPlayedTones().isEmpty() || !shadowOf(vibrator).isVibrating()); i++)
			Thread.sleep(20);
		assertEquals(ToneGenerator.TONE_DTMF_5, ShadowToneGenerator.getPlayedTones().get(0).type());
		assertEquals(25, shadowOf(vibrator).getMilliseconds());

		// A silent ringer mutes the keypad.
		((AudioManager) TheApp.appContext.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		player.playTone('7');
		// The sleep gives the player's thread time to act, so a played count still at 1 shows that
		// '7' was muted.
		Thread.sleep(200);
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		// Frees the tone generator and the thread so they do not leak into later tests.
		player.release();
	}
}
