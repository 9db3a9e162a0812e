/*
 * Adds nothing to ListView; the three constructors let it be created in code, inflated from XML,
 * or inflated with a default style.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Base of the app's list views.
 */
public class BaseListView extends ListView
{
	public BaseListView(Context context)
	{
		super(context);
	}

	public BaseListView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	public BaseListView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
	}
}
