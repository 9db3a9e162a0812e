/*
 * The Groups page. onCreateView builds the list around the fixed groups list and starts a
 * GroupsLoadTask, whose result comes back through showGroups. While the page is started, one
 * change listener on the contact loader, the account repository and the group cache reloads the
 * page. The reorder mode changes only through setReorderMode, which drives both the adapter and
 * the activity's OK/Cancel bar. showGroups ignores loads while reordering, and leaving the mode
 * always starts a new load.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialogs.BaseDialogFragment;
import com.brarilia.phonebook.sort.AccountRepository;
import com.brarilia.phonebook.sort.ContactChangeListener;
import com.brarilia.phonebook.sort.ContactGroup;
import com.brarilia.phonebook.sort.ContactLoader;
import com.brarilia.phonebook.sort.GroupCache;
import com.brarilia.phonebook.ui.ActionBar;
import com.brarilia.phonebook.ui.GroupsAdapter;
import com.brarilia.phonebook.ui.PageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Groups page: each group with its member count and photo collage. A tap opens the group's
 * members; the reorder mode moves groups up and down and saves the order as group_sort.
 */
public class GroupsFragment extends PageFragment
{
   ListView listView;
   GroupsAdapter adapter;
   /** The adapter's own list, so a load only swaps its content. */
   final ArrayList groups = new ArrayList();
   AsyncJob loadTask;
   ContactChangeListener dataListener = new GroupsDataListener(this);

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
      // called.
      setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      listView = (ListView)inflater.inflate(R.layout.groups_list, container, false);
      adapter = new GroupsAdapter(getActivity(), groups);
      adapter.reloadSettings();
      listView.setAdapter(adapter);
      // The click listener checks the adapter at tap time, so taps made during reordering are
      // ignored.
      listView.setOnItemClickListener(new GroupClickListener(this));
      reloadData();
      return listView;
   }

   @Override
   public void onDestroyView()
   {
      listView = null;
      super.onDestroyView();
   }

   @Override
   public void onStart()
   {
      ContactLoader.getInstance().addListener(dataListener);
      // The same listener is added to all three sources, and onStop removes it from each of them.
      AccountRepository.getInstance().addListener(dataListener);
      GroupCache.getInstance().addListener(dataListener);
      super.onStart();
   }

   @Override
   public void onStop()
   {
      ContactLoader.getInstance().removeListener(dataListener);
      AccountRepository.getInstance().removeListener(dataListener);
      GroupCache.getInstance().removeListener(dataListener);
      super.onStop();
   }

   @Override
   public void onPause()
   {
      // An unsaved order does not survive a pause.
      setReorderMode(false, false);
      super.onPause();
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      inflater.inflate(R.menu.groups, menu);
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public void onPrepareOptionsMenu(Menu menu)
   {
      // Reorder is offered only once the view exists, when not already reordering, and with at
      // least two groups; with a single group the item stays hidden.
      menu.findItem(R.id.reorder).setVisible(adapter != null && !adapter.isReorderMode() && groups.size() > 1);
      super.onPrepareOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      if (item.getItemId() == R.id.reorder)
      {
         // save only matters when leaving the mode, so false is passed here.
         setReorderMode(true, false);
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public boolean handleBack()
   {
      // Back leaves the reorder mode first, without saving.
      if (adapter != null && adapter.isReorderMode())
      {
         setReorderMode(false, false);
         return true;
      }
      return false;
   }

   @Override
   public void reloadData()
   {
      if (loadTask != null)
      {
         // Cancelling keeps an older load from overwriting a newer one.
         loadTask.cancel();
      }
      loadTask = new GroupsLoadTask(this);
      loadTask.start(AsyncJob.T9);
   }

   @Override
   public void onDialogResult(BaseDialogFragment dialog, int action)
   {
   }

   void showGroups(List result)
   {
      // The order is not replaced while the user is moving groups.
      if (result != null && adapter != null && !adapter.isReorderMode())
      {
         groups.clear();
         groups.addAll(result);
         adapter.notifyDataSetChanged();
      }
   }

   /**
    * Enters or leaves the reorder mode on the activity's OK/Cancel bar. Leaving with save stores
    * the shown order under each group's key; leaving without it reloads the saved order.
    */
   void setReorderMode(boolean reorder, boolean save)
   {
      Activity activity = getActivity();
      // Nothing happens outside an ActionBar activity, before the view is built, or when the mode
      // already matches, so onPause on a page that never entered reorder mode does nothing.
      if (!(activity instanceof ActionBar) || adapter == null || adapter.isReorderMode() == reorder)
      {
         return;
      }
      ActionBar ab = (ActionBar)activity;
      ab.setEditMode(reorder);
      // The bar and the adapter switch together, so the OK/Cancel buttons show only while rows can
      // be moved.
      adapter.setReorderMode(reorder);
      if (reorder)
      {
         ab.getOkButton().setText(android.R.string.ok);
         ab.getOkButton().setEnabled(true);
         ab.getCancelButton().setText(android.R.string.cancel);
         // New listeners are set on each entry and tie the buttons to this page: true for OK,
         // false for Cancel.
         ab.getOkButton().setOnClickListener(new ReorderButtonListener(this, true));
         ab.getCancelButton().setOnClickListener(new ReorderButtonListener(this, false));
      }
      else
      {
         if (save)
         {
            // Each group's key maps to its shown position, so groups shown as A, B, C are stored
            // as A=0, B=1, C=2.
            Map order = new HashMap();
            for (int i = 0; i < groups.size(); i++)
            {
               order.put(((ContactGroup)groups.get(i)).info.sortKey, Integer.valueOf(i));
            }
            // Stored before the reload below, because GroupsLoadTask reads the group order when it
            // is built.
            AppSettings.getInstance().setGroupSort(order);
         }
         // The adapter has already left reorder mode, so showGroups accepts this load's result.
         reloadData();
      }
   }
}
