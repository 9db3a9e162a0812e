// Stand-in for Trove's TIntObjectHashMap (obfuscated name).
package a.a.d.a;

import gnu.trove.map.hash.TIntObjectHashMap;

public class w extends TIntObjectHashMap<Object> {

    public w() {
    }

    public w(int capacity, float loadFactor) {
        super(capacity, loadFactor);
    }

    /** get */
    public Object b_(int key) {
        return get(key);
    }

    /** putIfAbsent */
    public Object b(int key, Object value) {
        return putIfAbsent(key, value);
    }

    /** put */
    public Object a(int key, Object value) {
        return put(key, value);
    }
}
