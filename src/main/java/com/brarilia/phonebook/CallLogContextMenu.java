/*
 * Builds the long-press menu for the dialer activity's list. The pressed row is found by its
 * adapter position, and its type picks one of five layouts: a bare CallLogEntry, or a ListEntry
 * wrapping a Contact, PhoneField, CallLogEntry or EmailItem. Each menu item gets its own small
 * listener object that holds this menu and the row data taken at build time, so a later click acts
 * on that snapshot. The header uses the contact's display name under the sort-by-last-name
 * setting; with no contact it uses the raw number or address, optionally formatted.
 */
package com.brarilia.phonebook;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.EmailItem;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.sort.GroupCache;
import com.brarilia.phonebook.sort.ListEntry;
import com.brarilia.phonebook.sort.PhoneField;
import com.brarilia.phonebook.dialer.NumberDisplayFormatter;
import com.brarilia.phonebook.dialer.PhoneUtils;

class CallLogContextMenu implements View.OnCreateContextMenuListener {

    /**
     * Every listener reaches the activity's fragment manager, strings and settings through this
     * field. Values read at click time, such as lastMode in the grouped-delete confirmation, may
     * differ from those used when the menu was built.
     */
    final DialActivity activity;

    CallLogContextMenu(DialActivity dialActivity) {
        activity = dialActivity;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        // The cast succeeds only when menuInfo is an AdapterContextMenuInfo, as an AdapterView
        // supplies; any other info type throws ClassCastException here.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

        // The row is looked up once, by position, when the menu is built. Rows that are neither a
        // CallLogEntry nor a ListEntry get no header and no items.
        Object o = activity.contactList.getItemAtPosition(info.position);
        if (o instanceof CallLogEntry) {
            CallLogEntry call = (CallLogEntry)o;
            // A null contact sends this row down the number-only path below, and every later use
            // of contact in this branch is guarded by that test.
            Contact contact = call.getContact();

            String title;
            // A row with no contact shows its raw title, passed through NumberDisplayFormatter only when
            // digitWatcherEnabled is set. A row with a contact shows its display name under the
            // current settings.
            if (contact == null) {
                if (activity.digitWatcherEnabled)
                    title =NumberDisplayFormatter.getInstance().format(call.title, false);
                else
                    title = call.title;
            } else {
                title = contact.getDisplayName(activity.sortByLastName);
            }

            menu.setHeaderTitle(title);

            // For a row with no contact, number actions appear only for a known number. "View
            // contact" is added either way.
            if (contact == null) {
                if (!PhoneUtils.isUnknownNumber(call.lookupKey)) {
                    menu.add(R.string.add_to_contacts).setOnMenuItemClickListener(new AddToContactsListener(this, call));
                    menu.add(R.string.search_the_web).setOnMenuItemClickListener(new SearchWebListener(this, call));
                    menu.add(R.string.menu_call_to).setOnMenuItemClickListener(new CallLogNumberMenuAction(this, call));
                    // The VoIP item adds a fixed " (VoIP)" suffix to the call label, so it needs
                    // the resolved string instead of a resource id. The other layouts below build
                    // this label the same way.
                    menu.add(activity.getString(R.string.menu_call_to) + " (VoIP)").setOnMenuItemClickListener(new VoipLogNumberMenuAction(this, call));
                    menu.add(R.string.menu_edit_number).setOnMenuItemClickListener(new EditLogNumberMenuAction(this, call));
                    menu.add(R.string.menu_sms_to).setOnMenuItemClickListener(new SmsLogNumberMenuAction(this, call));
                }
                menu.add(R.string.menu_view_contact).setOnMenuItemClickListener(new ViewNumberContactAltMenuAction(this, call));
                // The unknown-number test is repeated here so that "view contact" sits between the
                // number actions and share/copy/appointment in the menu order.
                if (!PhoneUtils.isUnknownNumber(call.lookupKey)) {
                    menu.add(R.string.menu_share_contact).setOnMenuItemClickListener(new NumberShareListener(this, call.title));
                    menu.add(R.string.menu_copy).setOnMenuItemClickListener(new CopyNumberClickListener(this, call));
                    menu.add(R.string.menu_create_appointment).setOnMenuItemClickListener(new NumberAppointmentListener(this, call));
                }
            } else {
                // singleMode is true only for lastMode 1 with callTypeFilter 0. For example,
                // lastMode 1 with filter 2 gives false, so call, VoIP, edit and SMS act on this
                // entry's own number instead of the contact. The flag is fixed now and is not
                // rechecked on click.
                boolean singleMode = (activity.lastMode == 1 && activity.callTypeFilter == 0);

                menu.add(R.string.menu_call_to).setOnMenuItemClickListener(new ContactCallListener(this, singleMode, contact, call));
                menu.add(activity.getString(R.string.menu_call_to) + " (VoIP)").setOnMenuItemClickListener(new ContactVoipListener(this, singleMode, contact, call));
                menu.add(R.string.menu_edit_number).setOnMenuItemClickListener(new ContactEditListener(this, singleMode, contact, call));
                menu.add(R.string.menu_sms_to).setOnMenuItemClickListener(new ContactSmsListener(this, singleMode, contact, call));

                menu.add(R.string.menu_view_contact).setOnMenuItemClickListener(new ContactViewListener(this, contact));
                menu.add(R.string.menu_share_contact).setOnMenuItemClickListener(new ContactShareListener(this, contact));
                // The appointment uses the header title as its label and the call's raw title as
                // the number.
                menu.add(R.string.menu_create_appointment).setOnMenuItemClickListener(new LabelAppointmentListener(this, title, call));

                // Only one of add or remove favorite is offered, chosen by the contact's starred
                // flag as it is when the menu is built.
                if (contact.starred)
                    menu.add(R.string.menu_remove_from_favorites).setOnMenuItemClickListener(new ContactRemoveFavoriteListener(this, contact));
                else
                    menu.add(R.string.menu_add_to_favorites).setOnMenuItemClickListener(new ContactAddFavoriteListener(this, contact));

                // "Select group" appears only while GroupCache holds at least one group.
                if (!GroupCache.getInstance().getGroups().isEmpty())
                    menu.add(R.string.menu_select_group).setOnMenuItemClickListener(new ContactSelectGroupListener(this, contact));
            }
            // Every CallLogEntry row, with or without a contact, can delete its call log entry.
            menu.add(R.string.menu_delete_call_log).setOnMenuItemClickListener(new DeleteCallLogListener(this, call));

            // Grouped deletion needs a nonzero lastMode and no call-type filter. For example,
            // lastMode 2 with filter 0 adds it, while lastMode 0 never does. The header title goes
            // along for the confirmation message.
            if (activity.lastMode != 0 && activity.callTypeFilter == 0)
                menu.add(R.string.menu_delete_grouped_call_log).setOnMenuItemClickListener(new DeleteGroupedCallLogListener(this, title, contact, call));
        }
        else if (o instanceof ListEntry) {
            ListEntry listEntry = (ListEntry)o;
            // The wrapped item's type picks the layout. An item of any other type leaves the menu
            // with no header and no items.
            if (listEntry.item instanceof Contact) {
                Contact contact = (Contact)listEntry.item;

                menu.setHeaderTitle(contact.getDisplayName(activity.sortByLastName));
                // Without a phone number the four number actions are left out, but view, share,
                // appointment, favorite, group and delete are still offered.
                if (contact.hasPhoneNumber) {
                    menu.add(R.string.menu_call_to).setOnMenuItemClickListener(new AlCallContactListener(this, contact));
                    menu.add(activity.getString(R.string.menu_call_to) + " (VoIP)").setOnMenuItemClickListener(new AlVoipContactListener(this, contact));
                    menu.add(R.string.menu_edit_number).setOnMenuItemClickListener(new AlEditContactListener(this, contact));
                    menu.add(R.string.menu_sms_to).setOnMenuItemClickListener(new AlSmsContactListener(this, contact));
                }
                menu.add(R.string.menu_view_contact).setOnMenuItemClickListener(new ViewContactMenuAction(this, contact));
                menu.add(R.string.menu_share_contact).setOnMenuItemClickListener(new ShareContactMenuAction(this, contact));
                menu.add(R.string.menu_create_appointment).setOnMenuItemClickListener(new ContactAppointmentMenuAction(this, contact));

                if (contact.starred)
                    menu.add(R.string.menu_remove_from_favorites).setOnMenuItemClickListener(new RemoveContactFavoriteMenuAction(this, contact));
                else
                    menu.add(R.string.menu_add_to_favorites).setOnMenuItemClickListener(new AddContactFavoriteMenuAction(this, contact));

                if (!GroupCache.getInstance().getGroups().isEmpty())
                    menu.add(R.string.menu_select_group).setOnMenuItemClickListener(new SelectContactGroupMenuAction(this, contact));

                // "Delete contact" is added for every contact row, whatever its starred or phone
                // state.
                menu.add(R.string.menu_delete_contact).setOnMenuItemClickListener(new DeleteContactMenuAction(this, contact));
            } else if (listEntry.item instanceof PhoneField) {
                PhoneField phoneField = (PhoneField)listEntry.item;
                // The number actions below depend only on the field's key. The header and every
                // contact action need the linked contact.
                Contact contact = phoneField.getLinkedContact();

                // With a null contact and an unknown number, this branch adds nothing, not even a
                // header.
                if (!PhoneUtils.isUnknownNumber(phoneField.key)) {
                    menu.add(R.string.menu_call_to).setOnMenuItemClickListener(new CallPhoneMenuAction(this, phoneField));
                    menu.add(activity.getString(R.string.menu_call_to) + " (VoIP)").setOnMenuItemClickListener(new OpenGroupMenuAction(this, phoneField));
                    menu.add(R.string.menu_edit_number).setOnMenuItemClickListener(new EditPhoneMenuAction(this, phoneField));
                    menu.add(R.string.menu_sms_to).setOnMenuItemClickListener(new SmsPhoneMenuAction(this, phoneField));
                }

                if (contact != null) {
                    // The header is set only here, so a PhoneField with a known number but no
                    // contact gets number items under no header.
                    menu.setHeaderTitle(contact.getDisplayName(activity.sortByLastName));

                    menu.add(R.string.menu_view_contact).setOnMenuItemClickListener(new ViewContactEntryMenuAction(this, contact));
                    menu.add(R.string.menu_share_contact).setOnMenuItemClickListener(new ShareContactEntryMenuAction(this, contact));
                    menu.add(R.string.menu_create_appointment).setOnMenuItemClickListener(new PhoneAppointmentMenuAction(this, contact, phoneField));

                    if (contact.starred)
                        menu.add(R.string.menu_remove_from_favorites).setOnMenuItemClickListener(new RemovePhoneFavoriteMenuAction(this, contact));
                    else
                        menu.add(R.string.menu_add_to_favorites).setOnMenuItemClickListener(new AddPhoneFavoriteMenuAction(this, contact));

                    if (!GroupCache.getInstance().getGroups().isEmpty())
                        menu.add(R.string.menu_select_group).setOnMenuItemClickListener(new SelectPhoneGroupMenuAction(this, contact));

                    menu.add(R.string.menu_delete_contact).setOnMenuItemClickListener(new DeleteContactEntryMenuAction(this, contact));
                }
            } else if (listEntry.item instanceof CallLogEntry) {
                CallLogEntry group = (CallLogEntry)listEntry.item;
                Contact contact = group.getContact();

                String title;
                // The header title follows the same rule as a top-level call log row: the
                // formatted or raw title without a contact, the display name with one.
                if (contact == null) {
                    if (activity.digitWatcherEnabled)
                        title = NumberDisplayFormatter.getInstance().format(group.title, false);
                    else
                        title = group.title;
                } else {
                    title = contact.getDisplayName(activity.sortByLastName);
                }
                menu.setHeaderTitle(title);

                // Here every number action needs a known lookupKey, even when a contact is linked.
                // "Add to contacts" and "web search" also need the contact to be missing.
                if (!PhoneUtils.isUnknownNumber(group.lookupKey)) {
                    if (contact == null) {
                        menu.add(R.string.add_to_contacts).setOnMenuItemClickListener(new AddNumberToContactsMenuAction(this, group));
                        menu.add(R.string.search_the_web).setOnMenuItemClickListener(new SearchWebMenuAction(this, group));
                    }
                    menu.add(R.string.menu_call_to).setOnMenuItemClickListener(new CallNumberMenuAction(this, group));
                    menu.add(activity.getString(R.string.menu_call_to) + " (VoIP)").setOnMenuItemClickListener(new OpenNumberMenuAction(this, group));
                    menu.add(R.string.menu_edit_number).setOnMenuItemClickListener(new EditNumberMenuAction(this, group));
                    menu.add(R.string.menu_sms_to).setOnMenuItemClickListener(new SmsNumberMenuAction(this, group));
                }

                menu.add(R.string.menu_view_contact).setOnMenuItemClickListener(new ViewNumberContactMenuAction(this, group));
                if (!PhoneUtils.isUnknownNumber(group.lookupKey)) {
                    menu.add(R.string.menu_share_contact).setOnMenuItemClickListener(new NumberShareListener(this, group.title));
                    if (contact == null) {
                        // Copy is offered only for a known number that has no linked contact.
                        menu.add(R.string.menu_copy).setOnMenuItemClickListener(new CopyTextToClipboardMenuAction(this, group));
                    }
                    // The appointment action receives the contact even when it is null for an
                    // unmatched number.
                    menu.add(R.string.menu_create_appointment).setOnMenuItemClickListener(new CallAppointmentMenuAction(this, contact, group));
                }

                // Favorite and group items need a contact. This layout never offers "delete
                // contact".
                if (contact != null) {
                    if (contact.starred)
                        menu.add(R.string.menu_remove_from_favorites).setOnMenuItemClickListener(new RemoveNumberFavoriteMenuAction(this, contact));
                    else
                        menu.add(R.string.menu_add_to_favorites).setOnMenuItemClickListener(new AddNumberFavoriteMenuAction(this, contact));

                    if (!GroupCache.getInstance().getGroups().isEmpty())
                        menu.add(R.string.menu_select_group).setOnMenuItemClickListener(new SelectNumberGroupMenuAction(this, contact));
                }
            } else if (listEntry.item instanceof EmailItem) {
                EmailItem emailItem = (EmailItem)listEntry.item;
                Contact contact;
                // The contact is reached only through the email's phoneField. A missing field or
                // link leaves contact null, and the header falls back to the address.
                if (emailItem.phoneField != null)
                    contact = emailItem.phoneField.getLinkedContact();
                else
                    contact = null;

                String title;
                if (contact == null) {
                    if (activity.digitWatcherEnabled)
                        title = NumberDisplayFormatter.getInstance().format(emailItem.address, false);
                    else
                        title = emailItem.address;
                } else {
                    title = contact.getDisplayName(activity.sortByLastName);
                }
                menu.setHeaderTitle(title);

                // Email rows get all four number-style actions without an unknown-number check.
                // Share passes the address text itself.
                menu.add(R.string.menu_call_to).setOnMenuItemClickListener(new CallEmailMenuAction(this, emailItem));
                menu.add(activity.getString(R.string.menu_call_to) + " (VoIP)").setOnMenuItemClickListener(new OpenEmailMenuAction(this, emailItem));
                menu.add(R.string.menu_edit_number).setOnMenuItemClickListener(new EditEmailMenuAction(this, emailItem));
                menu.add(R.string.menu_sms_to).setOnMenuItemClickListener(new SmsEmailMenuAction(this, emailItem));

                menu.add(R.string.menu_view_contact).setOnMenuItemClickListener(new ViewEmailContactMenuAction(this, emailItem));
                menu.add(R.string.menu_share_contact).setOnMenuItemClickListener(new NumberShareListener(this, emailItem.address));
                // The appointment action gets the contact, which may be null, together with the
                // email item.
                menu.add(R.string.menu_create_appointment).setOnMenuItemClickListener(new EmailAppointmentMenuAction(this, contact, emailItem));

                if (contact != null) {
                    if (contact.starred)
                        menu.add(R.string.menu_remove_from_favorites).setOnMenuItemClickListener(new RemoveEmailFavoriteMenuAction(this, contact));
                    else
                        menu.add(R.string.menu_add_to_favorites).setOnMenuItemClickListener(new AddEmailFavoriteMenuAction(this, contact));

                    if (!GroupCache.getInstance().getGroups().isEmpty())
                        menu.add(R.string.menu_select_group).setOnMenuItemClickListener(new SelectEmailGroupMenuAction(this, contact));
                }
            }
        }
    }

}
