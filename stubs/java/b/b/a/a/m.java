// Stand-in for the support library's FragmentManager (obfuscated name): over the framework's fragments.
package b.b.a.a;

import android.app.Activity;

public class m extends support.compat.fragment.app.FragmentManager {

    public m(Activity activity) {
        super(activity);
    }

    /** findFragmentByTag; null unless the fragment is a support-library one. */
    public g a(String tag) {
        android.app.Fragment found = impl.findFragmentByTag(tag);
        return found instanceof g ? (g) found : null;
    }

    /** The host activity. */
    public Activity c() {
        return activity;
    }
}
