/*
 * Encrypts and decrypts one 64-bit value with a keyed 32-round block transform and carries it as
 * text. encode runs encryptBlock, writes the result as 8 big-endian bytes and hands them to the
 * ByteCodec encoder, and decode reverses each of those steps. Each round treats the value as four
 * 16-bit words and shuffles them, passing one word through the keyed byte substitution of mixA, or
 * of mixB on the way back.
 */
package com.kwad.components.core.e.codec;

import com.kwad.sdk.core.encoding.ByteCodec;

import textguard.runtime.strings.decoding.core.TextDecoder;

import java.nio.ByteBuffer;

public final class BlockCipher
{
    /**
     * Every round reads this array through index (round * 4 + j) % 10, so it needs at least 10
     * entries.
     */
    private final int[] key;

    private BlockCipher(int[] key) {
        this.key = key;
    }

    public static BlockCipher create(int[] key) {
        return new BlockCipher(key);
    }

    /**
     * Counts the round number down from 31 to 0 and applies the inverse of the round type that
     * encryptBlock used at that number: unmixB for 31–24 and 15–8, unmixA for 23–16 and 7–0. The
     * same number drives the key slots and the (i + 1) XOR.
     */
    private static long decryptBlock(long value, int[] keys) {
        long v = value;
        int i;
        for (i = 31; i > 23; i--) {
            v = unmixB(i, keys, v);
        }

        for (; i > 15; i--) {
            v = unmixA(i, keys, v);
        }

        for (; i > 7; i--) {
            v = unmixB(i, keys, v);
        }

        for (; i >= 0; i--) {
            v = unmixA(i, keys, v);
        }

        return v;
    }

    // Inverse of roundA
    private static long unmixA(int i, int[] keys, long v) {
        long high = (v >> 32) & 0xffffL;
        return ((i + 1) ^ ((v >>> 48) ^ high))
                | ((v & 0xffffL) << 16)
                | (mixB(i, keys, high) << 48)
                | (((v >> 16) & 0xffffL) << 32);
    }

    // Inverse of roundB
    private static long unmixB(int i, int[] keys, long v) {
        long high = (v >> 32) & 0xffffL;
        long mixed = mixB(i, keys, high);
        return (((i + 1) ^ (mixB(i, keys, high) ^ ((v >> 16) & 0xffffL))) << 32)
                | (mixed << 48)
                | ((v & 0xffffL) << 16)
                | (v >>> 48);
    }

    private static long mixA(int i, int[] keys, long v) {
        long z = v & 0xffL;
        // Four consecutive key slots wrap around the 10-entry key. For example, round 2 gives
        // keyIndex 8 and reads keys[8], keys[9], keys[0], keys[1].
        int keyIndex = i * 4;

        int k0 = keys[keyIndex % 10];
        int k1 = keys[(keyIndex + 1) % 10];
        int k2 = keys[(keyIndex + 2) % 10];
        int k3 = keys[(keyIndex + 3) % 10];

        //真正数据的高八位
        long value = (v >>> 8);
        int a0 = CipherTables.SUBSTITUTION[(int) z ^ k0];
        int a1 = a0 ^ (int) value;
        int a2 = (int) z ^ CipherTables.SUBSTITUTION[a1 ^ k1];
        int a3 = a1 ^ CipherTables.SUBSTITUTION[a2 ^ k2];
        return (long) a3 << 8 | CipherTables.SUBSTITUTION[k3 ^ a3] ^ a2;
    }

    // Inverse of mixA
    private static long mixB(int i, int[] keys, long v) {
        long z = (v >>> 8);
        int keyIndex = i * 4;
        int k3 = keys[(keyIndex + 3) % 10];
        int k2 = keys[(keyIndex + 2) % 10];
        int k1 = keys[(keyIndex + 1) % 10];
        int k0 = keys[keyIndex % 10];
        int a0 = CipherTables.SUBSTITUTION[(int) z ^ k3];
        int a1 = a0 ^ (int) (v & 0xffL);
        int a2 = (int) z ^ CipherTables.SUBSTITUTION[a1 ^ k2];
        int a3 = a1 ^ CipherTables.SUBSTITUTION[a2 ^ k1];
        return (long) (CipherTables.SUBSTITUTION[k0 ^ a3] ^ a2) << 8 | a3;
    }

    public final long decode(String src) {
        byte[] bytes = ByteCodec.getDecoder().decode(src);
        // Any text that does not decode to exactly 8 bytes is rejected with an exception whose
        // message ends with the input text.
        if (bytes == null || bytes.length != 8)
        {
            throw new RuntimeException(TextDecoder.decrypt(new byte[]{}, 181) + src);
        }
        return decryptBlock(ByteBuffer.wrap(bytes).getLong(), key);
    }


    public final String encode(long originInfo) {
        long encrypted = encryptBlock(originInfo, key);
        byte[] bytes = ByteBuffer.allocate(8).putLong(encrypted).array();
        return ByteCodec.getEncoder().encodeToString(bytes);
    }

    private static long encryptBlock(long value, int[] keys) {
        long v = value;
        int i = 0;
        for (; i < 8; i++) {
            v = roundA(i, keys, v);
        }

        for (; i < 16; i++) {
            v = roundB(i, keys, v);
        }

        for (; i < 24; i++) {
            v = roundA(i, keys, v);
        }

        for (; i < 32; i++) {
            v = roundB(i, keys, v);
        }

        return v;
    }

    private static long roundB(int index, int[] keys, long v) {
        long high = v >>> 48;
        return (((index + 1) ^ (high ^ ((v >> 32) & 0xffffL))) << 16)
                | ((v & 0xffffL) << 48)
                | (mixA(index, keys, high) << 32)
                | ((v >> 16) & 0xffffL);
    }

    private static long roundA(int index, int[] keys, long v) {
        // Addition binds tighter than XOR, so the round tag index + 1 is XORed in as a whole. In
        // round 0 that tag is 1.
        long mixAy = mixA(index, keys, (v >>> 48)) ^ (v & 0xffffL) ^ index + 1;
        return ((mixA(index, keys, (v >>> 48)) << 32))
                | (((v >> 32) & 0xffffL) << 16)
                | (((v >> 16) & 0xffffL))
                | (mixAy << 48);
    }
}
