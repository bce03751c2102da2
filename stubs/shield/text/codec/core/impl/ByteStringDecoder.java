// Stand-in for the string hider's runtime: it decodes nothing and returns an empty string.
package shield.text.codec.core.impl;

public final class ByteStringDecoder {
    public static String decode(byte[] data, int key) {
        return "";
    }
}
