/*
 * Returns text sizes in pixels for list rows and dial digits, each picked from four dimension
 * resources by the app's text size setting.
 */
package com.brarilia.phonebook.ui;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.AppSettings;

/*
 * Text sizes for list items and dial digits, picked by the text size setting.
 */
public class ListDimens
{
	/**
	 * Setting 2 picks the _xl size, 1 the _l size, -1 the _s size, and any other value the plain
	 * list_primary size.
	 */
	public static float getPrimaryDimen()
	{
		final int textSize = AppSettings.getInstance().getTextSize();
		if (textSize == 2)
			return TheApp.appContext.getResources().getDimension(R.dimen.list_primary_xl);
		else if (textSize == 1)
			return TheApp.appContext.getResources().getDimension(R.dimen.list_primary_l);
		else if (textSize == -1)
			return TheApp.appContext.getResources().getDimension(R.dimen.list_primary_s);
		return TheApp.appContext.getResources().getDimension(R.dimen.list_primary);
	}

	/**
	 * Same mapping as getPrimaryDimen, over the list_secondary resources.
	 */
	public static float getSecondaryDimen()
	{
		final int textSize = AppSettings.getInstance().getTextSize();
		if (textSize == 2)
			return TheApp.appContext.getResources().getDimension(R.dimen.list_secondary_xl);
		else if (textSize == 1)
			return TheApp.appContext.getResources().getDimension(R.dimen.list_secondary_l);
		else if (textSize == -1)
			return TheApp.appContext.getResources().getDimension(R.dimen.list_secondary_s);
		return TheApp.appContext.getResources().getDimension(R.dimen.list_secondary);
	}

	/**
	 * Same mapping again, over the dial_digit resources.
	 */
	public static float getDialDigitDimen()
	{
		final int textSize = AppSettings.getInstance().getTextSize();
		if (textSize == 2)
			return TheApp.appContext.getResources().getDimension(R.dimen.dial_digit_xl);
		else if (textSize == 1)
			return TheApp.appContext.getResources().getDimension(R.dimen.dial_digit_l);
		else if (textSize == -1)
			return TheApp.appContext.getResources().getDimension(R.dimen.dial_digit_s);
		return TheApp.appContext.getResources().getDimension(R.dimen.dial_digit);
	}
}
