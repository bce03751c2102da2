/*
 * Converts numeric ids to and from text through a single BlockCipher that CodecHolder creates with
 * a fixed 10-entry key.
 */
package com.kwad.components.core.e.codec;

import com.stringguard.runtime.StringDecoder;

public final class IdCodec
{

    public static long parseId(String encodedId) {
        return getCodec().decode(encodedId);
    }

    private static BlockCipher getCodec() {
        return CodecHolder.getInstance();
    }

    public static String formatId(long id) {
        String encoded = getCodec().encode(id);
        // When the encoded text ends with a fixed suffix, String.replace removes every occurrence
        // of a fixed string from the whole text, not only the one at the end.
        if (encoded.endsWith(StringDecoder.decode(new byte[] { -67 }, 124)))
        {
            encoded = encoded.replace(StringDecoder.decode(new byte[] { 61 }, 240), "");
        }
        return encoded;
    }

    public static final class CodecHolder {
        private static final BlockCipher codec = BlockCipher.create(new int[] {3, 102, 195, 57, 28, 231, 34, 163, 94, 49});

        public static BlockCipher getInstance() {
            return codec;
        }
    }
}
