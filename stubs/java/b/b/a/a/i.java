// Stand-in for the support library's FragmentActivity (second obfuscated name).
package b.b.a.a;

public class i extends ac {
}
