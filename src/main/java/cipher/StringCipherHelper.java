/*
 * decode returns its input unchanged whatever key and shift are, and seed always returns 7.
 */
package cipher;

/**
 * String decoder of the obfuscated build. It hands back the string it is given.
 */
public class StringCipherHelper {

    public static int seed() {
        return 7;
    }

    public static String decode(String s, int key, int shift) {
        return s;
    }
}
