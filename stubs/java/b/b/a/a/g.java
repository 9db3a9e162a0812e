// Stand-in for the support library's Fragment (obfuscated name): the framework's DialogFragment.
package b.b.a.a;

public class g extends android.app.DialogFragment {
}
