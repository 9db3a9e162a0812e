/*
 * onCreate wires the list, the OK and Cancel buttons and the search box to their listeners, then
 * loadContacts starts a PickContactTask. Each search edit restarts the load through
 * PickSearchWatcher, and the task fills contactAdapter when it finishes. OK then sends the
 * adapter's selection back through PickButtonListener.
 */
package com.brarilia.phonebook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.brarilia.phonebook.dialer.ActivityThemer;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.ui.ContactsListAdapter;
import com.brarilia.phonebook.ui.SearchBox;
import com.brarilia.phonebook.ui.SeekListView;

/**
 * Lets the user check contacts, with a search box, and returns their ids under cidsExtra. The
 * members of the group named by exceptGSortKeyExtra are left out; titleExtra titles the screen.
 */
public class PickContactActivity extends FragmentActivity
{
    public static final String exceptGSortKeyExtra = "except_group";
    public static final String titleExtra = "title";
    public static final String cidsExtra = "cids";

    SearchBox searchBar;
    SeekListView contactList;
    ContactsListAdapter contactAdapter;
    AsyncJob pickLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityThemer.applyTheme(this);
        setContentView(R.layout.pick_contact);

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(titleExtra));
        searchBar = findViewById(R.id.search_box);
        contactList = findViewById(R.id.list);

        // Selection mode is set before the adapter is attached; PickButtonListener later reads the
        // adapter's selection as the result.
        contactAdapter = new ContactsListAdapter(false);
        contactAdapter.refreshSettings();
        contactAdapter.setSelectionMode(true);
        contactList.getListView().setAdapter(contactAdapter);
        contactList.getListView().setOnItemClickListener(new ItemClickListener(this));

        ((Button) findViewById(R.id.ok)).setOnClickListener(new PickButtonListener(this, true));
        ((Button) findViewById(R.id.cancel)).setOnClickListener(new PickButtonListener(this, false));

        searchBar.getEditText().addTextChangedListener(new PickSearchWatcher(this));
        searchBar.show();
        // Runs last, after the adapter and search box exist, because the task reads the search
        // text now and writes its rows into contactAdapter.
        loadContacts();
    }

    /**
     * Reloads the rows for the current search text; a running load is cancelled first.
     */
    void loadContacts()
    {
        if (pickLoader != null)
            pickLoader.cancel();
        // The excluded group key and the query are read at call time, so each load uses the text
        // as it stands when the change arrived.
        pickLoader = new PickContactTask(this, getIntent().getStringExtra(exceptGSortKeyExtra),
                searchBar.getEditText().getText().toString());
        pickLoader.start(AsyncJob.T9);
    }
}
