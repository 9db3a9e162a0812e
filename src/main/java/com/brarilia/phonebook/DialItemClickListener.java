/*
 * Decides what happens when a row of the dialer list is tapped, based on the type of the row's
 * item and the click action set in settings. Call-log rows can act on their whole contact, while
 * search results act on the contact, number, call-log entry or address they carry. Integer rows
 * run a fixed action on the typed digits, and a null item opens the about screen. When the action
 * setting is null, CallLogEntry and ListEntry rows do nothing. The confirmation settings decide
 * whether a dialog appears or the action runs at once.
 */
package com.brarilia.phonebook;

import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brarilia.phonebook.dialer.ActionType;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.dialogs.CallAction;
import com.brarilia.phonebook.dialogs.CallOptionsDialog;
import com.brarilia.phonebook.dialogs.SmsAction;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.EmailItem;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.sort.ListEntry;
import com.brarilia.phonebook.sort.PhoneField;

/**
 * Routes a click on a dialer list row to the action chosen in settings. The row's item may be a
 * call-log CallLogEntry, a search ListEntry, an Integer action or null.
 */
class DialItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
   final DialActivity activity;

   DialItemClickListener(DialActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      Object item = parent.getItemAtPosition(position);
      if (item instanceof CallLogEntry)
      {
         CallLogEntry group = (CallLogEntry)item;
         Contact contact = group.getContact();
         // Read on each click, so a changed setting applies to the next tap.
         ActionType actionType = AppSettings.getInstance().getClickItemActionDialer();
         if (actionType != null)
         {
            // Contact-wide actions are used only when the entry has a contact, lastMode is 1 and
            // callTypeFilter is 0; otherwise the number in the entry's title is used.
            boolean savedContactSelected = contact != null
                  && activity.lastMode == 1
                  && activity.callTypeFilter == 0;

            switch (actionType)
            {
               case Call:
                  if (savedContactSelected)
                  {
                     // If call option is 'always ask' then show call options dialog
                     if (AppSettings.getInstance().isCallConfirm())
                     {
                        CallOptionsDialog.showCallOptions(activity.getSupportFragmentManager(), contact, true);
                     }
                     // Else try to call immediately
                     else
                     {
                        CallAction.callContact(activity.getSupportFragmentManager(), contact);
                     }
                  }
                  else
                  {
                     if (AppSettings.getInstance().isCallConfirm())
                     {
                        // The contact, which may be null, is passed along with the number here.
                        CallOptionsDialog.showCallOptionsForNumber(activity.getSupportFragmentManager(), group.title, contact, false);
                     }
                     else
                     {
                        group.callNumber(activity);
                     }
                  }
                  break;

               case Sms:
                  if (savedContactSelected)
                  {
                     SmsAction.sendToContact(activity.getSupportFragmentManager(), contact);
                  }
                  else
                  {
                     // Outside the saved-contact case, the SMS goes to the entry's own number.
                     group.sendSms(activity);
                  }
                  break;

               case Detail:
                  // Detail ignores savedContactSelected: any entry with a contact opens it, and
                  // others are looked up by number.
                  if (contact != null)
                  {
                     // Call-log rows pass true as the last argument of both open calls, while rows
                     // from a search pass false.
                     ViewContactActivity.openContactUri(activity, contact.getLookupUri(), true);
                  }
                  else
                  {
                     ViewContactActivity.openContactByNumber(activity, group.title, true);
                  }
                  break;

               case VoipCall:
                  if (savedContactSelected)
                  {
                     // The third argument is true exactly when isCallConfirmVoip is false, here
                     // and in every VoIP call below.
                     VoipSelectDialog.showVoipForContact(activity.getSupportFragmentManager(), contact, !AppSettings.getInstance().isCallConfirmVoip(), null);
                  }
                  else
                  {
                     VoipSelectDialog.showVoipForNumber(activity.getSupportFragmentManager(), group.title, !AppSettings.getInstance().isCallConfirmVoip(), null);
                  }
                  break;
            }
         }
      }
      else if (item instanceof ListEntry)
      {
         ListEntry listEntry = (ListEntry)item;
         // Item types other than Contact, PhoneField, CallLogEntry or EmailItem are ignored.
         if (listEntry.item instanceof Contact)
         {
            Contact contact = (Contact) listEntry.item;
            ActionType actionType = AppSettings.getInstance().getClickItemActionDialer();
            if (actionType != null)
            {
               switch (actionType)
               {
                  case Call:
                     // A contact without a phone number ignores Call, SMS and VoIP clicks; only
                     // Detail still opens it.
                     if (contact.hasPhoneNumber)
                     {
                        if (AppSettings.getInstance().isCallConfirm())
                        {
                           // Same confirm rule as for call-log rows: a dialog when the setting is
                           // on, an immediate call otherwise.
                           CallOptionsDialog.showCallOptions(activity.getSupportFragmentManager(), contact, true);
                        }
                        else
                        {
                           CallAction.callContact(activity.getSupportFragmentManager(), contact);
                        }
                     }
                     break;

                  case Sms:
                     if (contact.hasPhoneNumber)
                     {
                        SmsAction.sendToContact(activity.getSupportFragmentManager(), contact);
                     }
                     break;

                  case Detail:
                     ViewContactActivity.openContactUri(activity, contact.getLookupUri(), false);
                     break;

                  case VoipCall:
                     if (contact.hasPhoneNumber)
                     {
                        VoipSelectDialog.showVoipForContact(activity.getSupportFragmentManager(), contact, !AppSettings.getInstance().isCallConfirmVoip(), null);
                     }
                     break;
               }
            }
         }
         else if (listEntry.item instanceof PhoneField)
         {
            PhoneField phone = (PhoneField)listEntry.item;
            ActionType actionType = AppSettings.getInstance().getClickItemActionDialer();
            if (actionType != null)
            {
               switch (actionType)
               {
                  case Call:
                     // The check uses phone.key, while the calls below use phone.number.
                     if (!PhoneUtils.isUnknownNumber(phone.key))
                     {
                        if (AppSettings.getInstance().isCallConfirm())
                        {
                           CallOptionsDialog.showCallOptionsForNumber(activity.getSupportFragmentManager(), phone.number, null, true);
                        }
                        else
                        {
                           phone.callNumber(activity);
                        }
                     }
                     break;

                  case Sms:
                     if (!PhoneUtils.isUnknownNumber(phone.key))
                     {
                        // No branch asks for confirmation before sending an SMS.
                        phone.sendSms(activity);
                     }
                     break;

                  case Detail:
                     // Falls back to a lookup by number when the number has no linked contact.
                     Contact contact = phone.getLinkedContact();
                     if (contact == null)
                     {
                        ViewContactActivity.openContactByNumber(activity, phone.number, false);
                     }
                     else
                     {
                        ViewContactActivity.openContactUri(activity, contact.getLookupUri(), false);
                     }
                     break;

                  case VoipCall:
                     if (!PhoneUtils.isUnknownNumber(phone.key))
                     {
                        VoipSelectDialog.showVoipForNumber(activity.getSupportFragmentManager(), phone.number, !AppSettings.getInstance().isCallConfirmVoip(), null);
                     }
                     break;
               }
            }
         }
         else if (listEntry.item instanceof CallLogEntry)
         {
            // Nested call-log entries skip the saved-contact test and always act on the number in
            // title; only Detail uses the contact.
            CallLogEntry group = (CallLogEntry)listEntry.item;
            ActionType actionType = AppSettings.getInstance().getClickItemActionDialer();
            if (actionType != null)
            {
               switch (actionType)
               {
                  case Call:
                     // If call option is 'always ask' then show call options dialog
                     if (AppSettings.getInstance().isCallConfirm())
                     {
                        // The contact is passed as null here, unlike in the top-level call-log
                        // branch.
                        CallOptionsDialog.showCallOptionsForNumber(activity.getSupportFragmentManager(), group.title, null, false);
                     }
                     // Else try to call immediately
                     else
                     {
                        group.callNumber(activity);
                     }
                     break;

                  case Sms:
                     // No unknown-number check is made for nested call-log entries, unlike for
                     // PhoneField rows.
                     group.sendSms(activity);
                     break;

                  case Detail:
                     Contact contact = group.getContact();
                     if (contact == null)
                     {
                        ViewContactActivity.openContactByNumber(activity, group.title, false);
                     }
                     else
                     {
                        ViewContactActivity.openContactUri(activity, contact.getLookupUri(), false);
                     }
                     break;

                  case VoipCall:
                     VoipSelectDialog.showVoipForNumber(activity.getSupportFragmentManager(), group.title, !AppSettings.getInstance().isCallConfirmVoip(), null);
                     break;
               }
            }
         }
         else if (listEntry.item instanceof EmailItem)
         {
            // Address entries feed email.address to the call, SMS, VoIP and lookup paths in the
            // same way a number would be.
            EmailItem email = (EmailItem)listEntry.item;
            ActionType actionType = AppSettings.getInstance().getClickItemActionDialer();
            if (actionType != null)
            {
               switch (actionType)
               {
                  case Call:
                     // If call option is 'always ask' then show call options dialog
                     if (AppSettings.getInstance().isCallConfirm())
                     {
                        CallOptionsDialog.showCallOptionsForNumber(activity.getSupportFragmentManager(), email.address, null, true);
                     }
                     // Else try to call immediately
                     else
                     {
                        PhoneUtils.callNumber(activity, email.address, true);
                     }
                     break;

                  case Sms:
                     PhoneUtils.sendSms(activity, email.address);
                     break;

                  case Detail:
                     // phoneField may be null, and then the lookup goes by address.
                     Contact contact = (email.phoneField != null) ? email.phoneField.getLinkedContact() : null;
                     if (contact == null)
                     {
                        ViewContactActivity.openContactByNumber(activity, email.address, false);
                     }
                     else
                     {
                        ViewContactActivity.openContactUri(activity, contact.getLookupUri(), false);
                     }
                     break;

                  case VoipCall:
                     VoipSelectDialog.showVoipForNumber(activity.getSupportFragmentManager(), email.address, !AppSettings.getInstance().isCallConfirmVoip(), null);
                     break;
               }
            }
         }
      }
      else if (item instanceof Integer)
      {
         // 0 calls, 1 sends an SMS and 2 adds the typed number to contacts; any other value does
         // nothing.
         int action = (Integer)item;
         // stripSeparators keeps digits and dial characters and drops formatting, so "555-12 34"
         // becomes "5551234".
         String number = PhoneNumberUtils.stripSeparators(activity.digitInput.getText().toString());
         switch (action)
         {
            case 0:
               PhoneUtils.callNumber(activity, number, true);
               break;

            case 1:
               PhoneUtils.sendSms(activity, number);
               break;

            case 2:
               PhoneUtils.addToContacts(activity, number);
               break;
         }
      }
      // Open about screen
      else if (item == null)
      {
         AboutActivity.start(activity);
      }
   }
}
