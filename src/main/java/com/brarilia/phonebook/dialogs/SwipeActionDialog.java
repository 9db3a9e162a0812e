/*
 * Shows a dialog with two spinners for choosing the left and right swipe actions of either the
 * dialer or the contacts list, each preselected from its current AppSettings value. show() stores
 * which list is meant in the fragment arguments, and onCreateDialog reads it back from there. OK
 * hands both spinners, the action table and that flag to SpinnerApplyListener, and Cancel gets an
 * EmptyClickListener.
 */
package com.brarilia.phonebook.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialer.ActionType;
import com.brarilia.phonebook.dialer.AppSettings;

public class SwipeActionDialog extends BaseDialogFragment {

	public static void show(FragmentManager fm, boolean forDialer) {
		Bundle args = new Bundle();
		args.putBoolean("forDialer", forDialer);
		SwipeActionDialog fragment = new SwipeActionDialog();
		fragment.setArguments(args);
		fragment.show(fm, SwipeActionDialog.class.getName());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Falls back to the dialer settings when the argument is absent.
		boolean forDialer = getArguments().getBoolean("forDialer", true);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.pref_title_swipe_item);

		View view = View.inflate(getContext(), R.layout.swipe_action_select, null);
		builder.setView(view);

		Spinner leftAction = view.findViewById(R.id.swipe_left);
		Spinner rightAction = view.findViewById(R.id.swipe_right);

		// labels and actionTypes are parallel: spinner position i stands for actionTypes[i], so
		// both arrays must keep the same length and order, with "--" paired with null.
		String[] labels = new String[] {
			getString(R.string.menu_call_to), getString(R.string.btn_sms), getString(R.string.menu_call_to) + " (VoIP)", getString(R.string.menu_view_contact), "--"
		};

		ActionType[] actionTypes = new ActionType[] {
			ActionType.Call, ActionType.Sms, ActionType.VoipCall, ActionType.Detail, null
		};

		leftAction.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, labels));
		rightAction.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, labels));

		ActionType leftType = forDialer ? AppSettings.getInstance().getSwipeLeftActionDialer() : AppSettings.getInstance().getSwipeLeftContactsAction();
		ActionType rightType = forDialer ? AppSettings.getInstance().getSwipeRightActionDialer() : AppSettings.getInstance().getSwipeRightContactsAction();

		// Compares by identity, so a null setting selects "--" at index 4, and a value not in the
		// table leaves the spinner's default selection.
		for(int i = 0; i < actionTypes.length; i++) {
			if(leftType == actionTypes[i]) {
				leftAction.setSelection(i);
				break;
			}
		}

		for(int i = 0; i < actionTypes.length; i++) {
			if(rightType == actionTypes[i]) {
				rightAction.setSelection(i);
				break;
			}
		}

		builder.setPositiveButton(android.R.string.ok, new SpinnerApplyListener(this, leftAction, actionTypes, forDialer, rightAction));
		builder.setNegativeButton(android.R.string.cancel, new EmptyClickListener(this));

		return builder.create();
	}
}
