/*
 * Call target that sends ACTION_CALL with a tel: URI, the same intent TelCallTarget builds.
 */
package com.brarilia.phonebook.dialer;

import android.content.Intent;
import android.net.Uri;

final class TelCallFallbackTarget extends CallAppTarget {

    TelCallFallbackTarget(String packageName, String label) {
        super(packageName, label);
    }

    @Override
    protected Intent[] buildIntents(String number) {
        return new Intent[]{new Intent(Intent.ACTION_CALL
                , Uri.fromParts("tel", number, null))};
    }

}
