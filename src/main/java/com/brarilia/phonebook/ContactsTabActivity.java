/*
 * Runs a tabbed phonebook screen: a TabHost whose tabs (groups, contacts and favorites, plus
 * dialer and search shortcuts in landscape) sit above a swipeable pager of page fragments, with a
 * bottom bar holding either action buttons or OK/Cancel edit buttons. onCreate wires the views and
 * listeners, then handleIntent picks the starting tab; onNewIntent repeats that choice for later
 * intents. onResume re-reads settings, calls ActivityThemer.restartActivity when the locale or
 * hardware-acceleration setting has changed since construction, and reapplies the theme and system
 * bar colors. Page fragments are located by scanning the pager's children for a view tag, and
 * dialog results are passed to each fragment found that way.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brarilia.phonebook.dialogs.BaseDialogFragment;
import com.brarilia.phonebook.dialog.DialogCallback;
import com.brarilia.phonebook.dialog.dialogs.DataChangeDialog;
import com.brarilia.phonebook.dialog.dialogs.DataUpdateDialog;
import com.brarilia.phonebook.dialogs.NumberEditActions;
import com.brarilia.phonebook.dialer.ActivityThemer;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.CompatHelper;
import com.brarilia.phonebook.dialer.LocaleUtils;
import com.brarilia.phonebook.dialer.SystemBarTinter;
import com.brarilia.phonebook.ui.ActionBar;
import com.brarilia.phonebook.ui.MyViewPager;
import com.brarilia.phonebook.ui.OverflowMenu;
import com.brarilia.phonebook.ui.PageFragment;
import com.brarilia.phonebook.ui.SlideBar;
import com.brarilia.phonebook.ui.Theme;
import com.brarilia.phonebook.ui.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class ContactsTabActivity extends FragmentActivity implements DialogCallback, ActionBar {

  /**
   * Set true at the end of onResume and false at the start of onPause; being static, it is shared
   * by every instance.
   */
  public static boolean resumed;

  /**
   * Read from a boolean resource in onCreate; it decides where the overflow button lives, whether
   * shortcut tabs exist and whether the bottom bar is hidden.
   */
  boolean landscape;
  MyViewPager pager;
  TabHost tabHost;
  TabWidget tabWidget;
  /**
   * Created only in landscape and left null in portrait, which applyTheme checks before touching
   * them.
   */
  View searchTab, dialerTab;
  View bottomBar;
  View editButtons;
  ImageButton searchButton;
  ImageButton dialpadButton;
  ImageButton addButton;
  ImageButton overflowButton;
  Button okButton;
  Button cancelButton;
  SlideBar actionButtons;
  /**
   * Last theme object applied; applyTheme compares by reference and does nothing while the same
   * object is current.
   */
  Theme currentTheme;
  /**
   * Both values are captured when the activity is constructed, and onResume compares them with the
   * current ones to decide whether to restart.
   */
  Locale locale = LocaleUtils.getCurrentLocale();
  boolean initialSetting = AppSettings.getInstance().isHwAccel();

  OverflowMenu overflowMenu;

  SystemBarTinter systemBarTinter;

  /**
   * Set in onCreate and cleared in onDestroy, so it is null once the last created instance has
   * been destroyed.
   */
  public static Activity activeInstance;

  @Override
  public Button getOkButton() {
    return okButton;
  }

  @Override
  public Button getCancelButton() {
    return cancelButton;
  }

  @Override
  public void onBackPressed() {
    // The current page fragment gets the first chance to handle Back; if it declines, the
    // keep-in-memory or screen-rotation setting sends the task to the background instead of
    // finishing the activity.
    PageFragment fragment = getCurrentFragment();
    if (fragment == null || !fragment.handleBack()) {
      if (AppSettings.getInstance().isKeepInMemory()
          || AppSettings.getInstance().isScreenRotation()) {
        moveTaskToBack(true);
      }
      else {
        super.onBackPressed();
      }
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    Intent intent = item.getIntent();
    boolean consumed = false;
    if (intent != null) {
      // A failure to start the item's intent is swallowed, and the item still counts as consumed.
      try {
        startActivity(intent);
      }
      catch (Exception e) {
      }
      consumed = true;
    }
    else {
      consumed = super.onContextItemSelected(item);
    }

    return consumed;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The window background is made transparent before super.onCreate and before the theme and
    // layout are applied.
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    super.onCreate(savedInstanceState);
    ActivityThemer.applyTheme(this);
    setContentView(R.layout.contacts_tab);
    activeInstance = this;

    tabHost = findViewById(android.R.id.tabhost);
    tabHost.setup();
    tabHost.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    tabWidget = tabHost.getTabWidget();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    landscape = getResources().getBoolean(R.bool.is_landscape);
    bottomBar = findViewById(R.id.bottom_bar);
    searchButton = bottomBar.findViewById(R.id.search);
    dialpadButton = bottomBar.findViewById(R.id.show_dialpad);
    addButton = bottomBar.findViewById(R.id.add);
    okButton = bottomBar.findViewById(R.id.ok);
    cancelButton = bottomBar.findViewById(R.id.cancel);
    actionButtons = bottomBar.findViewById(R.id.action_buttons);
    editButtons = bottomBar.findViewById(R.id.edit_buttons);

    // In landscape the overflow button is looked up inside the tab host, otherwise in the bottom
    // bar; the OverflowMenu is anchored to whichever was found.
    if (landscape) {
      overflowButton = tabHost.findViewById(R.id.overflow_menu);
    }
    else {
      overflowButton = bottomBar.findViewById(R.id.overflow_menu);
    }
    overflowMenu = new OverflowMenu(this, overflowButton);

    pager = findViewById(R.id.pager);
    // Keeps up to two pages on each side of the current one alive; getFragments can only see pages
    // the pager currently holds as child views.
    pager.setOffscreenPageLimit(2);
    pager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager()));
    pager.setOnPageChangeListener(new PageChangeListener(this));
    actionButtons.setOnGestureListener(new GestureListener(this));
    dialpadButton.setOnClickListener(new ReturnToDialerClickListener(this));
    searchButton.setOnClickListener(new SearchClickListener(this));
    addButton.setOnClickListener(new AddClickListener(this));

// Create tabs
    String[][] tabInfo = {
        {"groups", getString(R.string.tab_groups)},
        {"contacts", getString(R.string.tab_contacts)},
        {"favorites", getString(R.string.tab_favorites)}
    };
    // Each content tab gets a custom indicator carrying its label as text and content description;
    // every tab points at the same pager view, so switching pages is left to the listeners.
    for (String[] info : tabInfo) {
      View v = View.inflate(this, R.layout.tab_indicator, null);
      TextView text = v.findViewById(R.id.text);
      text.setText(info[1]);
      v.setContentDescription(info[1]);
      tabHost.addTab(tabHost.newTabSpec(info[0])
          .setIndicator(v).setContent(R.id.pager));
    }
    // Landscape adds dialer and search shortcut tabs after the three content tabs and hides the
    // bottom bar; applyTheme later hides their text so only icons show.
    if (landscape) {
      dialerTab = View.inflate(this, R.layout.tab_indicator, null);
      dialerTab.setContentDescription("open dialer");
      tabHost.addTab(tabHost.newTabSpec("show_dialpad")
          .setIndicator(dialerTab).setContent(R.id.pager));
      searchTab = View.inflate(this, R.layout.tab_indicator, null);
      searchTab.setContentDescription("search");
      tabHost.addTab(tabHost.newTabSpec("search")
          .setIndicator(searchTab).setContent(R.id.pager));
      bottomBar.setVisibility(View.GONE);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // No dividers between tab indicators; the call exists only from Honeycomb on.
      tabWidget.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
    }

    tabHost.setOnTabChangedListener(new TabChangeListener(this));

    pager.setVisibility(View.VISIBLE);
    handleIntent(getIntent(), false);

    // Created last because onResume uses it to color the system bars.
    systemBarTinter = new SystemBarTinter(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.contacts_tab, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    activeInstance = null;
    super.onDestroy();
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    boolean result = false;
    // From KitKat on, the custom overflow menu is shown and false is returned, so the system menu
    // stays closed; older versions keep the default behavior.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      overflowMenu.showMenu();
    }
    else {
      result = super.onMenuOpened(featureId, menu);
    }
    return result;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // The intent is handled before super.onNewIntent, and handleIntent is told it comes from a new
    // intent.
    handleIntent(intent, true);
    super.onNewIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Starting preferences does not return early; the result is still whatever super returns.
      case R.id.preferences:
        startActivity(new Intent(this, PrefActivity.class));
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    resumed = false;
    String tag = tabHost.getCurrentTabTag();
    // Only the three content tabs are saved here, so the landscape shortcut tabs are never stored
    // as the last tab.
    if (TextUtils.equals(tag, "contacts") || TextUtils.equals(tag, "groups")
        || TextUtils.equals(tag, "favorites")) {
      AppSettings.getInstance().setLastContactTabTag(tag);
    }
    super.onPause();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumed = true;

    // The on-screen overflow button and the window's need for a menu key are set as opposites:
    // showing the button turns the menu-key request off.
    if (AppSettings.getInstance().isDisplayOverflowMenuButton()) {
      overflowButton.setVisibility(View.VISIBLE);
      CompatHelper.setNeedsMenuKey(getWindow(), false);
    }
    else {
      overflowButton.setVisibility(View.GONE);
      CompatHelper.setNeedsMenuKey(getWindow(), true);
    }

    ActivityThemer.applyScreenOrientation(this);
    ActivityThemer.applyWindowFlags(this);
    // A changed locale or hardware-acceleration setting cannot be applied in place, so
    // ActivityThemer.restartActivity is called.
    if (!locale.equals(LocaleUtils.getCurrentLocale())
        || initialSetting != AppSettings.getInstance().isHwAccel()) {
      ActivityThemer.restartActivity(this, false);
    }
    // Swiping between pages is allowed only when neither a swipe-left nor a swipe-right contact
    // action is configured.
    pager.setAllowSwiping(
        AppSettings.getInstance().getSwipeLeftContactsAction() == null && AppSettings
            .getInstance().getSwipeRightContactsAction() == null);
    // After reload, applyTheme repaints only if getCurrentTheme returns a different object than
    // the one last applied.
    ThemeManager.getInstance().reload();
    applyTheme();

    // The tint setting is a bit mask: bit 1 colors the status bar and bit 2 the navigation bar, so
    // 3 colors both, 2 only the navigation bar, and a cleared bit passes 0.
    int tint = AppSettings.getInstance().getTintSystemBar();
    Theme theme = ThemeManager.getInstance().getCurrentTheme();
    int statusBarColor = 0;
    int navBarColor = 0;
    if ((tint & 1) != 0) statusBarColor = theme.getColor("status_bar_color", 0);
    if ((tint & 2) != 0) navBarColor = theme.getColor("navi_bar_color", 0);
    systemBarTinter.setBarColors(statusBarColor, navBarColor);
  }

  @Override
  public boolean onSearchRequested() {
    // The search is posted with no delay, and false is returned to the caller.
    showSearchDelayed(0);
    return false;
  }

  @Override
  public void onDialogShown(BaseDialogFragment dialog) {
  }

  @Override
  public void onDialogDismissed(BaseDialogFragment dialog) {
  }

  @Override
  public void onDialogResult(BaseDialogFragment dialog, int action) {
    List<PageFragment> fragments = getFragments();
    // A positive answer dials the first number from the dialog through DialActivity as a tel URI;
    // getResults must hold at least one string.
    if (dialog instanceof NumberEditActions) {
      if (action == DialogInterface.BUTTON_POSITIVE) {
        List<?> numbers = ((NumberEditActions)dialog).getResults();
        Intent i = new Intent(this, DialActivity.class);
        i.setAction(Intent.ACTION_DIAL);
        i.setData(Uri.fromParts("tel", (String)numbers.get(0), null));
        startActivity(i);
      }
    }
    else if (dialog instanceof DataChangeDialog || dialog instanceof DataUpdateDialog) {
      // After a confirmed data change or update, every attached fragment reloads before it
      // receives the result below.
      if (action == DialogInterface.BUTTON_POSITIVE) {
        for (PageFragment f : fragments) {
          f.reloadData();
        }
      }
    }

    // Every attached fragment receives every dialog result, including the ones already acted on
    // above.
    for (PageFragment f : fragments) {
      f.onDialogResult(dialog, action);
    }
  }

  @Override
  public void setEditMode(boolean editMode) {
    // Edit mode always shows the bottom bar with OK/Cancel; leaving it restores the action buttons
    // and hides the bar again in landscape.
    if (editMode) {
      bottomBar.setVisibility(View.VISIBLE);
      editButtons.setVisibility(View.VISIBLE);
      actionButtons.setVisibility(View.GONE);
    }
    else {
      if (landscape) {
        bottomBar.setVisibility(View.GONE);
      }
      else {
        bottomBar.setVisibility(View.VISIBLE);
      }
      editButtons.setVisibility(View.GONE);
      actionButtons.setVisibility(View.VISIBLE);
    }
  }

  @SuppressWarnings("ResourceType")
  void applyTheme() {
    Theme theme = ThemeManager.getInstance().getCurrentTheme();
    if (this.currentTheme != theme) {
      this.currentTheme = theme;

      if (theme.getBoolean("show_wallpaper")) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
      }
      else {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
      }

      // The first child of the content frame is the root of the inflated contacts_tab layout.
      View root = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
      theme.applyBackground(root, "content_bg");

      ColorStateList textColor = theme.getColorStateList("btn_text_default");

      dialpadButton.setImageDrawable(theme.getDrawable("ic_dial"));
      theme.applyBackground(dialpadButton, "btn_bottom_action");
      searchButton.setImageDrawable(theme.getDrawable("ic_search"));
      theme.applyBackground(searchButton, "btn_bottom_action");

      // Icon styles above 3 show the add button; otherwise it is made INVISIBLE, which keeps its
      // layout space.
      if (theme.getIconStyle() > 3) {
        addButton.setImageDrawable(theme.getDrawable("ic_new2"));
        addButton.setVisibility(View.VISIBLE);
      }
      else {
        addButton.setImageDrawable(null);
        addButton.setVisibility(View.INVISIBLE);
      }
      theme.applyBackground(addButton, "btn_bottom_action");

      // Shortcut tabs show only their icon. The first three indicators are the content tabs in
      // creation order, so indices 0, 1 and 2 are groups, contacts and favorites.
      if (dialerTab != null) {
        ((ImageView)dialerTab.findViewById(R.id.image))
            .setImageDrawable(theme.getDrawable("ic_tab_dial"));
        dialerTab.findViewById(R.id.text).setVisibility(View.GONE);
      }
      if (searchTab != null) {
        ((ImageView)searchTab.findViewById(R.id.image))
            .setImageDrawable(theme.getDrawable("ic_tab_search"));
        searchTab.findViewById(R.id.text).setVisibility(View.GONE);
      }

      ((ImageView)tabWidget.getChildAt(0).findViewById(R.id.image))
          .setImageDrawable(theme.getDrawable("ic_tab_groups"));
      ((ImageView)tabWidget.getChildAt(1).findViewById(R.id.image))
          .setImageDrawable(theme.getDrawable("ic_tab_contacts"));
      ((ImageView)tabWidget.getChildAt(2).findViewById(R.id.image))
          .setImageDrawable(theme.getDrawable("ic_tab_fav"));

      theme.applyBackground(bottomBar, "bottom_bar");
      okButton.setTextColor(textColor);
      cancelButton.setTextColor(textColor);
      theme.applyBackground(okButton, "btn_default");
      theme.applyBackground(cancelButton, "btn_default");

      // The tab widget's own background is cleared, and the tab bar drawable goes on its parent
      // instead.
      Theme.setBackground(tabWidget, (Drawable)null);
      theme.applyBackground((View)tabWidget.getParent(), "tab_bar");

      boolean iconedTab = theme.getBoolean("iconed_tab");

      // Indicators get first, middle or last backgrounds by position: with five landscape tabs,
      // index 0 is first, 4 is last and 1 to 3 are middle; with three portrait tabs, 0 is first, 2
      // is last and 1 is middle.
      for (int i = 0; i < tabWidget.getChildCount(); i++) {
        View indicator = tabWidget.getChildAt(i);
        Theme.setBackground(indicator, (Drawable)null);
        TextView text = indicator.findViewById(R.id.text);
        ImageView image = indicator.findViewById(R.id.image);
        if (i == 0) {
          theme.applyBackground(indicator, "tab_first");
        }
        else if (i == tabWidget.getChildCount() - 1) {
          theme.applyBackground(indicator, "tab_last");
        }
        else {
          theme.applyBackground(indicator, "tab_middle");
        }

        text.setTextColor(theme.getColorStateList("tab_text"));

        // Content tabs switch between text and icon according to iconed_tab, while the shortcut
        // tabs keep the icon-only look set above.
        if (indicator != searchTab && indicator != dialerTab) {
          text.setVisibility(iconedTab ? View.GONE : View.VISIBLE);
          image.setVisibility(iconedTab ? View.VISIBLE : View.GONE);
        }
      }

      if (landscape) {
        theme.applyBackground(overflowButton, "tab_overflow_menu_bg");
        overflowButton.setImageDrawable(theme.getDrawable("ic_tab_overflow_menu"));
      }
      else {
        theme.applyBackground(overflowButton, "overflow_menu_bg");
        overflowButton.setImageDrawable(theme.getDrawable("ic_overflow_menu"));
      }

      // Elevation exists only from Lollipop on; the tab bar's parent and the bottom bar share one
      // value.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        float elevation = theme.getDimension("top_bottom_bar_elevation");
        ((View)tabWidget.getParent()).setElevation(elevation);
        bottomBar.setElevation(elevation);
      }
    }
  }

  /**
   * Returns null when the current tab is a shortcut tab or when its page is not among the pager's
   * children.
   */
  PageFragment getCurrentFragment() {
    return findFragmentByTag(tabHost.getCurrentTabTag());
  }

  void handleIntent(Intent intent, boolean onNewIntent) {
    String action = intent.getAction();
    // With no action, the boolean extras are checked in the order fav, contacts, search; search
    // keeps the current tab and opens search after 500 ms. Otherwise the remembered tab or the
    // contacts tab is used.
    if (action == null) {
      if (intent.getBooleanExtra("fav", false)) {
        tabHost.setCurrentTabByTag("favorites");
      }
      else if (intent.getBooleanExtra("contacts", false)) {
        tabHost.setCurrentTabByTag("contacts");
      }
      else if (intent.getBooleanExtra("search", false)) {
        showSearchDelayed(500);
      }
      else if (AppSettings.getInstance().isRememberTab()) {
        tabHost.setCurrentTabByTag(AppSettings.getInstance().getLastContactTabTag());
      }
      else {
        tabHost.setCurrentTabByTag("contacts");
      }
    }
    else {
      // With an action, only a search long press opens search; any other action falls back to the
      // remembered tab or the contacts tab.
      if (action.equals(Intent.ACTION_SEARCH_LONG_PRESS)) {
        showSearchDelayed(500);
      }
      else if (AppSettings.getInstance().isRememberTab()) {
        tabHost.setCurrentTabByTag(AppSettings.getInstance().getLastContactTabTag());
      }
      else {
        tabHost.setCurrentTabByTag("contacts");
      }
    }

    // Each handled intent clears the contacts page's search, if that page is attached.
    PageFragment fragment = findFragmentByTag("contacts");
    if (fragment instanceof ContactsFragment) {
      ((ContactsFragment)fragment).clearSearch();
    }
  }

  /**
   * Collects fragments from the R.id.tag_frag tag of each pager child, in child order; pages not
   * currently attached are absent.
   */
  List<PageFragment> getFragments() {
    List<PageFragment> list = new ArrayList<PageFragment>();
    for (int i = 0; i < pager.getChildCount(); i++) {
      View child = pager.getChildAt(i);
      Object o = child.getTag(R.id.tag_frag);
      if (o instanceof PageFragment) {
        list.add((PageFragment)o);
      }
    }

    return list;
  }

  /**
   * The tag is mapped to a fragment class, and the first attached fragment of that class is
   * returned; any other tag, including search, show_dialpad or null, yields null.
   */
  PageFragment findFragmentByTag(String tag) {
    Class<?> fragmentCls = null;
    if (TextUtils.equals(tag, "contacts")) {
      fragmentCls = ContactsFragment.class;
    }
    else if (TextUtils.equals(tag, "groups")) {
      fragmentCls = GroupsFragment.class;
    }
    else if (TextUtils.equals(tag, "favorites")) {
      fragmentCls = FavoritesFragment.class;
    }

    PageFragment fragment = null;
    if (fragmentCls != null) {
      for (PageFragment f : getFragments()) {
        if (fragmentCls.isInstance(f)) {
          fragment = f;
          break;
        }
      }
    }

    return fragment;
  }

  void showSearchDelayed(long delay) {
    // The search is started later by a SearchRunnable posted on the bottom bar after the given
    // delay in milliseconds.
    bottomBar.postDelayed(new SearchRunnable(this), delay);
  }
}
