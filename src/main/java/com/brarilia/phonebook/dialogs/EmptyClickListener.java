/*
 * A button listener for SwipeActionDialog whose click does nothing, so the dialog just closes as
 * usual.
 */
package com.brarilia.phonebook.dialogs;

import android.content.DialogInterface;

class EmptyClickListener implements android.content.DialogInterface.OnClickListener
{
	final SwipeActionDialog self;
	
	EmptyClickListener(SwipeActionDialog self)
	{
		super();
		this.self=self;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
