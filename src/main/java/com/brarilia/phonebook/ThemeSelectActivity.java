/*
 * Shows a grid of themes to choose from and keeps this screen's own views styled by whichever
 * theme ThemeManager reports as current. onCreate wires the views and click listeners, registers a
 * receiver for package add, replace and remove broadcasts, and starts a background theme load.
 * onResume reloads ThemeManager and calls applyTheme, which restyles only when the current theme
 * object has changed. A positive result from SwitchTimeDialog stores a second theme id, then
 * reloads and reapplies. The receiver registered in onCreate is released in onDestroy.
 */
package com.brarilia.phonebook;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brarilia.phonebook.dialogs.BaseDialogFragment;
import com.brarilia.phonebook.dialog.DialogCallback;
import com.brarilia.phonebook.dialer.ActivityThemer;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.SystemBarTinter;
import com.brarilia.phonebook.dialogs.SwitchTimeDialog;
import com.brarilia.phonebook.ui.Theme;
import com.brarilia.phonebook.ui.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ThemeSelectActivity extends FragmentActivity implements DialogCallback {

    GridView themeGrid;
    ThemeAdapter adapter;
    boolean landscape;
    List themes = new ArrayList();
    TreeMap themeIndex = new TreeMap();
    Button getMoreButton, switchTimeButton;
    BroadcastReceiver packageReceiver;
    Theme currentTheme;
    SystemBarTinter systemBarTinter;

    /**
     * Runs ThemeLoaderTask as a small AsyncJob, so theme loading happens off the calling thread.
     */
    void loadThemes() {
        (new ThemeLoaderTask(this)).start(AsyncJob.SMALL_JOB);
    }

    @Override
    public void onDialogShown(BaseDialogFragment baseFragment) {
    }

    @Override
    public void onDialogResult(BaseDialogFragment baseFragment, int result) {

        if (result == DialogInterface.BUTTON_POSITIVE) {

            if (baseFragment instanceof SwitchTimeDialog) {
                // The dialog carries the chosen id in its arguments under "theme_id". A missing or
                // empty id leaves the settings untouched.
                String theme = baseFragment.getArguments()
                                    .getString("theme_id");

                if (!TextUtils.isEmpty(theme)) {
                    AppSettings.getInstance().setSecondTheme(theme);
                    ThemeManager.getInstance().reload();
                    applyTheme();
                    // Redraws the grid even when applyTheme skipped its work because the theme
                    // object was unchanged.
                    this.themeGrid.invalidateViews();
                }
            }
        }
    }

    void applyTheme() {
        Theme theme = ThemeManager.getInstance()
                                  .getCurrentTheme();

        // Compares by reference, so a reload that returns the same Theme instance skips all
        // restyling. This check also runs on every onResume.
        if (this.currentTheme != theme) {
            this.currentTheme = theme;

            if (this.currentTheme.getBoolean("show_wallpaper")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            }

            else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            }

            // The first child of the content frame is the root of the select_theme layout.
            this.currentTheme.applyBackground(((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0), "content_bg");
            this.currentTheme.applyBackground(this.findViewById(R.id.bottom_bar), "bottom_bar");
            this.currentTheme.applyBackground(getMoreButton, "btn_default");
            this.currentTheme.applyBackground(switchTimeButton, "btn_default");
            getMoreButton.setTextColor(this.currentTheme.getColorStateList("btn_text_default"));
            switchTimeButton.setTextColor(this.currentTheme.getColorStateList("btn_text_default"));
            this.currentTheme.applyBackground(this.themeGrid, "list_bg");
            this.currentTheme.applyBackground(this.findViewById(R.id.title_bar), "title_bar");
            ((TextView)this.findViewById(R.id.title)).setTextColor(this.currentTheme.getColor("title_text_primary"));
            this.themeGrid.invalidateViews();

            // View.setElevation exists only from API 21, so older devices keep flat bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                float elevation = this.currentTheme.getDimension("top_bottom_bar_elevation");
                this.findViewById(R.id.title_bar)
                    .setElevation(elevation);
                this.findViewById(R.id.bottom_bar)
                    .setElevation(elevation);
            }

            // Bit 1 enables status bar tinting and bit 2 navigation bar tinting. For example, flag
            // 3 tints both bars, while flag 2 tints only the navigation bar and leaves the status
            // color at 0. A theme without the key also yields 0.
            int flag = AppSettings.getInstance()
                                  .getTintSystemBar();
            int statusBarColor = 0;
            int naviBarColor = 0;

            if ((flag & 1) != 0) {
                statusBarColor = this.currentTheme.getColor("status_bar_color", 0);
            }

            if ((flag & 2) != 0) {
                naviBarColor = this.currentTheme.getColor("navi_bar_color", 0);
            }

            // systemBarTinter is created in onCreate, so applyTheme must not run before onCreate
            // finishes.
            systemBarTinter.setBarColors(statusBarColor, naviBarColor);
        }
    }

    @Override
    public void onDialogDismissed(BaseDialogFragment baseFragment) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes the window background transparent before the layout is set, so the themed content
        // background and wallpaper flag decide what shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        ActivityThemer.applyTheme(this);
        this.setContentView(R.layout.select_theme);
        this.landscape = this.getResources()
                             .getBoolean(R.bool.is_landscape);
        ((TextView)this.findViewById(R.id.title)).setText(R.string.title_select_theme);
        this.themeGrid = findViewById(R.id.grid);
        this.adapter = new ThemeAdapter(this);
        this.themeGrid.setAdapter(this.adapter);
        this.themeGrid.setOnItemClickListener(new ThemeItemClickListener(this));
        this.getMoreButton = this.findViewById(R.id.get_more);
        this.switchTimeButton = this.findViewById(R.id.switch_time);
        getMoreButton.setOnClickListener(new OpenDeveloperPageListener(this));
        this.switchTimeButton.setOnClickListener(new SwitchTimeButtonListener(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry package: URIs, and a filter with no data scheme would not match
        // them.
        filter.addDataScheme("package");
        this.registerReceiver(this.packageReceiver = new ThemeChangeReceiver(this), filter);
        this.loadThemes();
        // Created after setContentView; the first applyTheme call comes later from onResume.
        systemBarTinter = new SystemBarTinter(this);
    }

    @Override
    protected void onDestroy() {
        // Guards against onCreate having failed before the receiver was registered.
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        ActivityThemer.applyScreenOrientation(this);
        ActivityThemer.applyWindowFlags(this);
        // Reloads theme data before applyTheme so that changes made while this screen was in the
        // background are picked up.
        ThemeManager.getInstance()
                    .reload();
        applyTheme();
        super.onResume();
    }
}
