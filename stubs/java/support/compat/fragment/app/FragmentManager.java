// Stand-in for the support library's FragmentManager: hands on to the framework's android.app.FragmentManager.
package support.compat.fragment.app;

import android.app.Activity;

public class FragmentManager {

    protected final Activity activity;
    public final android.app.FragmentManager impl;

    public FragmentManager(Activity activity) {
        this.activity = activity;
        this.impl = activity.getFragmentManager();
    }
}
