/*
 * Supplies an account type's icon to an icon-showing preference by loading description.iconId from
 * the given context's resources. It holds no list of icons, so count is zero and iconAt always
 * returns null.
 */
package com.brarilia.phonebook;

import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brarilia.phonebook.ui.IconProvider;

class AccountIconProvider implements IconProvider
{

	final PrefActivity		activity;
	final Context			context;
	final AuthenticatorDescription	description;


	AccountIconProvider(PrefActivity activity, Context context, AuthenticatorDescription description)
	{
		this.activity = activity;
		this.context = context;
		this.description = description;
	}

	@Override
	public int count()
	{
		return 0;
	}

	@Override
	public Drawable getIcon(boolean thumbnail)
	{
		Drawable res = null;
		// Any failure while loading the resource is swallowed, such as an id the context does not
		// know, and getIcon then returns null.
		try
		{
			res = context.getResources().getDrawable(description.iconId);
		}
		catch (Exception error)
		{
		}
		return res;
	}

	@Override
	public Drawable iconAt(boolean thumbnail, int index)
	{
		return null;
	}
}
