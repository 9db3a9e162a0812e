// Stand-in for the support library's FragmentActivity (obfuscated name): the framework's Activity.
package b.b.a.a;

import android.app.Activity;

public class ac extends Activity {

    public m getSupportFragmentManager() {
        return new m(this);
    }
}
