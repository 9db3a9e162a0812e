// Stand-in for an ad SDK: shows no ad.
package com.nativemob.client;

import android.app.Activity;

public class NativeAPI {

    public static void showAdaptiveInterstitial(Activity activity) {
    }
}
