// Stand-in for the support library's LruCache (obfuscated name): the framework's android.util.LruCache.
package b.b.a.d;

import android.util.LruCache;

public class c extends LruCache<Object, Object> {

    public c(int maxSize) {
        super(maxSize);
    }

    /** get */
    public Object b(Object key) {
        return get(key);
    }

    /** put */
    public Object a(Object key, Object value) {
        return put(key, value);
    }

    /** evictAll */
    public void a() {
        evictAll();
    }

    @Override
    protected Object create(Object key) {
        return a(key);
    }

    /** create: the value for a missed key, or null. */
    protected Object a(Object key) {
        return null;
    }
}
