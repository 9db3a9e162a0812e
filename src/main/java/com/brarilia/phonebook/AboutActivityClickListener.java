/*
 * Forwards every view click to the static AboutActivity.handleClick, passing the activity captured
 * at construction.
 */
package com.brarilia.phonebook;

import android.view.View;

class AboutActivityClickListener implements View.OnClickListener
{

	final AboutActivity activity;

	AboutActivityClickListener(AboutActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		AboutActivity.handleClick(activity);
	}

}
