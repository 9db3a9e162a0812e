/*
 * Hides the dialpad as soon as the list leaves the idle scroll state, and tells the contact change
 * listener whether scrolling is under way, clearing the flag when the list comes to rest.
 * Per-frame onScroll calls are ignored.
 */
package com.brarilia.phonebook;

import android.widget.AbsListView;

class DialScrollListener implements AbsListView.OnScrollListener
{
   final DialActivity activity;

   DialScrollListener(DialActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
   {
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState)
   {
      if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
      {
         activity.setDialpadVisible(false, true);
         activity.contactChangeListener.setScrolling(true);
      }
      else
      {
         activity.contactChangeListener.setScrolling(false);
      }
   }
}
