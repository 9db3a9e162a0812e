/*
 * Applies the swipe-action choices from SwipeActionDialog's two spinners when its button is
 * clicked. Each spinner position indexes the shared choices array, and the result is saved as the
 * left or right swipe action of either the dialer or the contacts screen, depending on the dialer
 * flag.
 */
package com.brarilia.phonebook.dialogs;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.brarilia.phonebook.dialer.ActionType;
import com.brarilia.phonebook.dialer.AppSettings;

class SpinnerApplyListener implements DialogInterface.OnClickListener
{
	final SwipeActionDialog self;
	final Spinner lsp;
	final ActionType[] choices;
	final boolean dialer;
	final Spinner rsp;
	
	SpinnerApplyListener(SwipeActionDialog self, Spinner lsp, ActionType[] choices, boolean dialer, Spinner rsp)
	{
		super();
		this.self=self;
		this.lsp=lsp;
		this.choices=choices;
		this.dialer=dialer;
		this.rsp=rsp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		int pos;
		
		pos = lsp.getSelectedItemPosition();
		// A position outside the array, such as -1 when nothing is selected, stores null instead
		// of throwing; with 3 choices, position 2 stores choices[2].
		if (pos >= 0 && pos < choices.length)
			if (dialer)
				AppSettings.getInstance().setSwipeLeftDialerAction(choices[pos]);
			else
				AppSettings.getInstance().setSwipeLeftContactsAction(choices[pos]);
		else
			if (dialer)
				AppSettings.getInstance().setSwipeLeftDialerAction(null);
			else
				AppSettings.getInstance().setSwipeLeftContactsAction(null);
		
		pos = rsp.getSelectedItemPosition();
		if (pos >= 0 && pos < choices.length)
			if (dialer)
				AppSettings.getInstance().setSwipeRightDialerAction(choices[pos]);
			else
				AppSettings.getInstance().setSwipeRightContactsAction(choices[pos]);
		else
			if (dialer)
				AppSettings.getInstance().setSwipeRightDialerAction(null);
			else
				AppSettings.getInstance().setSwipeRightContactsAction(null);
	}
}
