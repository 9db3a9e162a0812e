/*
 * Click listener behind a confirm dialog that, on OK, schedules the app's launch intent and then
 * kills the current process. Other buttons do nothing.
 */
package com.brarilia.phonebook.dialogs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.FragmentManager;

/**
 * Tells the user that a change needs a restart; OK restarts the app, so that what is decided at
 * start, such as the number region, is decided again.
 */
public class RestartHelper implements DialogInterface.OnClickListener {

	final Activity activity;

	RestartHelper(Activity activity) {
		this.activity = activity;
	}

	public static void showRestartPrompt(FragmentManager fm, String title, String message) {
		Activity activity = fm.getActivity();
		DialogHelper.showConfirmDialog(fm, title, message, activity.getString(android.R.string.ok),
				activity.getString(android.R.string.cancel), null, new RestartHelper(activity));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != DialogInterface.BUTTON_POSITIVE)
			return;
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (intent != null) {
			// The alarm fires half a second later and starts the launcher activity in a fresh
			// process. FLAG_CANCEL_CURRENT replaces any pending intent left from an earlier
			// prompt.
			PendingIntent pi = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 500, pi);
		}
		// This runs even when there is no launch intent, in which case the app simply ends.
		Process.killProcess(Process.myPid());
	}
}
