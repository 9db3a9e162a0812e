// Stand-in for the support library's FragmentManager: hands on to the framework's android.app.FragmentManager.
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

public class FragmentManager {

    private final Activity activity;
    final android.app.FragmentManager impl;

    public FragmentManager(Activity activity) {
        this.activity = activity;
        this.impl = activity.getFragmentManager();
    }

    /**
     * Takes and gives framework Fragment types, unlike the support library's own Fragment classes.
     */
    public Fragment findFragmentByTag(String tag) {
        return impl.findFragmentByTag(tag);
    }

    public FragmentTransaction beginTransaction() {
        return impl.beginTransaction();
    }

    /** The host activity. */
    public Activity getActivity() {
        return activity;
    }
}
