// Stand-in for Trove's TLongHashSet (obfuscated name).
package a.a.f.a;

import gnu.trove.set.hash.TLongHashSet;

public class b_2 extends TLongHashSet {

    /** contains */
    public boolean a(long value) {
        return contains(value);
    }
}
