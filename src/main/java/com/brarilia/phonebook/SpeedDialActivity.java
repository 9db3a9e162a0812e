/*
 * onStart registers the change observer and rebuilds entries from AppSettings, onStop unregisters
 * it, and onResume re-reads the layout setting and the theme before redrawing. A key gets its
 * number either from a contact picker (assignSpeedDial, completed in onActivityResult) or from a
 * typed dialog (setSpeedDial, completed by SpeedDialNumberEntryListener); both paths write
 * AppSettings and then call reloadKeys.
 */
package com.brarilia.phonebook;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brarilia.phonebook.dialer.ActivityThemer;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.sort.AccountRepository;
import com.brarilia.phonebook.sort.ContactChangeListener;
import com.brarilia.phonebook.sort.ContactLoader;
import com.brarilia.phonebook.ui.Theme;
import com.brarilia.phonebook.ui.ThemeManager;

import java.util.ArrayList;

/**
 * The speed dial keys: key 1 (voicemail when empty) and every key 2..99 that has a slot. A slot
 * holds a number, or "" while empty; a missing slot (null) is not listed.
 */
public class SpeedDialActivity extends FragmentActivity
{
	static final int REQUEST_PICK_PHONE = 1;

	ListView listView;
	int themeVersion;
	boolean roundPhoto;
	boolean useNewLayout;
	Theme currentTheme;
	/**
	 * Key waiting for the picker's answer: written by assignSpeedDial and read by
	 * onActivityResult.
	 */
	int pendingKey;

	/**
	 * Passed to the adapter at creation; reloadKeys clears and refills this same object, then
	 * notifies the adapter.
	 */
	ArrayList<SpeedDialEntry> entries = new ArrayList<SpeedDialEntry>();
	SpeedDialAdapter adapter;
	ContactChangeListener uriObserver = new SpeedDialUriObserver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityThemer.applyTheme(this);
		setContentView(R.layout.speed_dial);
		listView = findViewById(R.id.list);
		adapter = new SpeedDialAdapter(this, this, R.layout.speed_dial_entry2, entries);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		listView.setOnCreateContextMenuListener(new SpeedDialItemContextMenu(this));

		View addButton = findViewById(R.id.add);
		addButton.setOnClickListener(new ContextMenuClickListener(this));
		addButton.setOnCreateContextMenuListener(new SpeedDialContextMenuBuilder(this));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Paired with the removals in onStop, so change callbacks arrive only while the screen is
		// started.
		ContactLoader.getInstance().addListener(uriObserver);
		AccountRepository.getInstance().addListener(uriObserver);
		reloadKeys();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		ContactLoader.getInstance().removeListener(uriObserver);
		AccountRepository.getInstance().removeListener(uriObserver);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		useNewLayout = AppSettings.getInstance().isFormatNumber();
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		// A new theme object makes the adapter build its rows again.
		if(currentTheme != theme)
		{
			currentTheme = theme;
			themeVersion++;
			roundPhoto = theme.getBoolean("round_photo");
		}
		// Runs even when the theme is unchanged, so the rows are redrawn with the freshly read
		// layout value.
		adapter.notifyDataSetChanged();
	}

	void reloadKeys()
	{
		entries.clear();
		for(int key = 1; key <= 99; key++)
		{
			String number = AppSettings.getInstance().getSpeedDial(key);
			// Multiples of 10 are never listed, key 1 always is, and other keys only when a slot
			// is stored. For example, key 1 unset shows as "", key 20 never shows, key 25 set to
			// "" shows empty, and key 26 with null is skipped, giving at most 90 rows.
			if(key % 10 != 0 && (key == 1 || number != null))
			{
				SpeedDialEntry entry = new SpeedDialEntry(this);
				entry.key = key;
				entry.number = number == null ? "" : number;
				entries.add(entry);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Lets the user pick a phone number of a contact; onActivityResult stores it under the key.
	 */
	void assignSpeedDial(int key)
	{
		pendingKey = key;
		try
		{
			// Any failure to start the picker, such as no app handling the pick, is swallowed,
			// which leaves pendingKey set and the screen unchanged.
			startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), REQUEST_PICK_PHONE);
		}
		catch (Exception ex) {}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's answer with a content Uri is handled; a cancelled pick changes nothing
		// and skips the reload.
		if(requestCode == REQUEST_PICK_PHONE && resultCode == RESULT_OK && data != null && data.getData() != null)
		{
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { Phone.NUMBER }, null, null, null);
			if(cursor != null)
			{
				// Only the first row's number is stored; an empty cursor stores nothing, but the
				// list is still rebuilt below.
				if(cursor.moveToFirst())
				{
					AppSettings.getInstance().setSpeedDial(pendingKey, cursor.getString(0));
				}
				cursor.close();
			}
			reloadKeys();
		}
	}

	/**
	 * Asks for the key's number, starting from the given one; OK stores it.
	 */
	void setSpeedDial(int key, String number)
	{
		EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		input.setText(number);
		// Cancel has no listener, so it only closes the dialog.
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.speed_dial_number_title, key))
			.setView(input)
			.setPositiveButton(android.R.string.ok, new SpeedDialNumberEntryListener(this, key, input))
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}
}
