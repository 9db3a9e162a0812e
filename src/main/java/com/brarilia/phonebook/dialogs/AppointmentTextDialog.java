/*
 * Shows an editable appointment title and description, prefilled from AppSettings; OK saves
 * through AppointmentSaveListener and Cancel goes through AppointmentCancelListener, and both end
 * in onButtonClicked. newInstance creates and shows the dialog in one call.
 */
package com.brarilia.phonebook.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialer.AppSettings;

public class AppointmentTextDialog extends BaseDialogFragment
{
	public static AppointmentTextDialog newInstance(FragmentManager fm)
	{
		AppointmentTextDialog dialog = new AppointmentTextDialog();
		dialog.showDialog(fm);
		return dialog;
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
	{
        // The content view is built here and handed to the save listener, so OK reads back exactly
        // these two text fields.
        View content = View.inflate(getActivity(), R.layout.appointment_text, null);
        ((TextView)content.findViewById(R.id.title)).setText(AppSettings.getInstance().getAppointmentTitle());
        ((TextView)content.findViewById(R.id.desc)).setText(AppSettings.getInstance().getAppointmentDesc());
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.pref_title_appointment_text)
            .setView(content)
            .setPositiveButton(android.R.string.ok, new AppointmentSaveListener(this, content))
            .setNegativeButton(android.R.string.cancel, new AppointmentCancelListener(this));
		return adb.create();
	}

}
