/*
 * Reads lastReverseCallLog when it runs, not when it was created, so the jump follows the call-log
 * order current at that moment.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.dialer.CompatHelper;

/**
 * Posted when the dialer is brought back by a new intent: the list goes back to its start, which
 * is the last row when the call log is shown in reversed order.
 */
class NewIntentListTask implements Runnable
{
	final DialActivity activity;

	NewIntentListTask(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		CompatHelper.endFling(activity.contactList);
		if(activity.lastReverseCallLog)
		{
			// getCount() is one past the last index; it serves here as the bottom target.
			activity.contactList.setSelection(activity.contactList.getCount());
		}
		else
		{
			activity.contactList.setSelection(0);
		}
	}
}
