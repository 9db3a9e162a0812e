/*
 * Call target that places the call directly with ACTION_CALL on a tel: URI built from the stripped
 * number.
 */
package com.brarilia.phonebook.dialer;

import android.content.Intent;
import android.net.Uri;

final class TelCallTarget extends CallAppTarget {

    TelCallTarget(String packageName, String label) {
        super(packageName, label);
    }

    @Override
    protected Intent[] buildIntents(String number) {
        return new Intent[]{new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null))};
    }

}
