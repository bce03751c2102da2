/*
 * Reads '\n'-terminated lines from a stream through an 8192-byte buffer, drops a trailing '\r' and
 * decodes with a charset that the constructor restricts to US-ASCII. pos and end mark the unread
 * slice of buf. readLine first scans that slice; when no newline is there, it copies the rest into
 * a growing ByteArrayOutputStream and refills until one appears. readLine and close both lock on
 * the stream, and close nulls buf, which readLine treats as closed. End of stream surfaces as
 * EOFException from fillBuffer, so a last line without '\n' is not returned.
 */
package com.kwad.sdk.core.diskcache.reader;

import com.protect.strings.StringDecoder;
import com.kwad.sdk.crash.utils.Charsets;
import com.kwad.sdk.crash.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class LineReader implements Closeable {
    private final Charset charset;
    private final InputStream in;
    /**
     * A null value means the reader is closed.
     */
    private byte[] buf;
    /**
     * pos is the index of the next unread byte and end is one past the last valid byte. pos >= end
     * means the buffer is used up.
     */
    private int pos;
    private int end;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * Each refill overwrites the buffer from index 0. A -1 from read becomes EOFException, and pos
     * and end are then left as they were.
     */
    private void fillBuffer() throws IOException {
        int result = in.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    /**
     * Lets the anonymous output stream in readLine reach the charset. Inside that class, buf and
     * count name the stream's own fields.
     */
    public static Charset getCharset(LineReader reader) {
        return reader.charset;
    }

    @Override
    public final void close() {
        synchronized (in) {
            // A second close sees buf as null and does not close the stream again.
            if (buf != null) {
                buf = null;
                IoUtils.closeQuietly(in);
            }
        }
    }

    public final String readLine() throws IOException {
        synchronized (in) {
            if (buf == null) {
                throw new IOException(StringDecoder.decode(new byte[]{}, 2));
            }
            if (pos >= end) {
                fillBuffer();
            }
            // Example: the buffer holds "ab\r\ncd" with pos 0. The newline is at i=3 and buf[2] is
            // '\r', so lineEnd=2, the result is "ab" and pos becomes 4. The i != pos test keeps
            // the check from looking before the current line.
            for (int i = pos; i != end; ++i) {
                if (buf[i] == '\n') {
                    int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // This path handles a line that spans refills. Its capacity is the leftover bytes plus
            // 80. The toString override strips one final '\r', which also covers a '\r' at the end
            // of one chunk followed by '\n' at the start of the next.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    int length = (count > 0 && buf[count - 1] == '\r')
                            ? count - 1
                            : count;
                    try {
                        return new String(buf, 0, length, getCharset(LineReader.this).name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };

            while (true) {
                out.write(buf, pos, end - pos);
                // Marks the buffer as consumed before refilling. If fillBuffer then throws, the
                // next readLine sees pos >= end and reads again, instead of rescanning bytes
                // already copied into out.
                end = -1;
                fillBuffer();
                for (int i = pos; i != end; ++i) {
                    if (buf[i] == '\n') {
                        // Skips the write when the newline is the first byte of the fresh chunk.
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * Only the public constructor calls this, with 8192. A null stream or charset throws
     * NullPointerException, and any charset other than US-ASCII is rejected.
     */
    private LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        if (!charset.equals(Charsets.US_ASCII)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 245));
        }
        this.in = in;
        this.charset = charset;
        buf = new byte[capacity];
    }
}
