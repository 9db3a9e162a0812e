// Stand-in for an outside activity base class: the support library's FragmentActivity.
package base.app.ui.activity;

public class BaseActivity extends b.b.a.a.i {
}
