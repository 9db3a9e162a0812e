/*
 * Checks DialpadResizeDialog's preview-then-commit flow. Changing the position in the open dialog
 * only previews it through the host's DialpadResizeListener. OK stores the position in AppSettings
 * and reports a positive result. Cancel leaves the setting alone and asks the host to refresh so
 * it shows the stored size again.
 */
package com.brarilia.phonebook.dialogs.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialogs.BaseDialogFragment;
import com.brarilia.phonebook.dialogs.DialerDialogCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialpadResizeDialogTest
{
	/** A host activity as DialActivity is one. */
	public static class Host extends FragmentActivity implements DialerDialogCallback, DialpadResizeListener
	{
		/**
		 * previewPosition starts at -1 so a missing preview cannot pass as position 0.
		 */
		int results, refreshed, previewPosition = -1;

		public void onDialerDismissed(BaseDialogFragment dialog) {}
		public void onDialerRefresh(BaseDialogFragment dialog) { refreshed++; }
		/**
		 * Only OK counts as a result, so cancel cannot raise results.
		 */
		public void onItemResult(BaseDialogFragment dialog, int which) { if (which == DialogInterface.BUTTON_POSITIVE) results++; }
		public void onDialpadChanged(int width, int height, int position) { previewPosition = position; }
	}

	DialpadResizeDialog open(Host host)
	{
		// The host is passed as the resize listener that receives the previews.
		DialpadResizeDialog.show(host.getSupportFragmentManager(), true, host);
		// Idling runs the show transaction, so the fragment can be found under its class-name tag.
		shadowOf(Looper.getMainLooper()).idle();
		return (DialpadResizeDialog) host.getFragmentManager().findFragmentByTag(DialpadResizeDialog.class.getName());
	}

	void press(int button)
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void previewsChangesAndStoresThemOnOk()
	{
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// Adding 1 modulo 3 gives a position that always differs from the stored one, for example
		// stored 1 gives chosen 2.
		int stored = AppSettings.getInstance().getDialpadPosition(), chosen = (stored + 1) % 3;
		open(host).position.setSelection(chosen);
		// The selection listener runs through the looper, so the preview reaches the host only
		// after the idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(chosen, host.previewPosition);
		// A preview alone must not write the setting.
		assertEquals(stored, AppSettings.getInstance().getDialpadPosition());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(chosen, AppSettings.getInstance().getDialpadPosition());
		assertEquals(1, host.results);
		// OK commits the change and does not ask the host to refresh.
		assertEquals(0, host.refreshed);
	}

	@Test
	public void cancelMakesTheHostShowTheStoredSize()
	{
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		int stored = AppSettings.getInstance().getDialpadPosition();
		open(host).position.setSelection((stored + 1) % 3);
		// Cancel leaves the setting unchanged and makes exactly one refresh request, so the host
		// redraws the stored size.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(stored, AppSettings.getInstance().getDialpadPosition());
		assertEquals(1, host.refreshed);
	}
}
