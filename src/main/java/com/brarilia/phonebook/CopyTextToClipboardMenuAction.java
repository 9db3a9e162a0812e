/*
 * Copies a call log entry's title to the system clipboard when its context menu item is chosen,
 * then shows a short confirmation toast.
 */
package com.brarilia.phonebook;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.widget.Toast;
import com.brarilia.phonebook.sort.CallLogEntry;

class CopyTextToClipboardMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogEntry number;

	final CallLogContextMenu host;

	CopyTextToClipboardMenuAction(CallLogContextMenu host, CallLogEntry phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Stays false if the service lookup, the cast or the copy throws; returning false leaves
		// the click unconsumed, and no toast appears.
		boolean success = false;
		try
		{
			ClipboardManager mgr = (ClipboardManager)host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			mgr.setText(number.title);
			Toast.makeText(host.activity, host.activity.getString(R.string.text_content_copied), Toast.LENGTH_SHORT).show();
			success = true;
		}
		catch (Exception e)
		{
		}
		return success;
	}

}
