/*
 * On each first-finger press, switches the digit input to plain text without suggestions and makes
 * it selectable; returning false leaves the touch for the field itself to handle.
 */
package com.brarilia.phonebook;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

class DialInputTouchListener implements android.view.View.OnTouchListener
{
   final DialActivity activity;

   DialInputTouchListener(DialActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event)
   {
      if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
      {
         activity.digitInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
         activity.digitInput.setTextIsSelectable(true);
      }
      return false;
   }
}
