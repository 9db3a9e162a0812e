/*
 * Gives list pages one reload path: view creation and reloadData both call reloadList(true), which
 * passes straight to the subclass's loadItems.
 */
package com.brarilia.phonebook.ui;

import android.os.Bundle;
import android.view.View;

import com.brarilia.phonebook.dialogs.BaseDialogFragment;

/**
 * A page that shows a list loaded in the background: loaded once its view exists, reloaded on
 * demand.
 */
public abstract class BaseListFragment extends PageFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Makes the framework call this fragment's options-menu methods, so subclasses can add
		// items.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		reloadList(true);
	}

	protected abstract void loadItems(boolean immediately);

	protected abstract ListHolder getListHolder();

	public void reloadList(boolean immediately)
	{
		loadItems(immediately);
	}

	@Override
	public void reloadData()
	{
		reloadList(true);
	}

	/**
	 * Routes every dialog result to onDialogButtonClick; that method and the cancel and dismiss
	 * hooks do nothing until a subclass overrides them.
	 */
	@Override
	public void onDialogResult(BaseDialogFragment dialog, int which)
	{
		onDialogButtonClick(dialog, which);
	}

	public void onDialogButtonClick(BaseDialogFragment dialog, int which)
	{
	}

	public void onDialogCancel(BaseDialogFragment dialog)
	{
	}

	public void onDialogDismiss(BaseDialogFragment dialog)
	{
	}
}
