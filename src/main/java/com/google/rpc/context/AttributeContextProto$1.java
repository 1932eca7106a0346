/*
 * Passes strings through unchanged: b returns its string and ignores the key, and a always returns
 * 7.
 */
package com.google.rpc.context;

/**
 * String decoder of the obfuscated build. It hands back the string it is given.
 */
public class AttributeContextProto$1 {

    public static int a() {
        return 7;
    }

    public static String b(int key, String s) {
        return s;
    }
}
