/*
 * Shows the contacts of one group, lets the user add members or remove them in an edit mode, and
 * runs group-wide actions (ringtone, SMS, email) on the listed entries. onCreate finds the group
 * in GroupCache by the "sort_key" extra and finishes if none matches. It then makes
 * selectedContacts the adapter's item list and calls loadContacts, which builds a ContactFilter
 * from AppSettings and starts a GroupFilterTask. onStart and onStop add and remove one shared
 * listener on five repositories, and onResume restyles and reloads when the sort language or
 * last-name ordering changed. The ringtone flow stores contact ids before opening the picker,
 * keeps them in saved state, and applies them in onActivityResult under request code 2.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import gnu.trove.list.array.TLongArrayList;

import com.brarilia.phonebook.sort.AccountRepository;
import com.brarilia.phonebook.sort.CallLogRepository;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.ContactChangeListener;
import com.brarilia.phonebook.sort.ContactEntry;
import com.brarilia.phonebook.sort.ContactFilter;
import com.brarilia.phonebook.sort.ContactLoader;
import com.brarilia.phonebook.sort.GroupCache;
import com.brarilia.phonebook.sort.GroupInfo;
import com.brarilia.phonebook.sort.PresenceRepository;
import com.brarilia.phonebook.ui.ContactsListAdapter;
import com.brarilia.phonebook.ui.OnSwipeListener;
import com.brarilia.phonebook.ui.OverflowMenu;
import com.brarilia.phonebook.ui.SeekListView;
import com.brarilia.phonebook.ui.Theme;
import com.brarilia.phonebook.ui.ThemeManager;
import com.brarilia.phonebook.dialer.ActivityThemer;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.CompatHelper;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.dialer.SystemBarTinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class GroupContactsActivity extends FragmentActivity
{
    /**
     * Puts the group key under "sort_key", the same extra onCreate reads to look up the group in
     * GroupCache.
     */
    public static Intent newIntent(Context context, String groupKey)
    {
        Intent result = new Intent(context, GroupContactsActivity.class);
        result.putExtra("sort_key", groupKey);
        return result;
    }

    SeekListView contactList;
    ContactsListAdapter contactAdapter;
    /**
     * This is the adapter's item list, set in onCreate; the ringtone, SMS and email actions cast
     * its entries to ContactEntry.
     */
    ArrayList selectedContacts = new ArrayList();
    TextView titleView;
    ImageButton addButton;
    View editButtons;
    View actionButtons;
    Button okButton;
    Button cancelButton;
    ImageButton overflowButton;
    OverflowMenu overflowMenuHelper;
    SystemBarTinter systemBarTinter;

    GroupInfo group;
    Theme currentTheme;
    /**
     * Text size seen at the last check; onResume compares it with the current setting to decide
     * whether the list must be refreshed.
     */
    int lastVersion = AppSettings.getInstance().getTextSize();
    /**
     * A single instance is registered in onStart and removed in onStop, so the same object is
     * passed to every addListener and removeListener call.
     */
    ContactChangeListener dataListener = new GroupSelectListener(this);
    /**
     * Holds the latest load task so the next loadContacts call can cancel it or call
     * notifyIfQueued on it before starting a replacement.
     */
    AsyncJob groupLoader;
    /**
     * Last-name ordering in effect at the last load; onResume reloads when the setting no longer
     * matches it.
     */
    boolean lastPreferenceFlag = AppSettings.getInstance().isSortByLastName();

    /**
     * The current group's key goes in as the key to exclude. The picker result comes back under
     * request code 1, where onActivityResult adds the returned ids to the group.
     */
    void startPickContact()
    {
        Intent intent = new Intent(this, PickContactActivity.class);
        intent.putExtra(PickContactActivity.exceptGSortKeyExtra, group.sortKey);
        intent.putExtra(PickContactActivity.titleExtra, getString(R.string.title_add_to_group, group.title));
        startActivityForResult(intent, 1);
    }

    void loadContacts(boolean flush)
    {
        // With flush the running task is cancelled, otherwise notifyIfQueued is called on it; in
        // both cases a new task replaces it below.
        if (groupLoader != null)
        {
            if (flush)
                groupLoader.cancel();
            else
                groupLoader.notifyIfQueued();
        }

        ContactFilter filter = new ContactFilter();

        // The account filter is set only when removeAll changed the set. For example, accounts {A,
        // B, C} with B excluded leave {A, C}, which is applied; if no excluded account is present,
        // filter.accounts stays unset.
        Set accountNames = com.brarilia.phonebook.sort.Account.getAll();
        if (accountNames.removeAll(AppSettings.getInstance().getExcludeAccounts()))
            filter.accounts = accountNames;

        // The field is either true or null: with the setting off it is left null instead of being
        // set to false.
        filter.onlyWithNumber = AppSettings.getInstance().isOnlyWithNumber() ? true : null;

        // Restricts results to this one group; hidden groups still come from the settings.
        filter.groupKeys = Collections.singleton(group.sortKey);
        filter.hiddenGroups = AppSettings.getInstance().getHiddenGroups();

        boolean sortByLastName = AppSettings.getInstance().isSortByLastName();
        String lang = AppSettings.getInstance().getT9Lang();
        int sortOption = AppSettings.getInstance().getFilterSortOption();
        int additional = AppSettings.getInstance().getAdditionalFields();
        boolean strictMode = AppSettings.getInstance().isStrictMode();

        // Sort and display settings are read once and handed to the task, so later changes need a
        // new loadContacts call, which onResume makes for sort-key and last-name changes.
        groupLoader = new GroupFilterTask(this, filter, sortByLastName,
                lang, sortOption, additional, strictMode);
        groupLoader.start(AsyncJob.T9);
    }

    /**
     * Enabled: the adapter gets an EditModeCallback and selection mode, OK/Cancel replace the
     * action buttons, item clicks go to ItemClickListener and the context menu is off. Disabled:
     * the adapter's own click and context-menu listeners, the ones onCreate installs, are
     * restored; the callback is not reset.
     */
    void setEditMode(boolean enabled)
    {
        if (enabled)
        {
            contactAdapter.setCallback(new EditModeCallback(this));
            contactAdapter.setSelectionMode(true);
            editButtons.setVisibility(View.VISIBLE);
            actionButtons.setVisibility(View.GONE);
            contactList.getListView().setOnItemClickListener(new ItemClickListener(this));
            contactList.getListView().setOnCreateContextMenuListener(null);
        }
        else
        {
            contactAdapter.setSelectionMode(false);
            editButtons.setVisibility(View.GONE);
            actionButtons.setVisibility(View.VISIBLE);
            contactList.getListView().setOnItemClickListener(contactAdapter.itemClickListener);
            contactList.getListView().setOnCreateContextMenuListener(contactAdapter.contextMenuListener);
        }
    }

    /**
     * The theme is compared by reference. The same instance as last time returns false without
     * touching any view; otherwise every styled view is updated and true is returned, which
     * onResume uses to refresh the adapter.
     */
    boolean applyTheme()
    {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (currentTheme == theme)
            return false;

        currentTheme = theme;

        if (theme.getBoolean("show_wallpaper"))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);

        ViewGroup content = findViewById(android.R.id.content);
        theme.applyBackground(content.getChildAt(0), "content_bg");

        theme.applyBackground(findViewById(R.id.title_bar), "title_bar");
        titleView.setTextColor(theme.getColor("title_text_primary"));

        okButton.setTextColor(theme.getColorStateList("btn_text_default"));
        cancelButton.setTextColor(theme.getColorStateList("btn_text_default"));

        // Icon styles above 3 show the add button in the bottom bar. At 3 or below it is
        // INVISIBLE, so it keeps its space, and onPrepareOptionsMenu shows the Add menu item
        // instead.
        if (theme.getIconStyle() > 3)
        {
            addButton.setImageDrawable(theme.getDrawable("ic_new2"));
            addButton.setVisibility(View.VISIBLE);
        }
        else
        {
            addButton.setImageDrawable(null);
            addButton.setVisibility(View.INVISIBLE);
        }
        theme.applyBackground(addButton, "btn_bottom_action");

        theme.applyBackground(findViewById(R.id.bottom_bar), "bottom_bar");
        theme.applyBackground(okButton, "btn_default");
        theme.applyBackground(cancelButton, "btn_default");

        contactList.refresh();

        theme.applyBackground(overflowButton, "overflow_menu_bg");
        overflowButton.setImageDrawable(theme.getDrawable("ic_overflow_menu"));

        // View.setElevation exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            float elevation = theme.getDimension("top_bottom_bar_elevation");
            findViewById(R.id.title_bar).setElevation(elevation);
            findViewById(R.id.bottom_bar).setElevation(elevation);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK results are applied, but ringtoneContactIds is cleared below whatever the
        // result.
        if (resultCode == Activity.RESULT_OK)
        {
            // 1: contacts picked to add to the group
            if (requestCode == 1)
            {
                long[] cids = data.getLongArrayExtra(PickContactActivity.cidsExtra);
                // For the voicemail pseudo-group, picked contacts are flagged as send-to-voicemail
                // instead of being added through the group.
                if (TextUtils.equals(group.sortKey, "__vg_voicemail__"))
                {
                    Contact.setSendToVoicemail(new TLongArrayList(cids), true);
                }
                else
                {
                    group.addContacts(new TLongArrayList(cids));
                }
            }

            // 2: ringtone picked for all contacts of the group
            else if (requestCode == 2)
            {
                // The ids were captured when the picker opened and survive recreation through
                // onSaveInstanceState and onRestoreInstanceState; null means there is nothing to
                // apply.
                if (ringtoneContactIds != null)
                {
                    Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    ContactLoader.setRingtones(new TLongArrayList(ringtoneContactIds), ringtone);
                }
            }
        }

        // Cleared for every request code and result, so ids from a cancelled pick are never
        // applied by a later result.
        ringtoneContactIds = null;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Back first leaves edit mode, and only a press outside edit mode reaches the default
        // handling.
        if (contactAdapter.isSelectionMode())
            setEditMode(false);
        else
            super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        // Context-menu items that carry an intent are started directly. A start failure is ignored
        // and the item still counts as handled.
        Intent intent = item.getIntent();
        if (intent != null)
        {
            try
            {
                startActivity(intent);
            }
            catch (Exception e)
            {
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        ActivityThemer.applyTheme(this);

        setContentView(R.layout.group_contacts);

        String key = getIntent().getStringExtra("sort_key");
        // Linear search by sort key; TextUtils.equals also compares nulls, so a missing extra
        // matches only a group whose key is null.
        for (GroupInfo info : GroupCache.getInstance().getGroups())
        {
            if (TextUtils.equals(key, info.sortKey))
            {
                group = info;
                break;
            }
        }

        // With no matching group the activity finishes before any view is set up, and Android then
        // skips onStart and onResume for it.
        if (group == null)
        {
            finish();
            return;
        }

        contactAdapter = new ContactsListAdapter(true);
        contactAdapter.setItems(selectedContacts);
        contactAdapter.registerDataSetObserver(new DataSetObserverImpl(this));

        titleView = findViewById(R.id.title);
        contactList = findViewById(R.id.list);
        editButtons = findViewById(R.id.edit_buttons);
        actionButtons = findViewById(R.id.action_buttons);
        addButton = findViewById(R.id.add);
        okButton = editButtons.findViewById(R.id.ok);
        cancelButton = editButtons.findViewById(R.id.cancel);

        overflowButton = findViewById(R.id.overflow_menu);
        overflowMenuHelper = new OverflowMenu(this, overflowButton);

        contactList.getListView().setAdapter(contactAdapter);
        contactList.getListView().setOnItemClickListener(contactAdapter.itemClickListener);
        contactList.getListView().setOnCreateContextMenuListener(contactAdapter.contextMenuListener);
        // The list view's current swipe listener is read first and handed to SwipeListenerImpl
        // together with the activity.
        OnSwipeListener origListener = contactList.getListView().getOnSwipeListener();
        contactList.getListView().setOnSwipeListener(new SwipeListenerImpl(this, origListener));

        addButton.setOnClickListener(new AddClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        okButton.setOnClickListener(new OkClickListener(this));

        // onResume calls setSortKey again and reloads when it returns true.
        contactList.setSortKey(AppSettings.getInstance().getT9Lang());

        // The ungrouped pseudo-group gets no bottom bar, and onPrepareOptionsMenu also hides
        // Remove and Add for it.
        if (TextUtils.equals(group.sortKey, "__vg_ungrouped__"))
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);

        // groupLoader is still null here, so nothing is cancelled; this is the first load.
        loadContacts(true);

        systemBarTinter = new SystemBarTinter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.group_contacts, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        // From KitKat on, the menu opens the custom overflow popup instead, and returning false
        // keeps the system menu closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            overflowMenuHelper.showMenu();
            return false;
        }
        else
        {
            return super.onMenuOpened(featureId, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.add)
        {
            startPickContact();
        }

        else if (item.getItemId() == R.id.set_custom_ringtone)
        {
            try
            {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                // Takes one id per listed entry, in list order, before the picker opens; the
                // picker starts with the default ringtone selected.
                ringtoneContactIds = new long[selectedContacts.size()];
                int i = 0;
                for (ContactEntry entry: (ArrayList<ContactEntry>)selectedContacts)
                {
                    ringtoneContactIds[i++] = entry.contact.id;
                }
                startActivityForResult(intent, 2);
            }
            catch (Exception e)
            {
            }
        }

        else if (item.getItemId() == R.id.send_sms)
        {
            // PhoneUtils receives Contact objects, so each entry is unwrapped first; the email
            // branch below does the same.
            ArrayList contacts = new ArrayList(selectedContacts.size());
            for (ContactEntry entry: (ArrayList<ContactEntry>)selectedContacts)
            {
                contacts.add(entry.contact);
            }

            PhoneUtils.sendSms(this, contacts);
        }

        else if (item.getItemId() == R.id.send_email)
        {
            ArrayList contacts = new ArrayList(selectedContacts.size());
            for (ContactEntry entry: (ArrayList<ContactEntry>)selectedContacts)
            {
                contacts.add(entry.contact);
            }

            PhoneUtils.sendEmail(this, contacts);
        }

        else if (item.getItemId() == R.id.remove)
        {
            // Remove only switches into edit mode; the OK and Cancel listeners finish or abandon
            // the removal.
            setEditMode(true);
        }

        // Every branch falls through to the superclass, whose return value is used.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        // Any pending selection is dropped whenever the screen is paused.
        setEditMode(false);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Remove is offered only outside edit mode, with at least one contact listed, and never
        // for the ungrouped pseudo-group.
        menu.findItem(R.id.remove).
                setVisible(!contactAdapter.isSelectionMode()
                            && contactAdapter.getCount() > 0
                            && !TextUtils.equals(group.sortKey, "__vg_ungrouped__"));

        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme.getIconStyle() <= 3 && !TextUtils.equals(group.sortKey, "__vg_ungrouped__"))
            menu.findItem(R.id.add).setVisible(true);
        else
            menu.findItem(R.id.add).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    long[] ringtoneContactIds;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Restores ids saved while the ringtone picker was open; Bundle.getLongArray gives null
        // when the key is absent.
        ringtoneContactIds = savedInstanceState.getLongArray("cids");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        ActivityThemer.applyScreenOrientation(this);
        ActivityThemer.applyWindowFlags(this);

        // The theme is reloaded first so that applyTheme's reference check sees any new instance.
        ThemeManager.getInstance().reload();
        boolean themeChanged = applyTheme();

        if (AppSettings.getInstance().isDisplayOverflowMenuButton())
        {
            overflowButton.setVisibility(View.VISIBLE);
            CompatHelper.setNeedsMenuKey(getWindow(), false);
        }
        else
        {
            overflowButton.setVisibility(View.GONE);
            CompatHelper.setNeedsMenuKey(getWindow(), true);
        }

        // A changed text size or a new theme both need the adapter to re-read its settings and all
        // visible rows to be redrawn.
        if (lastVersion != AppSettings.getInstance().getTextSize() || themeChanged)
        {
            lastVersion = AppSettings.getInstance().getTextSize();
            contactAdapter.refreshSettings();
            contactList.getListView().invalidateViews();
        }

        boolean sortByLastName = AppSettings.getInstance().isSortByLastName();
        // setSortKey is the left operand, so it runs on every resume even when the name ordering
        // also changed.
        if (contactList.setSortKey(AppSettings.getInstance().getT9Lang()) || sortByLastName != lastPreferenceFlag)
            loadContacts(true);

        lastPreferenceFlag = sortByLastName;

        // Bit 1: tint the status bar, bit 2: tint the navigation bar
        int systemBarPreference = AppSettings.getInstance().getTintSystemBar();
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // Example: a preference of 3 tints both bars, 1 only the status bar, and 0 passes 0 for
        // both colors; the theme's fallback color is also 0.
        int statusBarColor = (systemBarPreference & 1) != 0
            ? theme.getColor("status_bar_color", 0) : 0;
        int naviBarColor = (systemBarPreference & 2) != 0
            ? theme.getColor("navi_bar_color", 0) : 0;
        systemBarTinter.setBarColors(statusBarColor, naviBarColor);

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saved only while a ringtone pick is pending, matching what onRestoreInstanceState reads
        // back.
        if (ringtoneContactIds != null)
            outState.putLongArray("cids", ringtoneContactIds);

        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        // Registration here is mirrored by removal in onStop, so updates reach the screen only
        // while it is started.
        ContactLoader.getInstance().addListener(dataListener);
        GroupCache.getInstance().addListener(dataListener);
        AccountRepository.getInstance().addListener(dataListener);
        CallLogRepository.getInstance().addListener(dataListener);
        PresenceRepository.getInstance().addListener(dataListener);

        super.onStart();
    }

    @Override
    protected void onStop()
    {
        // Edit mode is left on stop as well as on pause.
        setEditMode(false);

        ContactLoader.getInstance().removeListener(dataListener);
        GroupCache.getInstance().removeListener(dataListener);
        AccountRepository.getInstance().removeListener(dataListener);
        CallLogRepository.getInstance().removeListener(dataListener);
        PresenceRepository.getInstance().removeListener(dataListener);

        super.onStop();
    }
}
