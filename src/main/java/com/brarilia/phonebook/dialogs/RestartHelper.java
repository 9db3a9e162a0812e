package com.brarilia.phonebook.dialogs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import b.b.a.a.m;

/**
 * Tells the user that a change needs a restart; OK restarts the app, so that values decided at
 * start, such as the number region, are decided again.
 */
public class RestartHelper implements DialogInterface.OnClickListener {

	final Activity activity;

	RestartHelper(Activity activity) {
		this.activity = activity;
	}

	public static void showRestartPrompt(m fm, String title, String message) {
		Activity activity = fm.c();
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new RestartHelper(activity))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The launcher intent is started again shortly after this process ends.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (intent != null) {
			PendingIntent pi = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pi);
		}
		Process.killProcess(Process.myPid());
	}
}
