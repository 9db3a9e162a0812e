/*
 * Passes every touch on the contact list to a GestureDetector, whose DialGestureListener reads and
 * updates this object's blank-touch flag and scroll totals. The detector's result is returned as
 * whether the touch was consumed.
 */
package com.brarilia.phonebook;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class DialTouchListener implements View.OnTouchListener
{
   final DialActivity activity;
   GestureDetector gestureDetector;
   boolean touchOnBlank;
   int scrollX;
   int scrollY;

   DialTouchListener(DialActivity activity)
   {
      this.activity = activity;
      gestureDetector = new GestureDetector(this.activity, new DialGestureListener(this));
   }

   @Override
   public boolean onTouch(View v, MotionEvent event)
   {
      return gestureDetector.onTouchEvent(event);
   }
}
