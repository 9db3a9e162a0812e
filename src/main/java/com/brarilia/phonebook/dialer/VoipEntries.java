/*
 * Builds the list of VoIP call targets once, on the first request, and hands out that same
 * unmodifiable list afterwards.
 */
package com.brarilia.phonebook.dialer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The call apps offered for VoIP calls, in the order shown.
 */
public class VoipEntries {

    private static List<CallAppTarget> targets;

    public static synchronized List<CallAppTarget> getTargets() {
        // The method is synchronized, so two first callers cannot both build the list.
        if (targets == null) {
            // Eight entries, each pairing a package name with a label in one of several target
            // classes; the order they are added is the order they are shown in.
            List<CallAppTarget> list = new ArrayList<CallAppTarget>();
            list.add(new TelCallTarget("com.skype.raider", "Skype"));
            list.add(new TelCallTarget("com.viber.voip", "Viber"));
            list.add(new GoogleVoipCallTarget("com.google.android.apps.googlevoice", "Google Voice"));
            list.add(new GoogleVoipFreeCallTarget("com.google.android.talk", "Hangouts"));
            list.add(new TelCallTarget("com.csipsimple", "CSipSimple"));
            list.add(new TelCallFallbackTarget("org.sipdroid.sipua", "Sipdroid"));
            list.add(new PrivilegedCallTarget("com.android.phone", "Phone"));
            list.add(new DialerTarget("com.android.dialer", "Dialer"));
            // Because the list is wrapped as unmodifiable, callers that try to add or remove
            // entries get an UnsupportedOperationException.
            targets = Collections.unmodifiableList(list);
        }
        return targets;
    }
}
