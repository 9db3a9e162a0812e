package com.brarilia.phonebook.dialogs;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.ActivityThemer;
import com.brarilia.phonebook.ui.MessageDialogFragment;

/**
 * This represents a warning dialog explaining that the current theme is not
 * compatible with the app version being run, offering to check for a new
 * version of the theme package.
 */
public class IncompatibleThemeDialog extends MessageDialogFragment
{
    /**
     * Causes a dialog box to appear warning about a theme being incompatible
     * with this app version.
     * 
     * @param fm
     *            The FragmentManager to use
     * @param pkgName
     *            The theme package's name
     */
    public static IncompatibleThemeDialog newInstance(FragmentManager fm, String pkgName)
    {
        IncompatibleThemeDialog frag = new IncompatibleThemeDialog();
        // Only the message and one button label are set; the other slots stay null.
        frag.setContent(null, TheApp.appContext.getString(R.string.text_theme_incompatible), TheApp.appContext
                .getString(R.string.btn_check_new_version), null, null);
        // Stored under "pkg"; onButtonClicked reads the same key back.
        frag.getArguments().putString("pkg", pkgName);
        frag.showDialog(fm);
        return frag;
    }

    @Override
    protected void onButtonClicked(int which)
    {
        String packageName = getArguments().getString("pkg");
        // A missing or empty name skips the store lookup, but the click still reaches the base
        // class.
        if (!TextUtils.isEmpty(packageName))
            ActivityThemer.openMarket(getActivity(), packageName, false);
        super.onButtonClicked(which);
    }
}
