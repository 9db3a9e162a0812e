/*
 * Call target that sends the number as a tel: URI with the privileged call action string, bound by
 * startCall to the target's package.
 */
package com.brarilia.phonebook.dialer;

import android.content.Intent;
import android.net.Uri;

final class PrivilegedCallTarget extends CallAppTarget {

    PrivilegedCallTarget(String packageName, String label) {
        super(packageName, label);
    }

    @Override
    protected Intent[] buildIntents(String number) {
        // Intent.ACTION_CALL_PRIVILEGED is hidden from the public SDK
        return new Intent[]{new Intent("android.intent.action.CALL_PRIVILEGED"
                , Uri.fromParts("tel", number, null))};
    }

}
