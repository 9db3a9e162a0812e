/*
 * Call target that opens the dialer with the number pre-filled through ACTION_DIAL on a tel: URI,
 * instead of placing the call.
 */
package com.brarilia.phonebook.dialer;

import android.content.Intent;
import android.net.Uri;

final class DialerTarget extends CallAppTarget {

    DialerTarget(String packageName, String label) {
        super(packageName, label);
    }

    @Override
    protected Intent[] buildIntents(String number) {
        return new Intent[]{new Intent(Intent.ACTION_DIAL
                , Uri.fromParts("tel", number, null))};
    }

}
