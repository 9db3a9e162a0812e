/*
 * A click asks DialActivity to make the dialpad visible, passing true for both arguments of
 * setDialpadVisible.
 */
package com.brarilia.phonebook;

import android.view.View;

class ShowDialpadClickListener implements View.OnClickListener
{
	final DialActivity activity;

	ShowDialpadClickListener(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.setDialpadVisible(true, true);
	}
}
