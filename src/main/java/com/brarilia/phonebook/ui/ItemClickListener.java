/*
 * Handles taps on contacts-list rows: a row whose item is an Intent is launched, and a contact row
 * runs the click action chosen in app settings. The Call, Sms and VoipCall actions take the
 * fragment manager from a FragmentActivity context and act only when the contact has a phone
 * number; Detail opens the contact by lookup URI with no such check.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.brarilia.phonebook.ViewContactActivity;
import com.brarilia.phonebook.dialer.ActionType;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialogs.CallAction;
import com.brarilia.phonebook.dialogs.CallOptionsDialog;
import com.brarilia.phonebook.dialogs.SmsAction;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;
import com.brarilia.phonebook.sort.ContactEntry;

class ItemClickListener implements AdapterView.OnItemClickListener
{
    final ContactsListAdapter owner;

    ItemClickListener(ContactsListAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        final Object item = parent.getItemAtPosition(position);
        final Context context = parent.getContext();
        if (item instanceof Intent)
        {
            // Any exception from startActivity, such as no activity matching the intent, is caught
            // and dropped, so the tap then does nothing.
            try
            {
                context.startActivity((Intent)item);
            }
            catch (Exception ex)
            {
            }
        }
        else if (item instanceof ContactEntry)
        {
            // Perform the preferred action for clicking the contact item
            final ContactEntry contactEntry = (ContactEntry)item;
            final ActionType action = AppSettings.getInstance().getClickItemActionContacts();
            // A null setting leaves the tap without effect.
            if (action != null)
            {
                switch (action)
                {
                    case Call:
                        if (contactEntry.contact.hasPhoneNumber)
                        {
                            // With call confirmation on, the call options dialog is shown;
                            // otherwise CallAction.callContact runs with no dialog.
                            if (AppSettings.getInstance().isCallConfirm())
                            {
                                // v's context must be a FragmentActivity, or the cast throws
                                // ClassCastException.
                                CallOptionsDialog.showCallOptions(((FragmentActivity)v.getContext()).getSupportFragmentManager(),contactEntry.contact,true);
                            }
                            else
                            {
                                CallAction.callContact(((FragmentActivity)v.getContext()).getSupportFragmentManager(),contactEntry.contact);
                            }
                        }
                        break;
                    case Sms:
                        if (contactEntry.contact.hasPhoneNumber)
                        {
                            SmsAction.sendToContact(((FragmentActivity)v.getContext()).getSupportFragmentManager(),contactEntry.contact);
                        }
                        break;
                    case Detail:
                        // Passes false as the third argument.
                        ViewContactActivity.openContactUri(context,contactEntry.contact.getLookupUri(),false);
                        break;
                    case VoipCall:
                        if (contactEntry.contact.hasPhoneNumber)
                        {
                            // The fourth argument is the negation of the VoIP confirmation
                            // setting, so turning confirmation on passes false here.
                            VoipSelectDialog.showVoipForContact(((FragmentActivity)v.getContext()).getSupportFragmentManager(),contactEntry.contact,!AppSettings.getInstance().isCallConfirmVoip(),null);
                        }
                        break;
                }
            }
        }
    }

}
