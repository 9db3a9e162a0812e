/*
 * Builds the long-press menu for a contact row and carries out the chosen item.
 * onCreateContextMenu stores the row's contact and activity in fields. onMenuItemClick, set on
 * every item of that menu, reads them to open dialogs through the activity's support fragment
 * manager, to change the star or to start other screens. Both methods rely on the item-id
 * constants below.
 */
package com.brarilia.phonebook.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.brarilia.phonebook.DialActivity;
import com.brarilia.phonebook.R;
import com.brarilia.phonebook.ViewContactActivity;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialogs.CallAction;
import com.brarilia.phonebook.dialogs.DeleteContactDialog;
import com.brarilia.phonebook.dialogs.NumberEditActions;
import com.brarilia.phonebook.dialogs.SmsAction;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.ContactEntry;
import com.brarilia.phonebook.sort.GroupCache;

/**
 * The long-press menu of a contact row: the contact items of the dialer's menu. The row's
 * context must be a FragmentActivity, as for the adapter's click listener.
 */
class ContactContextMenuListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener
{
	/**
	 * Item ids compared in onMenuItemClick; all items use group 0 and order 0, so the menu keeps
	 * the order in which they are added.
	 */
	static final int CALL = 1, VOIP = 2, EDIT_NUMBER = 3, SMS = 4, VIEW = 5, SHARE = 6, APPOINTMENT = 7,
			STAR = 8, UNSTAR = 9, SELECT_GROUP = 10, DELETE = 11;

	/**
	 * Set on each menu build and kept afterwards; a click acts on the contact of the last menu
	 * shown.
	 */
	Contact contact;
	FragmentActivity activity;

	/**
	 * The owner adapter is not kept.
	 */
	ContactContextMenuListener(ContactsListAdapter owner)
	{
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Assumes the view is an AdapterView, whose menus carry an AdapterContextMenuInfo with the
		// row position.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Object item = ((AdapterView) v).getItemAtPosition(info.position);
		// Rows that are not contacts get no menu.
		if (!(item instanceof ContactEntry))
			return;
		contact = ((ContactEntry) item).contact;
		// This cast fails for a row whose context is not a FragmentActivity.
		activity = (FragmentActivity) v.getContext();

		menu.setHeaderTitle(contact.getDisplayName(AppSettings.getInstance().isSortByLastName()));
		// The number items need a number; the others are always offered.
		if (contact.hasPhoneNumber)
		{
			menu.add(0, CALL, 0, R.string.menu_call_to).setOnMenuItemClickListener(this);
			menu.add(0, VOIP, 0, activity.getString(R.string.menu_call_to) + " (VoIP)").setOnMenuItemClickListener(this);
			menu.add(0, EDIT_NUMBER, 0, R.string.menu_edit_number).setOnMenuItemClickListener(this);
			menu.add(0, SMS, 0, R.string.menu_sms_to).setOnMenuItemClickListener(this);
		}
		menu.add(0, VIEW, 0, R.string.menu_view_contact).setOnMenuItemClickListener(this);
		menu.add(0, SHARE, 0, R.string.menu_share_contact).setOnMenuItemClickListener(this);
		menu.add(0, APPOINTMENT, 0, R.string.menu_create_appointment).setOnMenuItemClickListener(this);
		if (contact.starred)
			menu.add(0, UNSTAR, 0, R.string.menu_remove_from_favorites).setOnMenuItemClickListener(this);
		else
			menu.add(0, STAR, 0, R.string.menu_add_to_favorites).setOnMenuItemClickListener(this);
		// Each load that gets a cursor appends the two pseudo-groups, so this list is empty only
		// while no group query has returned one; the first call may load the groups on this
		// thread.
		if (!GroupCache.getInstance().getGroups().isEmpty())
			menu.add(0, SELECT_GROUP, 0, R.string.menu_select_group).setOnMenuItemClickListener(this);
		menu.add(0, DELETE, 0, R.string.menu_delete_contact).setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Every id handled here comes from the menu built above, so activity and contact are
		// already set.
		FragmentManager fm = activity.getSupportFragmentManager();
		int id = item.getItemId();
		if (id == CALL)
			CallAction.callContact(fm, contact);
		else if (id == VOIP)
			VoipSelectDialog.showVoipForContact(fm, contact, true, null);
		else if (id == EDIT_NUMBER)
			NumberEditActions.editNumber(fm, contact);
		else if (id == SMS)
			SmsAction.sendToContact(fm, contact);
		else if (id == VIEW)
			ViewContactActivity.openContactUri(activity, contact.getLookupUri(), false);
		else if (id == SHARE)
			contact.shareContact(fm);
		else if (id == APPOINTMENT)
			DialActivity.addCalendarEvent(activity, contact.getDisplayName(AppSettings.getInstance().isSortByLastName()), contact.getSummaryText());
		else if (id == UNSTAR)
			contact.setStarred(false);
		else if (id == STAR)
			contact.setStarred(true);
		else if (id == SELECT_GROUP)
			contact.showSelectGroupDialog(activity);
		else if (id == DELETE)
			DeleteContactDialog.confirmDelete(fm, contact.getDisplayName(AppSettings.getInstance().isSortByLastName()), contact.id);
		// Always consumes the click, also for ids not listed above.
		return true;
	}
}
