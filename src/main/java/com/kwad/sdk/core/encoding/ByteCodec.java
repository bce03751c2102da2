/*
 * Hands out the JDK's standard Base64 encoder and decoder, which pad and add no line breaks.
 */
package com.kwad.sdk.core.encoding;

import java.util.Base64;

public final class ByteCodec {
    public static Base64.Encoder getEncoder() {
        return Base64.getEncoder();
    }

    public static Base64.Decoder getDecoder() {
        return Base64.getDecoder();
    }
}
