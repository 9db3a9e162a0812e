// Stand-in for Trove's HashingStrategy (obfuscated name).
package a.a.g;

public interface a_2 {

    /** computeHashCode */
    int a(Object object);

    /** equals */
    boolean a(Object first, Object second);
}
