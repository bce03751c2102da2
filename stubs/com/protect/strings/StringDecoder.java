// Stand-in for the string hider's runtime: it decodes nothing and returns an empty string.
package com.protect.strings;

public final class StringDecoder {
    public static String decode(byte[] data, int key) {
        return "";
    }
}
