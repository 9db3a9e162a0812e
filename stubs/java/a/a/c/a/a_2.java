// Stand-in for Trove's TLongArrayList (obfuscated name).
package a.a.c.a;

import gnu.trove.list.array.TLongArrayList;

public class a_2 extends TLongArrayList {

    public a_2(long[] values) {
        super(values);
    }
}
