package com.brarilia.phonebook;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.widget.Toast;

import com.brarilia.phonebook.sort.CallLogEntry;

/**
 * Context-menu action that copies the group's title to the clipboard and confirms it with a short
 * toast.
 */
class CopyNumberClickListener implements MenuItem.OnMenuItemClickListener
{
   final CallLogContextMenu owner;
   final CallLogEntry entry;

   CopyNumberClickListener(CallLogContextMenu owner, CallLogEntry entry)
   {
      this.owner = owner;
      this.entry = entry;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item)
   {
      boolean result = false;
      // Any failure is swallowed and reported as not handled, including a service that is not the
      // expected ClipboardManager type.
      try
      {
         ClipboardManager clipboard = (ClipboardManager)owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
         clipboard.setText(entry.title);
         Toast.makeText(owner.activity, owner.activity.getString(R.string.text_content_copied), Toast.LENGTH_SHORT).show();
         // Reached only after the copy and the toast both succeed.
         result = true;
      }
      catch (Exception ignored)
      {
      }
      return result;
   }
}
