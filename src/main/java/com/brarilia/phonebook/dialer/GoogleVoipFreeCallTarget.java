/*
 * Call target that places the call with ACTION_CALL on a gvoipfree: URI, so only an app in the
 * target's package registered for that scheme receives it.
 */
package com.brarilia.phonebook.dialer;

import android.content.Intent;
import android.net.Uri;

final class GoogleVoipFreeCallTarget extends CallAppTarget {

    GoogleVoipFreeCallTarget(String packageName, String label) {
        super(packageName, label);
    }

    @Override
    protected Intent[] buildIntents(String number) {
        return new Intent[]{new Intent(Intent.ACTION_CALL
                , Uri.fromParts("gvoipfree", number, null))};
    }

}
