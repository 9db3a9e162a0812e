// Stand-in for an outside activity base class: the support library's FragmentActivity.
package base.shared.app.ui;

public class BaseActivity extends b.b.a.a.i {
}
