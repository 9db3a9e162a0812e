/*
 * Starts an activity in a new task, adding the flags the caller chooses.
 */
package com.brarilia.phonebook.util.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity from a context that is not an activity.
 */
public class ActivityLauncher {

	/**
	 * flags are added to the intent's flags.
	 */
	public static void launch(Context context, Class<?> activityClass, int flags) {
		Intent intent = new Intent(context, activityClass);
		// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, so it
		// is always set.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
		context.startActivity(intent);
	}
}
