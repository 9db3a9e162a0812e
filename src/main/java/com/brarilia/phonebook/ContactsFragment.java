/*
 * Shows the contact list with a search box and rebuilds it through a background query job whenever
 * loadItems runs. It also offers a delete mode driven by the host activity's action bar.
 * onCreateView builds a ContactsListHolder that owns the views and the adapter; onDestroyView
 * nulls it, so each method that touches it checks for null first. The same data listener is
 * registered with five data sources in onStart and removed from the same five in onStop. Delete
 * mode swaps the list's click and context-menu listeners, and restoreNormalMode puts the adapter's
 * own listeners back on pause and before each menu action.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.TextWatcherBase;
import com.brarilia.phonebook.dialogs.BaseDialogFragment;
import com.brarilia.phonebook.sort.Account;
import com.brarilia.phonebook.sort.AccountRepository;
import com.brarilia.phonebook.sort.CallLogRepository;
import com.brarilia.phonebook.sort.ContactChangeListener;
import com.brarilia.phonebook.sort.ContactFilter;
import com.brarilia.phonebook.sort.ContactLoader;
import com.brarilia.phonebook.sort.GroupCache;
import com.brarilia.phonebook.sort.PresenceRepository;
import com.brarilia.phonebook.ui.ActionBar;
import com.brarilia.phonebook.ui.BaseListFragment;
import com.brarilia.phonebook.ui.ContactsListAdapter;
import com.brarilia.phonebook.ui.ListHolder;
import com.brarilia.phonebook.ui.ThemeManager;

import java.util.ArrayList;
import java.util.Set;

public class ContactsFragment extends BaseListFragment
{
   /**
    * Null from onDestroyView until the next onCreateView.
    */
   ContactsListHolder listHolder;
   /**
    * One instance is shared by all five addListener and removeListener calls, so each removal
    * targets the same object that was added.
    */
   ContactChangeListener dataListener = new ContactsDataListener(this);
   /**
    * Holds the most recent list query; loadItems deals with any earlier job before replacing this
    * reference.
    */
   AsyncJob queryTask;
   TextWatcherBase observer = new ContactSearchWatcher(this);
   ArrayList selectedItems = new ArrayList();
   /**
    * Set in onDestroyView from the search bar just before listHolder is dropped.
    */
   boolean searchWasVisible = false;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      listHolder = new ContactsListHolder(this, inflater, container, savedInstanceState);
      return listHolder.rootView;
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      if (listHolder != null)
      {
         // Stored under "search_visible" only while a view exists.
         outState.putBoolean("search_visible", listHolder.searchBar.isSearchVisible());
      }
      super.onSaveInstanceState(outState);
   }

   @Override
   public void onPrepareOptionsMenu(Menu menu)
   {
      // The add item is hidden only in portrait with a theme icon style above 3; for example
      // portrait with style 4 hides it, while landscape with style 4 keeps it.
      boolean rollOverButtons = !getResources().getBoolean(R.bool.is_landscape) && ThemeManager.getInstance().getCurrentTheme().getIconStyle() > 3;
      menu.findItem(R.id.add).setVisible(!rollOverButtons);

      // Delete is disabled when there is no view or the adapter is empty, because there is nothing
      // to select.
      menu.findItem(R.id.delete).setEnabled(listHolder != null && !listHolder.adapter.isEmpty() );

      super.onPrepareOptionsMenu(menu);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      inflater.inflate(R.menu.contacts, menu);
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public void onDialogCancel(BaseDialogFragment dialog)
   {

   }

   @Override
   public void onDialogButtonClick(BaseDialogFragment dialog, int buttonId)
   {

   }

   @Override
   protected void loadItems(boolean immediately)
   {
      // An immediate reload cancels the previous job; otherwise the previous job only gets
      // notifyIfQueued before the new one is started below.
      if (queryTask != null)
      {
         if (immediately)
         {
            queryTask.cancel();
         }
         else
         {
            queryTask.notifyIfQueued();
         }
      }

      // Without a view the query runs with empty text, which also keeps the display options in
      // force.
      String filterText = (listHolder == null) ? "" : listHolder.searchBar.getEditText().getText().toString();
      ContactFilter filter = new ContactFilter();
      // Display options are skipped only when there is search text and the ignore setting is on;
      // with empty text they always apply.
      boolean ignoreDisplayOptions = filterText.length() > 0 && AppSettings.getInstance().isIgnoreDisplayOptions();
      if (!ignoreDisplayOptions)
      {
         // Set account filter
         Set accounts = Account.getAll();
         // removeAll returns true only if at least one excluded account was present, and only then
         // is the account filter set. For example, {A, B} with B excluded gives accounts {A},
         // while excluding an absent C leaves filter.accounts untouched.
         if (accounts.removeAll(AppSettings.getInstance().getExcludeAccounts()))
         {
            filter.accounts = accounts;
         }

         // Set phone number filter
         filter.onlyWithNumber = AppSettings.getInstance().isOnlyWithNumber() ? Boolean.TRUE : null;

         // Set group filter
         Set groups = GroupCache.getInstance().getGroupTitles();
         // Same rule as for accounts: groupKeys is set only when an excluded group title was
         // actually removed.
         if (groups.removeAll(AppSettings.getInstance().getExcludeGroups()))
         {
            filter.groupKeys = groups;
         }

         // Set hidden groups filter
         filter.hiddenGroups = AppSettings.getInstance().getHiddenGroups();
      }

      // Set sorting options
      boolean sortByLastName = AppSettings.getInstance().isSortByLastName();
      String t9Lang = AppSettings.getInstance().getT9Lang();
      int filterSortOptions = AppSettings.getInstance().getFilterSortOption();
      int additionalFields = AppSettings.getInstance().getAdditionalFields();
      boolean strictMode = AppSettings.getInstance().isStrictMode();

      // Every setting is read again on each call, so a changed preference takes effect on the next
      // load.
      queryTask = new ItemListTask(this, filterText, filter, sortByLastName, t9Lang, filterSortOptions, additionalFields, strictMode);
      queryTask.start(AsyncJob.T9);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      // Any menu action first leaves delete mode; choosing delete then enters it afresh.
      restoreNormalMode();
      if (item.getItemId() == R.id.delete)
      {
         startDeleteMode();
      }
      else if (item.getItemId() == R.id.add)
      {
         if (listHolder != null)
         {
            listHolder.addContact();
         }
      }
      else if (item.getItemId() == R.id.display_options)
      {
         Intent intent = new Intent(getActivity(), PrefActivity.class);
         // Opens the "contacts to display" preferences screen.
         intent.putExtra("screen", 6);
         startActivity(intent);
      }
      // The superclass result is returned even when the item was handled here.
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onDestroyView()
   {
      if (listHolder != null)
      {
         searchWasVisible = listHolder.searchBar.isSearchVisible();
      }
      listHolder = null;
      super.onDestroyView();
   }

   @Override
   public void onStart()
   {
      // Must stay paired with the five removeListener calls in onStop.
      ContactLoader.getInstance().addListener(dataListener);
      AccountRepository.getInstance().addListener(dataListener);
      GroupCache.getInstance().addListener(dataListener);
      CallLogRepository.getInstance().addListener(dataListener);
      PresenceRepository.getInstance().addListener(dataListener);
      super.onStart();
   }

   @Override
   public void onDialogDismiss(BaseDialogFragment dialog)
   {
   }

   public void refreshList()
   {
      if (listHolder != null)
      {
         listHolder.refresh();
      }
   }

   @Override
   public void onStop()
   {
      ContactLoader.getInstance().removeListener(dataListener);
      AccountRepository.getInstance().removeListener(dataListener);
      GroupCache.getInstance().removeListener(dataListener);
      CallLogRepository.getInstance().removeListener(dataListener);
      PresenceRepository.getInstance().removeListener(dataListener);
      super.onStop();
   }

   @Override
   public void onResume()
   {
      super.onResume();
   }

   @Override
   public void onPause()
   {
      if (listHolder != null)
      {
         // The holder's onPause runs before delete mode is left.
         listHolder.onPause();
      }
      restoreNormalMode();
      super.onPause();
   }

   /**
    * Clears search box text.
    */
   public void clearSearch()
   {
      if (listHolder != null)
      {
         listHolder.searchBar.getEditText().setText(null);
      }
   }

   @Override
   protected ListHolder getListHolder()
   {
      return listHolder;
   }

   /**
    * Back leaves delete mode first, then closes the search box.
    */
   @Override
   public boolean handleBack()
   {
      if (listHolder != null && listHolder.adapter.isSelectionMode())
      {
         restoreNormalMode();
         // Returning true marks the back press as consumed; the false at the end lets it pass on.
         return true;
      }
      if (listHolder != null && listHolder.searchBar.isSearchVisible())
      {
         clearSearch();
         listHolder.searchBar.hide();
         return true;
      }
      return false;
   }

   /**
    * Leaves delete mode and restores the normal list listeners.
    */
   void restoreNormalMode()
   {
      Activity activity = getActivity();
      // Does nothing when the host activity is not an ActionBar or the view is gone.
      if (activity instanceof ActionBar && listHolder != null)
      {
         ((ActionBar)activity).setEditMode(false);
         ContactsListAdapter adapter = listHolder.adapter;
         adapter.setSelectionMode(false);
         // Puts back the adapter's own listeners, which startDeleteMode replaced.
         listHolder.listContainer.getListView().setOnItemClickListener(adapter.itemClickListener);
         listHolder.listContainer.getListView().setOnCreateContextMenuListener(adapter.contextMenuListener);
      }
   }

   /**
    * Switches the list into delete mode.
    */
   void startDeleteMode()
   {
      Activity activity = getActivity();
      if (activity instanceof ActionBar && listHolder != null)
      {
         ActionBar ab = (ActionBar)activity;
         ab.setEditMode(true);
         ContactsListAdapter adapter = listHolder.adapter;
         adapter.setCallback(new DeleteButtonUpdater(this, adapter, ab));
         adapter.setSelectionMode(true);

         ab.getCancelButton().setText(android.R.string.cancel);

         ab.getOkButton().setOnClickListener(new DeleteClickListener(this, adapter));
         ab.getCancelButton().setOnClickListener(new CancelDeleteClickListener(this));

         // While deleting, row clicks go to ItemClickListener and the list has no context-menu
         // listener.
         listHolder.listContainer.getListView().setOnItemClickListener(new ItemClickListener(getActivity()));
         listHolder.listContainer.getListView().setOnCreateContextMenuListener(null);
      }
   }
}
