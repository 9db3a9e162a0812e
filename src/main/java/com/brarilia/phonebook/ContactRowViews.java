/*
 * Holds the views of one contact list row with its colours and a set of icon drawables, so a row
 * can be rebound without looking its views up again. The two lookup methods map an action id (1
 * call, 2 SMS, 3 detail) and a contact id onto one of the cached drawables. Both return null for
 * any other action id, and a field that was never set also yields null.
 */
package com.brarilia.phonebook;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.brarilia.phonebook.ui.ContactPhoto;

class ContactRowViews
{
   ContactPhoto photoView;
   TextView nameView;
   TextView numberView;
   TextView labelView;
   TextView typeView;
   TextView durationView;
   TextView dateView;
   TextView detailView;
   View rowView;

   int currentState = -1;
   ColorStateList nameColor;
   ColorStateList numberColor;

   Drawable iconCallActive;
   Drawable iconSmsActive;
   Drawable iconCallInactive;
   Drawable iconSmsInactive;
   Drawable iconDetail;

   Drawable iconCallSelected;
   Drawable iconSmsSelected;
   Drawable iconSmsSelectedInactive;
   Drawable iconDetailSelected;

   Drawable iconCallAlt;
   Drawable iconCallVoip;
   Drawable iconCallVoipSelected;
   Drawable iconSmsVoip;
   Drawable iconSmsVoipSelected;
   Drawable iconDetailAlt;

   int iconIndex;
   Drawable pressedIcon;
   Drawable focusedIcon;
   Drawable disabledIcon;

   /**
    * A positive contactId picks the active icon, and zero or a negative id picks the inactive one;
    * for example getDrawable(2, 0) returns iconSmsInactive.
    */
   Drawable getDrawable(int iconId, long contactId)
   {
      Drawable icon = null;
      switch (iconId)
      {
         case 1:
            icon = (contactId > 0) ? iconCallActive : iconCallInactive;
            break;

         case 2:
            icon = (contactId > 0) ? iconSmsActive : iconSmsInactive;
            break;

         case 3:
            icon = iconDetail;
            break;
      }
      return icon;
   }

   /**
    * Unlike getDrawable, this tests for exactly zero, so a negative contactId falls into the
    * non-zero branch; the selected flag then picks one of that branch's two drawables.
    */
   Drawable getDrawableSelected(int iconId, long contactId, boolean selected)
   {
      Drawable icon = null;
      switch (iconId)
      {
         case 1:
            if (contactId == 0)
            {
               icon = selected ? iconCallAlt : iconCallVoip;
            }
            else
            {
               icon = selected ? iconCallVoipSelected : iconCallSelected;
            }
            break;

         case 2:
            if (contactId == 0)
            {
               icon = selected ? iconSmsVoipSelected : iconSmsSelectedInactive;
            }
            else
            {
               icon = selected ? iconSmsVoip : iconSmsSelected;
            }
            break;

         case 3:
            icon = selected ? iconDetailAlt : iconDetailSelected;
            break;
      }
      return icon;
   }
}
