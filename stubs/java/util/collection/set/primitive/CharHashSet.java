// Stand-in for Trove's TCharHashSet under a renamed package.
package util.collection.set.primitive;

import gnu.trove.set.hash.TCharHashSet;

public class CharHashSet extends TCharHashSet {

    public CharHashSet(int initialCapacity) {
        super(initialCapacity);
    }
}
