/*
 * Shows the starred contacts in a seekable list. onCreateView builds the view and starts a
 * FavoritesLoadTask at once, and the task's result comes back through showItems, which hands it to
 * the adapter. While the page is started, a change listener on the contact loader calls reloadData
 * again. Only one load runs at a time, because each new one cancels the one before.
 */
package com.brarilia.phonebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialogs.BaseDialogFragment;
import com.brarilia.phonebook.sort.ContactChangeListener;
import com.brarilia.phonebook.sort.ContactLoader;
import com.brarilia.phonebook.ui.ContactsListAdapter;
import com.brarilia.phonebook.ui.PageFragment;
import com.brarilia.phonebook.ui.SeekListView;

import java.util.ArrayList;

/**
 * The Favorites page: the starred contacts, with the same row actions as the contacts page.
 */
public class FavoritesFragment extends PageFragment
{
   SeekListView contactList;
   ContactsListAdapter adapter;
   /**
    * Kept across view recreation, so a new adapter shows the last rows until the fresh load
    * arrives.
    */
   ArrayList items = new ArrayList();
   /**
    * The load in flight, if any; reloadData replaces it every time.
    */
   AsyncJob loadTask;
   ContactChangeListener dataListener = new FavoritesDataListener(this);

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      contactList = (SeekListView)inflater.inflate(R.layout.favorites_list, container, false);
      // Every row is starred here, so no star is drawn on the photos.
      adapter = new ContactsListAdapter(false);
      adapter.refreshSettings();
      // Hands over the rows of an earlier load before the new one finishes.
      adapter.setItems(items);
      contactList.getListView().setAdapter(adapter);
      contactList.getListView().setOnItemClickListener(adapter.itemClickListener);
      contactList.getListView().setOnCreateContextMenuListener(adapter.contextMenuListener);
      // The seek bar follows the T9 language from the settings.
      contactList.setSortKey(AppSettings.getInstance().getT9Lang());
      reloadData();
      return contactList;
   }

   @Override
   public void onDestroyView()
   {
      contactList = null;
      super.onDestroyView();
   }

   @Override
   public void onStart()
   {
      // Changes are listened to only between onStart and onStop, so a stopped page does not
      // reload.
      ContactLoader.getInstance().addListener(dataListener);
      super.onStart();
   }

   @Override
   public void onStop()
   {
      ContactLoader.getInstance().removeListener(dataListener);
      super.onStop();
   }

   @Override
   public boolean handleBack()
   {
      // The page has nothing of its own to close, so back is left to the caller.
      return false;
   }

   @Override
   public void reloadData()
   {
      if (loadTask != null)
      {
         // Cancelling the older load keeps a stale result from arriving after the newer one.
         loadTask.cancel();
      }
      loadTask = new FavoritesLoadTask(this);
      loadTask.start(AsyncJob.T9);
   }

   @Override
   public void onDialogResult(BaseDialogFragment dialog, int action)
   {
   }

   void showItems(ArrayList result)
   {
      // A null result leaves the rows already shown as they are.
      if (result != null)
      {
         items = result;
         adapter.setItems(result);
      }
   }
}
