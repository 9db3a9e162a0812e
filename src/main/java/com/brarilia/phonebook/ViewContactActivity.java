/*
 * Shows one contact's details, or a bare phone number when no contact matches, with a list of data
 * entries above a sliding drawer that holds the call history. The two static openers start it
 * either from a contact URI or from a number extra. onCreate wires the views and listeners, then
 * calls handleIntent, which sets the drawer state. handleIntent then either calls loadContact at
 * once or first asks the contact loader to reload while a cancelable progress dialog shows.
 * loadContact fills the shared entryItems and callLogEntries lists that the two adapters read. The
 * static activeInstance field keeps a single live instance, and one data listener is registered
 * with five repositories between onStart and onStop.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brarilia.phonebook.sort.AccountRepository;
import com.brarilia.phonebook.sort.CallLogRepository;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.ContactChangeListener;
import com.brarilia.phonebook.sort.ContactDataItem;
import com.brarilia.phonebook.sort.ContactLoader;
import com.brarilia.phonebook.sort.Displayable;
import com.brarilia.phonebook.sort.GroupCache;
import com.brarilia.phonebook.sort.GroupInfo;
import com.brarilia.phonebook.sort.IMDataItem;
import com.brarilia.phonebook.sort.OrganizationField;
import com.brarilia.phonebook.sort.PresenceRepository;
import com.brarilia.phonebook.sort.PresenceStatus;
import com.brarilia.phonebook.dialer.ActivityThemer;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.CompatHelper;
import com.brarilia.phonebook.ui.ContactPhoto;
import com.brarilia.phonebook.ui.ListDimens;
import com.brarilia.phonebook.ui.MyListView;
import com.brarilia.phonebook.ui.OverflowMenu;
import com.brarilia.phonebook.ui.SlidingDrawerHandle;
import com.brarilia.phonebook.ui.Theme;
import com.brarilia.phonebook.ui.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ViewContactActivity extends FragmentActivity
{
	/**
	 * Most recently created instance. onCreate finishes the previous one so only the newest screen
	 * stays, and onDestroy clears this field only if it still points at itself.
	 */
	static Activity activeInstance;

	/**
	 * Rows for the entry list. For a contact these are its Displayable data items and a ringtone
	 * row, sorted with EntryComparator; for a bare known number they are the integers 0 and 1.
	 */
	ArrayList entryItems = new ArrayList();
	/**
	 * Call log groups shown in the drawer, cleared and refilled on each loadContact.
	 */
	ArrayList callLogEntries = new ArrayList();
	ListRow rowArray[] = new ListRow[0];

	ListView callLogList, entryList;
	TextView displayNameView;
	EntryAdapter entryAdapter;
	CallLogAdapter callLogAdapter;
	SlidingDrawer callLogDrawer;
	TextView handleView;
	View callButton, smsButton, buttonsBar, editContactButton;
	ContactPhoto photoView;
	TextView companyView, titleView;
	/**
	 * Cached format-number setting, read in onCreate and refreshed in onResume; it chooses how a
	 * bare number is shown as the title.
	 */
	boolean numberFormatting;
	ProgressDialog loadingDialog;
	ImageButton overflowButton;
	OverflowMenu overflowMenuHelper;
	Theme currentTheme;
	/**
	 * Tint preferences seen on the last onResume, compared against the current ones to detect a
	 * change that needs the lists redrawn.
	 */
	boolean prevStatusBarPref, prevNavBarPref;
	com.brarilia.phonebook.dialer.SystemBarTinter barTinter;
	/**
	 * Incremented whenever the theme or tint settings change, and each increment is followed by
	 * invalidateViews on both lists.
	 */
	int themeVersion;
	/**
	 * Saved and restored under the key "cid"; onActivityResult stores a picked ringtone only when
	 * this is positive.
	 */
	long contactId;
	Contact contact;
	String number;
	/**
	 * Result of PhoneUtils.normalizeNumber on the number extra, used for contact lookup, call-log
	 * matching and menu visibility.
	 */
	String normalizedNumber;

	/**
	 * One listener object is added to five repositories in onStart and removed from the same five
	 * in onStop, so those calls must stay paired.
	 */
	ContactChangeListener dataChangeListener = new ViewContactChangeListener(this);

	/**
	 * When the external viewer setting is on, the URI goes to whatever activity handles
	 * ACTION_VIEW, and any failure such as a missing handler is dropped silently. Otherwise the
	 * intent is redirected to this activity, and the call log is opened only when both the caller
	 * asks for it and the switch-to-call-log setting allows it.
	 */
	public static void openContactUri (final Context aContext, final Uri uri, boolean aShowCallLog)
	{
		Intent tIntent;
		
		tIntent = new Intent (Intent.ACTION_VIEW, uri);
		{
			if (AppSettings.getInstance().isAllowExtContactViewer ())
			{
				try
				{
					aContext.startActivity (tIntent);
				}
				catch (final Exception e)
				{
					
				}
			}
			else 
			{
				
				aShowCallLog = AppSettings.getInstance().isSwitchToCallLog () && aShowCallLog;
				tIntent.setClass (aContext, ViewContactActivity.class);
				tIntent.putExtra ("show_call_log", aShowCallLog);
				aContext.startActivity (tIntent);
			}
		}
	}
		
	/**
	 * Opens this activity for a raw number; loadContact then looks for a matching contact or shows
	 * the number alone. The show_call_log flag is ANDed with the setting, as in openContactUri.
	 */
	public static void openContactByNumber (final Context aContext, final String aNumber, boolean aShowCallLog)
	{
		Intent tIntent;
		
		aShowCallLog = AppSettings.getInstance().isSwitchToCallLog () && aShowCallLog;
		tIntent = new Intent (aContext, ViewContactActivity.class);
		tIntent.putExtra ("number", aNumber);
		tIntent.putExtra ("show_call_log", aShowCallLog);
		aContext.startActivity (tIntent);
	}

	/**
	 * Rebuilds the whole screen from the current intent: it resolves the contact, then fills the
	 * header, the entry list and the call log drawer. It finishes the activity when a URI resolves
	 * to no contact, or when there is no URI and the normalized number is null.
	 */
	void loadContact ()
	{
		Uri uri;
		
		// Hidden up front so a previous contact's organization or number lookup does not linger.
		// Only an OrganizationField or the bare-number branch makes them visible again.
		companyView.setVisibility (View.GONE);
		titleView.setVisibility (View.GONE);
		uri = getIntent().getData();
		number = getIntent().getStringExtra ("number");
		normalizedNumber = com.brarilia.phonebook.dialer.PhoneUtils.normalizeNumber (number);
		contact = null;
		if (uri != null)
		{
			try
			{
				// ContentUris.parseId reads the last path segment as a long. A URI whose last
				// segment is not numeric throws here, and the catch leaves contact null so the
				// lookup-key search below can run.
				final long parsedId = ContentUris.parseId (uri);
				contact = ContactLoader.getInstance().getContact (parsedId);
			}
			catch (final Exception ex)
			{
				
			}
			// Fallback for lookup URIs. The URI is compared case-insensitively with the Contacts
			// lookup base, then the path is scanned for a "lookup" segment and the next segment is
			// taken as the key; for example, segments [contacts, lookup, K, 7] give the key K. The
			// labelled block lets a trailing "lookup" with no key leave both loops.
			if ((contact == null) && (uri.toString().toLowerCase().startsWith (ContactsContract.Contacts.CONTENT_LOOKUP_URI.toString().toLowerCase())))
			{
				label_1:
				{
					final List<String> segs = uri.getPathSegments();
					for (int i = 0; i < segs.size(); ++i)
					{
						if (segs.get (i).equalsIgnoreCase ("lookup") == false)
						{
							continue;
						}
						if (i + 1 >= segs.size())
						{
							break label_1;
						}
						final String lookupKey = segs.get (i + 1);
						// Linear scan over every loaded contact; the first one whose lookupKey
						// equals the key wins.
						Iterator lChItr = ContactLoader.getInstance().getContacts().iterator();
						while (lChItr.hasNext())
						{
							Contact candidate = (Contact)lChItr.next();
							if (!candidate.lookupKey.equals (lookupKey))
							{
								continue;
							}
							contact = candidate;
							break;
						}
						// Only the first "lookup" segment is used, whether or not a contact
						// matched.
						break;
					}
				}
			}
			// A URI that matches nothing closes the screen instead of showing it empty.
			if (contact == null)
			{
				finish();
				return;
			}
		}
		else if (!TextUtils.isEmpty (normalizedNumber))
		{
			// A non-empty normalized number is matched to a contact. If none matches, contact
			// stays null and the bare-number view below is used.
			contact = Contact.findContact (normalizedNumber);
		}
		else if (normalizedNumber == null)
		{
			// Reached only with no URI and a null normalized number. An empty but non-null number
			// falls through and is shown in the bare-number view.
			finish();
			return;
		}
		/** 是当前联系人。 */
		if (contact != null)
		{
			displayNameView.setText (contact.getDisplayName (AppSettings.getInstance().isSortByLastName()));
			editContactButton.setVisibility (View.VISIBLE);
			// INVISIBLE rather than GONE keeps the buttons' space in the bottom bar.
			if (contact.hasPhoneNumber)
			{
				callButton.setVisibility (View.VISIBLE);
				smsButton.setVisibility (View.VISIBLE);
			}
			else 
			{
				callButton.setVisibility (View.INVISIBLE);
				smsButton.setVisibility (View.INVISIBLE);
			}
			/** 收藏的联系人。 */
			if (contact.starred)
			{
				photoView.setTopLeftFlag (ThemeManager.getInstance().getCurrentTheme().getDrawable ("ic_star_big"));
			}
			else 
			{
				
				photoView.setTopLeftFlag (null);
			}
			entryItems.clear();
			// Each data item of the contact is examined once. Displayable items become entries, an
			// OrganizationField fills the header, and presence from the item and from its
			// aggregated items may add a presence row.
			final Iterator lDItr = contact.getDataOfType (ContactDataItem.class).iterator();
			while (lDItr.hasNext())
			{
				final ContactDataItem dataItem = (ContactDataItem)lDItr.next();
				if (dataItem instanceof Displayable)
				{
					entryItems.add (dataItem);
				}
				// If there are several OrganizationField items, the last one iterated sets the
				// header text.
				if (dataItem instanceof OrganizationField)
				{
					/** 公司名称与职位。 */
					OrganizationField organization;
					
					organization = (OrganizationField)dataItem;
					companyView.setText (organization.company);
					titleView.setText (organization.title);
					companyView.setVisibility (View.VISIBLE);
					titleView.setVisibility (View.VISIBLE);
				}
				/** 在线状态。 */
				PresenceStatus presence;
				
				presence = PresenceRepository.getInstance().getPresence (dataItem.dataId);
				if (presence != null)
				{
					int resId = ContactsContract.StatusUpdates.getPresenceIconResourceId (presence.status);
					// A presence row is added only when the status icon is neither invisible nor
					// offline, the capability equals 5 and the item is an IMDataItem. For example,
					// an available status with capability 5 passes, while an offline one does not.
					if ((resId != android.R.drawable.presence_invisible) && 
						(resId != android.R.drawable.presence_offline) && 
						(presence.capability == 5) && (dataItem instanceof IMDataItem))
					{
						final PresenceEntry presenceEntry = new PresenceEntry (this);
						presenceEntry.presence = presence;
						entryAdapter.add (presenceEntry);
					}
				}
				// Aggregated items get the same presence test; a null list skips straight to the
				// next data item.
				final List aggregatedDataList = dataItem.getAggregatedItems();
				if (aggregatedDataList == null)
				{
					continue;
				}
				Iterator lAggItr = aggregatedDataList.iterator();
				while (lAggItr.hasNext())
				{
					final ContactDataItem aggregatedData = (ContactDataItem)lAggItr.next();
					final PresenceStatus aggregatedPresence = PresenceRepository.getInstance().getPresence (aggregatedData.dataId);
					if (aggregatedPresence != null)
					{
						final int aggregatedResId = ContactsContract.StatusUpdates.getPresenceIconResourceId (aggregatedPresence.status);
						if (aggregatedResId != android.R.drawable.presence_invisible &&
							aggregatedResId != android.R.drawable.presence_offline &&
							aggregatedPresence.capability == 5 && aggregatedData instanceof IMDataItem)
						{
							final PresenceEntry presenceEntry = new PresenceEntry (this);
							presenceEntry.presence = aggregatedPresence;
							entryAdapter.add (presenceEntry);
						}
					}
				}
			}
			// Groups row: categories whose sortKey is in the hidden-groups setting are dropped,
			// and the rest are joined by commas, so titles Family and Work give "Family, Work".
			// With none left, the row shows the not-in-group text.
			final GroupsEntry groupsEntry = new GroupsEntry (this);
			final List<GroupInfo> categories = contact.getCategories();
			final List<GroupInfo> groups = new ArrayList<GroupInfo> ();
			final Set hiddenSystemGroups = AppSettings.getInstance().getHiddenGroups();
			for (final GroupInfo group : categories)
			{
				if (hiddenSystemGroups.contains (group.sortKey))
				{
					continue;
				}
				groups.add (group);
			}
			if (groups.isEmpty())
			{
				groupsEntry.text = getString (R.string.text_not_in_group);
			}
			else 
			{
				String label = "";
				for (final GroupInfo group : groups)
				{
					if (label.length() > 0)
					{
						label += ", ";
					}
					label += group.title;
				}
				groupsEntry.text = label;
			}
			entryAdapter.add (groupsEntry);
			// The ringtone row appears only for contacts with a phone number. A file: URI is named
			// by its last path segment. Any other URI is queried for its _display_name, and any
			// exception there is swallowed so the row falls back to the not-set text.
			if (contact.hasPhoneNumber)
			{
				final RingtoneEntry ringtoneEntry = new RingtoneEntry(this);
				ringtoneEntry.ringtoneUri = contact.getRingtone();
				if (!TextUtils.isEmpty (ringtoneEntry.ringtoneUri))
				{
					if (ringtoneEntry.ringtoneUri.startsWith ("file:"))
					{
						ringtoneEntry.title = Uri.parse (ringtoneEntry.ringtoneUri).getLastPathSegment();
					}
					else
					{
						try
						{
							final Cursor cursor = TheApp.instance.getContentResolver().query (Uri.parse (ringtoneEntry.ringtoneUri), new String[] { "_display_name" }, null, null, null);
							if (cursor.moveToFirst())
							{
								ringtoneEntry.title = cursor.getString (0);
							}
							cursor.close();
						}
						catch (Exception ex2)
						{
						}
					}
				}
				if (ringtoneEntry.title == null)
				{
					ringtoneEntry.title = getString (R.string.text_not_set);
				}
				entryItems.add (ringtoneEntry);
			}
			// Sorting after every row has been added lets EntryComparator alone decide the final
			// order before the adapter is told to refresh.
			Collections.sort (entryItems, new EntryComparator(this));
			entryAdapter.notifyDataSetChanged();
		}
		else
		{
			// Bare-number view: the title shows the unknown-number text, the formatted number or
			// the raw number, depending on numberFormatting.
			if (com.brarilia.phonebook.dialer.PhoneUtils.isUnknownNumber (number))
			{
				displayNameView.setText (R.string.unknown_number);
			}
			else if (numberFormatting)
			{
				com.brarilia.phonebook.dialer.ViewUpdater.setTextWithPrefix (displayNameView, number, null);
			}
			else
			{
				displayNameView.setText (number);
			}
			// For an unknown normalized number there is nothing to call or text, so the buttons
			// are hidden and the entry list is emptied. Otherwise the placeholder rows 0 and 1 are
			// shown and the company line is filled by a lookup on the number.
			if (com.brarilia.phonebook.dialer.PhoneUtils.isUnknownNumber (normalizedNumber))
			{
				callButton.setVisibility (View.INVISIBLE);
				smsButton.setVisibility (View.INVISIBLE);
				entryItems.clear();
				entryAdapter.notifyDataSetChanged();
			}
			else
			{
				entryItems.clear();
				entryItems.add (0);
				entryItems.add (1);
				entryAdapter.notifyDataSetChanged();
				companyView.setVisibility (View.VISIBLE);
				com.brarilia.phonebook.dialer.ViewUpdater.setTextOrLookup (companyView, normalizedNumber, null, true);
			}
			// Without a contact there is no star flag and no edit button.
			photoView.setTopLeftFlag (null);
			editContactButton.setVisibility (View.GONE);
		}
		// Runs for both branches. Both theme placeholders are passed so setContactImage can choose
		// between them, including when contact is null.
		com.brarilia.phonebook.dialer.ViewUpdater.setContactImage (photoView, contact, ThemeManager.getInstance().getCurrentTheme().getDrawable ("photo_placeholder"), ThemeManager.getInstance().getCurrentTheme().getDrawable ("photo_placeholder_unknown"), false);
		// The drawer is hidden only for a contact without phone numbers; a bare number still gets
		// its call history.
		if (contact != null && !contact.hasPhoneNumber)
		{
			callLogDrawer.setVisibility (View.INVISIBLE);
		}
		else
		{
			callLogDrawer.setVisibility (View.VISIBLE);
			callLogEntries.clear();
			List groups;
			// Without a contact, the call groups come from matching the normalized number against
			// the whole call log; with a contact, they come from its own calls.
			if (contact == null)
			{
				groups = CallLogRepository.getInstance().getCallLog().findAllMatches (normalizedNumber, true);
			}
			else
			{
				groups = contact.getCalls();
			}
			// Read right after the clear above. When reverse ordering is enabled, the list is then
			// scrolled to its last row.
			final boolean needScroll = callLogEntries.isEmpty();
			boolean reverseCallLog = AppSettings.getInstance().isReverseCallLog();
			if (groups != null)
			{
				if (reverseCallLog)
				{
					// Sorted before copying, so callLogEntries takes the reordered sequence.
					Collections.sort (groups, new DescendingComparator(null));
				}
				callLogEntries.addAll (groups);
			}
			callLogAdapter.notifyDataSetChanged();
			if (needScroll && reverseCallLog)
			{
				callLogList.setSelection (callLogList.getCount());
			}
		}
	}
	
	/**
	 * Drawer state: a new intent or a fresh start follows the show_call_log extra, while a
	 * recreated activity restores the saved drawerState. Then, if the loader is not ready, an
	 * indeterminate cancelable progress dialog is shown and a reload is requested; otherwise
	 * loadContact runs at once.
	 */
	void handleIntent (final Intent intent, final boolean newIntent, final Bundle instanceState)
	{
		if (newIntent || instanceState == null)
		{
			if (intent.getBooleanExtra ("show_call_log", false))
			{
				callLogDrawer.open();
			}
			else
			{
				callLogDrawer.close();
			}
		}
		else if (instanceState.getBoolean ("drawerState", false))
		{
			callLogDrawer.open();
		}
		else
		{
			callLogDrawer.close();
		}
		if (!ContactLoader.getInstance().isLoaded())
		{
			(loadingDialog = ProgressDialog.show (this, "", "", true, true)).setOnCancelListener (new LoadingCancelListener(this));
			ContactLoader.getInstance().reload();
		}
		else
		{
			loadContact();
		}
	}
	
	/** 是否已经改变主题。 */
	boolean applyTheme ()
	{
		// Work is done only when the current theme object differs from the one last applied, so
		// repeated onResume calls cost little; the return value tells onResume whether to redraw
		// the lists.
		boolean showWallpaper;
		boolean changed = false;
		Theme theme;
		
		theme = ThemeManager.getInstance().getCurrentTheme();
		if (currentTheme != theme)
		{
			changed = true;
			currentTheme = theme;
			// With clip_overlapped, the drawer handle reports its position to
			// DrawerPositionListener. Otherwise that listener is removed and the entry list's clip
			// rect is reset with -1 values.
			if (theme.getBoolean ("clip_overlapped"))
			{
				((SlidingDrawerHandle)callLogDrawer.getHandle()).setOnPositionChangedListener (new DrawerPositionListener(this));
			}
			else
			{
				((SlidingDrawerHandle)callLogDrawer.getHandle()).setOnPositionChangedListener (null);
				((MyListView)entryList).setClipRect (-1, -1, -1, -1);
			}
			/** 显示壁纸背景。 */
			showWallpaper = theme.getBoolean ("show_wallpaper");
			// The flag is cleared in the other case so that switching themes removes it.
			if (showWallpaper)
			{
				getWindow().addFlags (WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
			}
			else
			{
				getWindow().clearFlags (WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
			}
			// The first child of the content frame is the layout root inflated by setContentView,
			// so its background gets content_bg.
			theme.applyBackground (((ViewGroup)this.findViewById (android.R.id.content)).getChildAt (0), "content_bg");
			theme.applyBackground (findViewById (R.id.title_bar), "view_contact_title_bar");
			theme.applyBackground (entryList, "list_bg");
			entryList.setDivider (theme.getDrawable ("list_divider"));
			// Themes above version 2 use list_divider_height2 and older ones use
			// list_divider_height; the same rule is repeated for the call log list.
			if (theme.getVersion () > 2)
			{
				entryList.setDividerHeight (theme.getDimensionPixelSize ("list_divider_height2"));
			}
			else
			{
				entryList.setDividerHeight (theme.getDimensionPixelSize ("list_divider_height"));
			}
			entryList.setCacheColorHint (theme.getColor ("list_cache_color_hint", 0));
			entryList.setSelector (theme.getDrawable ("list_selector"));
			entryList.setDrawSelectorOnTop (theme.getBoolean ("list_draw_selector_on_top"));
			theme.applyBackground (callLogList, "list_bg");
			callLogList.setDivider (theme.getDrawable ("list_divider"));
			if (theme.getVersion () > 2)
			{
				callLogList.setDividerHeight (theme.getDimensionPixelSize ("list_divider_height2"));
			}
			else
			{
				callLogList.setDividerHeight (theme.getDimensionPixelSize ("list_divider_height"));
			}
			callLogList.setCacheColorHint (theme.getColor ("list_cache_color_hint", 0));
			callLogList.setSelector (theme.getDrawable ("list_selector"));
			callLogList.setDrawSelectorOnTop (theme.getBoolean ("list_draw_selector_on_top"));
			// Both button labels share one color state list. setCompoundDrawables uses each
			// drawable's own bounds, so each icon is fitted to its text before it is set as the
			// left drawable.
			final ColorStateList cs = theme.getColorStateList ("btn_text_default");
			final TextView callText = callButton.findViewById (R.id.text);
			callText.setTextColor (cs);
			final Drawable callIcon = theme.getDrawable ("ic_call");
			com.brarilia.phonebook.dialer.ActivityThemer.fitDrawableToText (callText, callIcon);
			callText.setCompoundDrawables (callIcon, null, null, null);
			final TextView smsText = smsButton.findViewById (R.id.text);
			smsText.setTextColor (cs);
			final Drawable smsIcon = theme.getDrawable ("ic_sms");
			com.brarilia.phonebook.dialer.ActivityThemer.fitDrawableToText (smsText, smsIcon);
			smsText.setCompoundDrawables (smsIcon, null, null, null);
			theme.getColorStateList ("btn_text_on_content_bg");
			handleView.setTextColor (theme.getColorStateList ("btn_text_call_log_handle"));
			theme.applyBackground (buttonsBar, "bottom_bar");
			theme.applyBackground (callButton, "btn_default");
			theme.applyBackground (smsButton, "btn_default");
			theme.applyBackground (callLogDrawer.getHandle(), "call_log_handle");
			theme.applyBackground (editContactButton, "btn_edit_contact");
			theme.applyBackground (photoView, "photo_bg");
			photoView.setOval (theme.getBoolean ("round_photo"));
			displayNameView.setTextColor (theme.getColorStateList ("view_contact_title_text_primary"));
			titleView.setTextColor (theme.getColorStateList ("view_contact_title_text_secondary"));
			companyView.setTextColor (theme.getColorStateList ("view_contact_title_text_secondary"));
			// ListDimens supplies pixel sizes, hence COMPLEX_UNIT_PX.
			displayNameView.setTextSize (TypedValue.COMPLEX_UNIT_PX, ListDimens.getPrimaryDimen());
			titleView.setTextSize (TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			companyView.setTextSize (TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			photoView.setForeground (theme.getDrawable ("photo_foreground_big"));
			theme.applyBackground (overflowButton, "overflow_menu_bg");
			overflowButton.setImageDrawable (theme.getDrawable ("ic_overflow_menu"));
			// setElevation exists only from Lollipop onward; the title bar and the buttons bar get
			// the same elevation.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				final float bottomBarElevation = theme.getDimension ("top_bottom_bar_elevation");
				findViewById (R.id.title_bar).setElevation (bottomBarElevation);
				buttonsBar.setElevation (bottomBarElevation);
			}
		}
		return changed;
	}

	protected void onActivityResult (final int requestCode, final int resultCode, final Intent data)
	{
		// Only request code 1, RESULT_OK and a positive contactId store the picked ringtone.
		if (resultCode == Activity.RESULT_OK && requestCode == 1 && contactId > 0L)
		{
			// The ringtone picker's standard extra carries the chosen URI, which is null when
			// silent is picked.
			final Uri ringtone = data.getParcelableExtra ("android.intent.extra.ringtone.PICKED_URI");
			Contact.setRingtone (contactId, ringtone);
		}
		super.onActivityResult (requestCode, resultCode, data);
	}

	/**
	 * A menu item carrying an intent is launched directly and counts as handled even if
	 * startActivity throws; other items go to the superclass.
	 */
	public boolean onContextItemSelected (final MenuItem item)
	{
		boolean handled = true;
		if (item.getIntent() != null)
		{
			try
			{
				this.startActivity (item.getIntent());
			}
			catch (Exception ex)
			{
			}
		}
		else
		{
			handled = super.onContextItemSelected (item);
		}
		return handled;
	}

	protected void onCreate (Bundle savedInstanceState)
	{
		// Finishing the prior instance keeps a single contact screen, and any exception from that
		// is ignored so creation always goes on.
		if (activeInstance != null)
		{
			try
			{
				activeInstance.finish();
				activeInstance = null;
			}
			catch (Exception ex) {}
		}
		
		activeInstance = this;
		// The window background is made transparent; the visible background comes from content_bg
		// in applyTheme.
		this.getWindow().setBackgroundDrawableResource (android.R.color.transparent);
		super.onCreate (savedInstanceState);
		com.brarilia.phonebook.dialer.ActivityThemer.applyTheme (this);
		this.setContentView (R.layout.view_contact);
		this.callLogList = this.findViewById (R.id.calllog_list);
		this.entryList = this.findViewById (R.id.entry_list);
		this.displayNameView = this.findViewById (R.id.display_name);
		this.callLogDrawer = this.findViewById (R.id.calllog_drawer);
		this.handleView = this.findViewById (R.id.handle);
		this.callButton = this.findViewById (R.id.call);
		this.smsButton = this.findViewById (R.id.sms);
		this.buttonsBar = this.findViewById (R.id.buttons);
		this.photoView = this.findViewById (R.id.photo);
		this.editContactButton = this.findViewById (R.id.edit_contact);
		this.companyView = this.findViewById (R.id.company);
		this.titleView = this.findViewById (R.id.title);
		this.overflowButton = this.findViewById (R.id.overflow_menu);
		this.overflowMenuHelper = new OverflowMenu (this, this.overflowButton);
		this.entryAdapter = new EntryAdapter (this);
		this.callLogAdapter = new CallLogAdapter (this);
		this.callLogAdapter.registerDataSetObserver (new CallLogObserver(this));
		this.callLogList.setAdapter (this.callLogAdapter);
		// A blank, non-selectable footer adds bottom padding, and footer dividers are turned off
		// so no line shows above it. On older Android versions addFooterView must come before
		// setAdapter.
		final View view = new View(this);
		view.setMinimumHeight (this.getResources().getDimensionPixelSize (R.dimen.view_contact_entry_bottom_padding));
		this.entryList.setFooterDividersEnabled (false);
		this.entryList.addFooterView (view, null, false);
		this.entryList.setAdapter (this.entryAdapter);
		// One scroll listener instance serves both lists.
		final ListScrollListener scrollListener = new ListScrollListener(this);
		this.callLogList.setOnScrollListener (scrollListener);
		this.entryList.setOnScrollListener (scrollListener);
		this.callLogList.setOnItemClickListener (new CallLogClickListener(this));
		this.callLogList.setOnCreateContextMenuListener (new CallLogContextMenuListener(this));
		this.entryList.setOnItemClickListener (new EntryClickListener(this));
		this.entryList.setOnCreateContextMenuListener (new EntryContextMenuListener(this));
		this.callButton.setOnClickListener (new CallClickListener(this));
		this.callButton.setOnLongClickListener (new CallLongClickListener(this));
		this.smsButton.setOnClickListener (new SmsClickListener(this));
		this.editContactButton.setOnClickListener (new EditContactClickListener(this));
		this.photoView.setOnClickListener (new PhotoClickListener(this));
		// Read before handleIntent because loadContact uses it to format a bare number.
		this.numberFormatting = AppSettings.getInstance().isFormatNumber();
		// false marks this as the launch intent, so with a saved state the drawer position is
		// restored from that state.
		this.handleIntent (this.getIntent(), false, savedInstanceState);
		// The NDEF push callback is registered only on Ice Cream Sandwich and later, and only when
		// the device has an NFC adapter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter (this.getApplicationContext());
			if (nfcAdapter != null)
			{
				nfcAdapter.setNdefPushMessageCallback (new ContactNdefCallback(this), this);
			}
		}
		// Created after the content view exists; onResume sets its colors.
		this.barTinter = new com.brarilia.phonebook.dialer.SystemBarTinter (this);
	}

	public boolean onCreateOptionsMenu (final Menu menu)
	{
		this.getMenuInflater().inflate (R.menu.view_contact, menu);
		return super.onCreateOptionsMenu (menu);
	}

	protected void onDestroy()
	{
		// Cleared only if it still points at this instance, since a newer onCreate may already
		// have replaced it.
		if (ViewContactActivity.activeInstance == this)
		{
			ViewContactActivity.activeInstance = null;
		}
		super.onDestroy();
	}

	public boolean onKeyDown (final int keyCode, final KeyEvent event)
	{
		boolean handled = true;
		// A hardware call key acts like a tap on the call button.
		if (DialActivity.isCallKey (keyCode))
		{
			this.callButton.performClick();
		}
		else
		{
			handled = super.onKeyDown (keyCode, event);
		}
		return handled;
	}

	public boolean onMenuOpened (final int featureId, final Menu menu)
	{
		boolean result;
		// On KitKat and later the menu key opens the custom overflow popup, and returning false
		// keeps the system menu from showing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			this.overflowMenuHelper.showMenu();
			result = false;
		}
		else
		{
			result = super.onMenuOpened (featureId, menu);
		}
		return result;
	}

	protected void onNewIntent (final Intent intent)
	{
		// setIntent comes first so that loadContact, which reads getIntent, sees the new data;
		// true makes the drawer follow the new extra.
		this.setIntent (intent);
		this.handleIntent (intent, true, null);
		super.onNewIntent (intent);
	}
	
	public boolean onOptionsItemSelected (final MenuItem item)
	{
		boolean handled = true;
		// Same handling as context items: an attached intent is launched and any failure is
		// ignored.
		final Intent intent = item.getIntent();
		if (intent != null)
		{
			try
			{
				this.startActivity (intent);
			}
			catch (Exception ex)
			{
			}
		}
		else
		{
			handled = super.onOptionsItemSelected (item);
		}
		return handled;
	}
	
	protected void onPause()
	{
		super.onPause();
	}

	public boolean onPrepareOptionsMenu (final Menu menu)
	{
		// Edit, delete and star need a contact, while share and appointment are also allowed for a
		// known bare number. Listeners are bound again on every prepare so they act on the contact
		// loaded at that moment.
		final Contact contact = this.contact;
		menu.findItem (R.id.edit_contact).setVisible (contact != null);
		menu.findItem (R.id.delete_contact).setVisible (contact != null);
		menu.findItem (R.id.share).setVisible (contact != null || !com.brarilia.phonebook.dialer.PhoneUtils.isUnknownNumber (normalizedNumber));
		menu.findItem (R.id.star).setVisible (contact != null);
		menu.findItem (R.id.create_appointment).setVisible (contact != null || !com.brarilia.phonebook.dialer.PhoneUtils.isUnknownNumber (normalizedNumber));
		if (contact == null)
		{
			if (!com.brarilia.phonebook.dialer.PhoneUtils.isUnknownNumber (normalizedNumber))
			{
				menu.findItem (R.id.share).setOnMenuItemClickListener (new ShareNumberMenuListener(this));
				menu.findItem (R.id.create_appointment).setOnMenuItemClickListener (new AppointmentNumberMenuListener(this));
			}
		}
		else
		{
			// Title and icon follow the starred state: remove-from-favorites with a clear icon
			// when starred, add-to-favorites with a plus icon otherwise.
			menu.findItem (R.id.star).setTitle (contact.starred ? R.string.menu_remove_from_favorites : R.string.menu_add_to_favorites).setIcon (contact.starred ? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.ic_menu_add).setOnMenuItemClickListener (new StarMenuListener(this, contact));
			menu.findItem (R.id.edit_contact).setOnMenuItemClickListener (new EditMenuListener(this, contact));
			menu.findItem (R.id.delete_contact).setOnMenuItemClickListener (new DeleteMenuListener(this, contact));
			menu.findItem (R.id.create_appointment).setOnMenuItemClickListener (new AppointmentMenuListener(this, contact));
			menu.findItem (R.id.share).setOnMenuItemClickListener (new ShareMenuListener(this, contact));
		}
		return super.onPrepareOptionsMenu (menu);
	}

	protected void onRestoreInstanceState (final Bundle savedInstanceState)
	{
		// Restores the contactId that onSaveInstanceState stored under the same key.
		this.contactId = savedInstanceState.getLong ("cid");
		super.onRestoreInstanceState (savedInstanceState);
	}

	protected void onResume()
	{
		ActivityThemer.applyScreenOrientation (this);
		ActivityThemer.applyWindowFlags (this);
		// While the on-screen overflow button is shown, the window stops asking for a legacy menu
		// key, and the other way round.
		if (AppSettings.getInstance().isDisplayOverflowMenuButton())
		{
			this.overflowButton.setVisibility (View.VISIBLE);
			CompatHelper.setNeedsMenuKey (this.getWindow(), false);
		}
		else
		{
			this.overflowButton.setVisibility (View.GONE);
			CompatHelper.setNeedsMenuKey (this.getWindow(), true);
		}
		// Themes are reloaded on every resume. applyTheme then reports whether the current theme
		// object changed.
		ThemeManager.getInstance().reload();
		final boolean themeChanged = this.applyTheme();
		this.numberFormatting = AppSettings.getInstance().isFormatNumber();
		// The tint setting is a bit mask: 0x1 tints the status bar and 0x2 the navigation bar. For
		// example, 3 tints both bars and 2 tints only the navigation bar.
		final boolean statusBarPref = (AppSettings.getInstance().getTintSystemBar() & 0x1) != 0;
		final boolean navBarPref = (AppSettings.getInstance().getTintSystemBar() & 0x2) != 0;
		/** 更新【联系人详细资料】界面。 */
		if (themeChanged || statusBarPref != this.prevStatusBarPref || navBarPref != this.prevNavBarPref)
		{
			// Any theme or tint change updates the stored preferences, bumps themeVersion and
			// redraws the visible rows of both lists.
			this.prevStatusBarPref = statusBarPref;
			this.prevNavBarPref = navBarPref;
			++this.themeVersion;
			this.entryList.invalidateViews();
			this.callLogList.invalidateViews();
		}
		final int tintFlags = AppSettings.getInstance().getTintSystemBar();
		final Theme theme = ThemeManager.getInstance().getCurrentTheme();
		// Colors stay 0 for a bar whose bit is clear. Otherwise the theme supplies the color, with
		// 0 as its default.
		int statusBarColor = 0;
		int navBarColor = 0;
		if ((tintFlags & 0x1) != 0x0)
		{
			statusBarColor = theme.getColor ("status_bar_color", 0);
		}
		if ((tintFlags & 0x2) != 0x0)
		{
			navBarColor = theme.getColor ("navi_bar_color", 0);
		}
		(barTinter).setBarColors (statusBarColor, navBarColor);
		super.onResume();
	}

	protected void onSaveInstanceState (final Bundle outState)
	{
		// Saves contactId and whether the drawer is open; handleIntent reads drawerState when the
		// activity is recreated.
		outState.putLong ("cid", this.contactId);
		outState.putBoolean ("drawerState", this.callLogDrawer.isOpened());
		super.onSaveInstanceState (outState);
	}

	protected void onStart()
	{
		// Each repository gets the same listener here, and onStop removes it from all five, so
		// callbacks arrive only between start and stop.
		ContactLoader.getInstance().addListener(dataChangeListener);
		AccountRepository.getInstance().addListener(dataChangeListener);
		CallLogRepository.getInstance().addListener (dataChangeListener);
		GroupCache.getInstance().addListener(dataChangeListener);
		PresenceRepository.getInstance().addListener(dataChangeListener);
		super.onStart();
	}

	protected void onStop()
	{
		ContactLoader.getInstance().removeListener(dataChangeListener);
		AccountRepository.getInstance().removeListener(dataChangeListener);
		CallLogRepository.getInstance().removeListener (dataChangeListener);
		GroupCache.getInstance().removeListener(dataChangeListener);
		PresenceRepository.getInstance().removeListener(dataChangeListener);
		super.onStop();
	}
}
