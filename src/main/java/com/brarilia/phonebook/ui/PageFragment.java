/*
 * Subclasses supply reloadData and onDialogResult, get false from handleBack unless they override
 * it, and have their root view tagged as soon as it is created.
 */
package com.brarilia.phonebook.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialogs.BaseDialogFragment;

/**
 * One page of a tabbed screen. Its root view carries the fragment under R.id.tag_frag, which is
 * how the screen finds its pages.
 */
public abstract class PageFragment extends Fragment
{
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// An override of onViewCreated has to call this one, or the root view is never tagged.
		super.onViewCreated(view, savedInstanceState);
		view.setTag(R.id.tag_frag, this);
	}

	/** Returns true when the page used the Back key itself. */
	public boolean handleBack()
	{
		return false;
	}

	public abstract void reloadData();

	public abstract void onDialogResult(BaseDialogFragment dialog, int which);
}
