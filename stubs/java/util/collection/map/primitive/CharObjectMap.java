// Stand-in for Trove's TCharObjectHashMap under a renamed package.
package util.collection.map.primitive;

import gnu.trove.map.hash.TCharObjectHashMap;

public class CharObjectMap extends TCharObjectHashMap<Object> {

    public CharObjectMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }
}
