// Stand-in for a real phone's CallLog.Calls helpers: replaces Robolectric's ShadowCallLogCalls (a fixed last
// outgoing number) with the framework's own code, which asks the call-log provider stand-in.
package phone;

import android.provider.CallLog;

import org.robolectric.annotation.Implements;

@Implements(CallLog.Calls.class)
public class RealCallLogCalls {
}
