// Stand-in for Trove's TCharIntHashMap under a renamed package.
package lib.collection.primitive.map;

import gnu.trove.map.hash.TCharIntHashMap;

public class CharIntHashMap extends TCharIntHashMap {

    public CharIntHashMap(int initialCapacity, float loadFactor, char noEntryKey, int noEntryValue) {
        super(initialCapacity, loadFactor, noEntryKey, noEntryValue);
    }
}
