// Stand-in for the support library's DialogFragment (obfuscated name): over the framework's DialogFragment.
package b.b.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

public class f extends g {

    /** getArguments, never null. */
    public Bundle n() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    public Activity o() {
        return getActivity();
    }

    public m q() {
        return new m(getActivity());
    }

    public String c(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(boolean retain) {
        setRetainInstance(retain);
    }

    public void f(Bundle args) {
        setArguments(args);
    }

    public void b(m manager, String tag) {
        show(manager.impl, tag);
    }

    public void show(support.compat.fragment.app.FragmentManager manager, String tag) {
        show(manager.impl, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return b(savedInstanceState);
    }

    public Dialog b(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        a(outState);
    }

    public void a(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
