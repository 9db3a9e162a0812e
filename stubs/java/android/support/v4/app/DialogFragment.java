// Stand-in for the support library's DialogFragment: over the framework's DialogFragment.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getActivity());
    }

    public void show(FragmentManager manager, String tag) {
        show(manager.impl, tag);
    }
}
