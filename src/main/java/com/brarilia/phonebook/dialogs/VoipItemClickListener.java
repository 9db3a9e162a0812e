/*
 * Handles a tap on a VoIP app row: it starts the call with the target at that list position, then
 * notifies the optional callback as if the positive button had been pressed.
 */
package com.brarilia.phonebook.dialogs;

import android.content.DialogInterface;

import com.brarilia.phonebook.dialer.CallAppTarget;

import java.util.ArrayList;

class VoipItemClickListener implements android.content.DialogInterface.OnClickListener
{
	final VoipSelectDialog self;
	final ArrayList<CallAppTarget> targets;
	final String phoneNumber;
	
	VoipItemClickListener(VoipSelectDialog self, ArrayList<CallAppTarget> targets, String phoneNumber)
	{
		super();
		this.self=self;
		this.targets=targets;
		this.phoneNumber=phoneNumber;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Here which is the row position, in the same order as the adapter's list.
		targets.get(which).startCall(self.getActivity(), phoneNumber);
		if (self.callback != null)
			self.callback.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
