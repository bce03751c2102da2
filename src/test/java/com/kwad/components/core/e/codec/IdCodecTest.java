/*
 * Checks that IdCodec round-trips ids and that BlockCipher maps one fixed key and block to one
 * fixed Base64 string in both directions. It also checks that parsing input of the wrong shape
 * fails.
 */
package com.kwad.components.core.e.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class IdCodecTest {
    @Test
    public void formatsAndParsesIds() {
        // Covers zero, a negative value and both ends of the long range.
        for (long id : new long[] {0, 42, -7, Long.MIN_VALUE, Long.MAX_VALUE}) {
            assertEquals(id, IdCodec.parseId(IdCodec.formatId(id)));
        }
    }

    @Test
    public void matchesPublishedSkipjackVector() {
        BlockCipher cipher = BlockCipher.create(new int[] {0x00, 0x99, 0x88, 0x77, 0x66, 0x55, 0x44, 0x33, 0x22, 0x11});
        assertEquals("JYfK4noS0wA=", cipher.encode(0x33221100ddccbbaaL));
        assertEquals(0x33221100ddccbbaaL, cipher.decode("JYfK4noS0wA="));
    }

    @Test
    public void rejectsInputThatIsNotOneBlock() {
        // Well-formed Base64 of the wrong length fails with some RuntimeException, and characters
        // outside the alphabet fail with IllegalArgumentException.
        assertThrows(RuntimeException.class, () -> IdCodec.parseId("AAAA"));
        assertThrows(IllegalArgumentException.class, () -> IdCodec.parseId("not base64!"));
    }
}
