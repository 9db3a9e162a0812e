/*
 * Hides the dialpad whenever the dialer list reports a newly selected item, at any position;
 * losing the selection changes nothing.
 */
package com.brarilia.phonebook;

import android.view.View;
import android.widget.AdapterView;

class DialItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener
{
   final DialActivity activity;

   DialItemSelectedListener(DialActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
   {
      activity.setDialpadVisible(false, true);
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent)
   {
   }
}
