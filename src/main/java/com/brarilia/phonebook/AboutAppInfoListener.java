/*
 * Opens the market listing for the about screen's own package when the view this listener is
 * attached to is clicked.
 */
package com.brarilia.phonebook;

import android.view.View;

class AboutAppInfoListener implements View.OnClickListener
{
	final AboutActivity aboutActivity;

	AboutAppInfoListener (AboutActivity aboutactivity)
	{
		aboutActivity = aboutactivity;
	}


	public void onClick (View view)
	{
		com.brarilia.phonebook.dialer.ActivityThemer.openMarket (aboutActivity, aboutActivity.getPackageName(), false);
	}
}
