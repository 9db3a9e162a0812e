/*
 * Hides the dialpad on a mostly vertical drag that starts on an empty part of the contact list;
 * the scroll totals and the blank-touch flag live in DialTouchListener.
 */
package com.brarilia.phonebook;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AdapterView;

class DialGestureListener extends GestureDetector.SimpleOnGestureListener
{
   final DialTouchListener touchListener;

   DialGestureListener(DialTouchListener touchListener)
   {
      this.touchListener = touchListener;
   }

   @Override
   public boolean onDown(MotionEvent e)
   {
      // Each new press restarts the totals and checks again whether it landed outside any row.
      touchListener.scrollX = 0;
      touchListener.scrollY = 0;
      touchListener.touchOnBlank = touchListener.activity.contactList.pointToPosition((int)e.getX(), (int)e.getY()) == AdapterView.INVALID_POSITION;
      return false;
   }

   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
   {
      if (touchListener.touchOnBlank)
      {
         // scrollX and scrollY are ints, so each float distance is truncated when it is added.
         touchListener.scrollX += distanceX;
         touchListener.scrollY += distanceY;
         // Vertical movement must exceed twice the horizontal: 50 up against 20 across hides the
         // dialpad, while 30 against 20 does not.
         if (Math.abs(touchListener.scrollY) > Math.abs(touchListener.scrollX) * 2)
         {
            touchListener.activity.setDialpadVisible(false, true);
         }
      }
      return false;
   }
}
