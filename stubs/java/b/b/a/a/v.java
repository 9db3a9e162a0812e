// Stand-in for the preference-activity base that can show dialog fragments: the framework's PreferenceActivity.
package b.b.a.a;

import android.preference.PreferenceActivity;

public class v extends PreferenceActivity {

    public m getSupportFragmentManager() {
        return new m(this);
    }
}
