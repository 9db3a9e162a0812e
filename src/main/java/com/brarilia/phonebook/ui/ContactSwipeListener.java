/*
 * Turns swipes on contact rows into the action the settings give each direction. onSwipeBegin
 * picks the background and the side icons when a swipe starts. onSwipeSettle reads the setting
 * again when the row settles and starts the call, VoIP call, SMS or contact view. Rows that are
 * not a ContactEntry get neither. Dialogs go through the support fragment manager of the list's
 * context, which must be a FragmentActivity.
 */
package com.brarilia.phonebook.ui;

import android.support.v4.app.FragmentActivity;

import com.brarilia.phonebook.ViewContactActivity;
import com.brarilia.phonebook.dialogs.CallAction;
import com.brarilia.phonebook.dialogs.CallOptionsDialog;
import com.brarilia.phonebook.dialogs.SmsAction;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;
import com.brarilia.phonebook.sort.ContactEntry;
import com.brarilia.phonebook.dialer.ActionType;
import com.brarilia.phonebook.dialer.AppSettings;

class ContactSwipeListener implements OnSwipeListener {
	/**
	 * Used only for its context, which opens the dialogs and the contact view.
	 */
	final SeekListView seekListView;

	ContactSwipeListener(SeekListView seekListView) {
		this.seekListView = seekListView;
	}

	@Override
	public void onDismiss(SwipeListView listView, int position) {
	}

	/**
	 * Picks the left and right swipe icons from the settings. Returns false, so there is no swipe,
	 * when both actions are unset or the row is not a ContactEntry, such as a header.
	 */
	@Override
	public boolean onSwipeBegin(SwipeListView listView, int position,
			SwipeDrawables drawables) {

		final ActionType left = AppSettings
				.getInstance().getSwipeLeftContactsAction();
		final ActionType right = AppSettings
				.getInstance().getSwipeRightContactsAction();

		if (left == null && right == null)
			return false;

		Object item = listView.getItemAtPosition(position);
		if (!(item instanceof ContactEntry))
			return false;

		ContactEntry contactEntry = (ContactEntry) item;
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		// Set even when neither side gets an icon, e.g. for a contact without a number whose two
		// actions are both Call.
		drawables.background = theme.getDrawable("list_swipe_bg");

		// Call, VoIP and SMS icons appear only for contacts with a phone number; Detail always
		// shows. A side with no icon name keeps its icon unset.
		String resName = null;
		
		// The left action's icon goes on rightBackground, and the right action's on leftBackground
		// below; ActionType values not listed leave resName null and the side without an icon.
		if (left != null) {
			switch (left) {
			case Call:
				if (contactEntry.contact.hasPhoneNumber)
					resName = "ic_swipe_call";
				break;

			case VoipCall:
				if (contactEntry.contact.hasPhoneNumber)
					resName = "ic_swipe_call_sip";
				break;

			case Sms:
				if (contactEntry.contact.hasPhoneNumber)
					resName = "ic_swipe_sms";
				break;

			case Detail:
				resName = "ic_swipe_view";
				break;
			}

			if (resName != null) {
				drawables.rightBackground = theme.getDrawable(resName);
			}
		}

		// Reset so the right side cannot reuse the left side's icon name.
		resName = null;

		if (right != null) {

			switch (right) {
			case Call:
				if (contactEntry.contact.hasPhoneNumber)
					resName = "ic_swipe_call";
				break;

			case VoipCall:
				if (contactEntry.contact.hasPhoneNumber)
					resName = "ic_swipe_call_sip";
				break;

			case Sms:
				if (contactEntry.contact.hasPhoneNumber)
					resName = "ic_swipe_sms";
				break;

			case Detail:
				resName = "ic_swipe_view";
				break;
			}

			if (resName != null)
				drawables.leftBackground = theme.getDrawable(resName);
		}

		return true;
	}

	@Override
	public boolean onSwipeSettle(SwipeListView listView, int position,
			boolean toRight) {

		// Headers and other rows that are not contacts report false.
		Object item = listView.getItemAtPosition(position);
		if (!(item instanceof ContactEntry))
			return false;
		ContactEntry contactEntry = (ContactEntry) item;

		ActionType action = null;

		// toRight picks the right-swipe setting; it is read again here, so a change made since
		// onSwipeBegin takes effect.
		if (toRight)
			action = AppSettings.getInstance().getSwipeRightContactsAction();
		else
			action = AppSettings.getInstance().getSwipeLeftContactsAction();

		// An unset action still returns true and does nothing.
		if (action == null) {
			return true;
		}

		switch (action) {
		case Call:
			if (contactEntry.contact.hasPhoneNumber) {
				// With call confirmation on, the options dialog opens instead of calling directly.
				if( AppSettings.getInstance().isCallConfirm() )
				{
					CallOptionsDialog.showCallOptions( ((FragmentActivity)seekListView.getContext()).getSupportFragmentManager(), 
							contactEntry.contact, true );
				}
				else
					CallAction.callContact( ((FragmentActivity)seekListView.getContext()).getSupportFragmentManager(), contactEntry.contact );
				return true;
			}
			// A contact without a number returns false for Call, VoIP and SMS alike.
			return false;

		case VoipCall:
			if (contactEntry.contact.hasPhoneNumber) {
				// The last-but-one argument is the inverse of the VoIP confirm setting.
				VoipSelectDialog.showVoipForContact( ((FragmentActivity)seekListView.getContext()).getSupportFragmentManager(), contactEntry.contact, 
						!AppSettings.getInstance().isCallConfirmVoip(), null );
				return true;
			}
			return false;

		case Sms:
			if (contactEntry.contact.hasPhoneNumber) {
				SmsAction.sendToContact( ((FragmentActivity)seekListView.getContext()).getSupportFragmentManager(), contactEntry.contact);
				return true;
			}
			return false;

		case Detail:

			ViewContactActivity.openContactUri(seekListView.getContext(), contactEntry.contact.getLookupUri(), false);
			return true;
		}

		// Any other ActionType value does nothing and returns true.
		return true;
	}
}
