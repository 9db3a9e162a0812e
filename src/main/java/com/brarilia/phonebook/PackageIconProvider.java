/*
 * Gives a calling app's row its icon from the CallAppTarget, asking the target on every getIcon
 * call. The provider reports no indexed icons.
 */
package com.brarilia.phonebook;

import android.graphics.drawable.Drawable;

import com.brarilia.phonebook.dialer.CallAppTarget;
import com.brarilia.phonebook.ui.IconProvider;

class PackageIconProvider implements IconProvider
{

	final PrefActivity	activity;
	final CallAppTarget	info;


	PackageIconProvider(PrefActivity activity, CallAppTarget info)
	{
		this.activity = activity;
		this.info = info;
	}

	@Override
	public int count()
	{
		return 0;
	}

	@Override
	public Drawable getIcon(boolean thumbnail)
	{
		return info.getIcon();
	}

	@Override
	public Drawable iconAt(boolean thumbnail, int index)
	{
		return null;
	}
}
