/*
 * Chooses which VoIP app places a call. showVoipChoices filters the configured targets down to
 * installed, non-excluded apps, then opens the preferences screen when none remain, calls directly
 * when autoSend is set and exactly one remains, and otherwise shows this dialog. onCreateDialog
 * repeats the same filter to build its list, so the rows reflect the apps present at creation
 * time. The number and name travel in the arguments bundle, while the callback is a plain field.
 */
package com.brarilia.phonebook.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.brarilia.phonebook.PrefActivity;
import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.CallAppTarget;
import com.brarilia.phonebook.dialer.VoipEntries;
import com.brarilia.phonebook.sort.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VoipSelectDialog extends BaseDialogFragment
{
	/**
	 * Invoked by VoipItemClickListener after a call starts; it can be null.
	 */
	DialogInterface.OnClickListener callback;
	
	public static void showVoipChoices(FragmentManager fm, String phoneNumber, String displayName, boolean autoSend,
			DialogInterface.OnClickListener callback)
	{
		List<CallAppTarget> targets = VoipEntries.getTargets();
		List<CallAppTarget> adjustedTargets = new ArrayList<CallAppTarget>();

		Set<String> exclusions = AppSettings.getInstance().getExcludeVoipApps();
		for (CallAppTarget target: targets)
			if (!exclusions.contains(target.getPackageName()))
				if (target.isInstalled())
					adjustedTargets.add(target);

		// With nothing to choose from, the preferences activity is opened with the same screen
		// extra the neutral button uses, whatever autoSend is.
		if (adjustedTargets.isEmpty())
			fm.getActivity().startActivity(new Intent(fm.getActivity(), PrefActivity.class).putExtra("screen", 7));
		else if (autoSend && adjustedTargets.size() == 1)
			adjustedTargets.get(0).startCall(fm.getActivity(), phoneNumber);
		else
		{
			VoipSelectDialog vsf = new VoipSelectDialog();
			Bundle b = vsf.getArguments();
			b.putString("num", phoneNumber);
			b.putString("name", displayName);
			vsf.callback = callback;
			vsf.showDialog(fm);
		}
	}

	public static void showVoipForContact(FragmentManager fm, Contact c, boolean autoSend,
			DialogInterface.OnClickListener callback)
	{
		VoipPickerDialog.show(fm, c, autoSend, callback);
	}

	public static void showVoipForNumber(FragmentManager fm, String number, boolean autoSend,
			DialogInterface.OnClickListener callback)
	{
        // The title falls back to the raw number when no contact matches.
        Contact c = Contact.findContact(number);
        String name;

        if (c != null)
			name = c.getDisplayName(AppSettings.getInstance().isSortByLastName());
		else
			name = number;
		showVoipChoices(fm, number, name, autoSend, callback);
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		List<CallAppTarget> targets = VoipEntries.getTargets();
		ArrayList<CallAppTarget> adjustedTargets = new ArrayList<CallAppTarget>();

		/* Remove excluded and uninstalled apps */
		Set<String> exclusions = AppSettings.getInstance().getExcludeVoipApps();
		// The list is rebuilt here with the same filter, since only the number and name are kept
		// in the arguments.
		for (CallAppTarget i: targets)
			if (!exclusions.contains(i.getPackageName()))
				if (i.isInstalled())
					adjustedTargets.add(i);

		// Resource 0 goes unused because VoipSelectAdapter inflates its own row layout in getView.
		VoipSelectAdapter voipSelectAdapter = new VoipSelectAdapter(this, getActivity(), 0, adjustedTargets);

		String number = getArguments().getString("num");
		String name = getArguments().getString("name");
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
			.setTitle(getString(R.string.menu_call_to) + "(VoIP) - " + name)
			.setAdapter(voipSelectAdapter, new VoipItemClickListener(this, adjustedTargets, number))
			.setNeutralButton("...", new VoipSettingsListener(this))
			.setNegativeButton(android.R.string.cancel, new VoipCancelListener(this));
		return adb.create();
	}
	
}
