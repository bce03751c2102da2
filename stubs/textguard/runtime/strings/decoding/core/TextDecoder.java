// Stand-in for the string hider's runtime: it decodes nothing and returns an empty string.
package textguard.runtime.strings.decoding.core;

public final class TextDecoder {
    public static String decrypt(byte[] data, int key) {
        return "";
    }
}
