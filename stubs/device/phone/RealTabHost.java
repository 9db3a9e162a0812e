// Stand-in for a real phone's TabHost: replaces Robolectric's ShadowTabHost (which puts tab indicators
// into the TabHost instead of its TabWidget) with the framework's own TabHost and TabSpec code.
package phone;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
