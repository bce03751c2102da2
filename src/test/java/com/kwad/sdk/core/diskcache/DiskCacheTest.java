/*
 * Exercises the disk cache from two sides: the shared DiskCacheManager is driven through prefetch
 * against a local HTTP server, direct puts, single removal and whole-cache deletion, while
 * LruDiskCache is opened directly on temporary folders to check that it survives a reopen and
 * evicts entries by size. LineReader is fed raw bytes to check how lines end. The SDK is
 * initialised with the Robolectric application before each test runs. The put helper wraps the
 * edit, write and commit sequence, and read returns a file's whole content as UTF-8.
 */
package com.kwad.sdk.core.diskcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.kwad.sdk.AdSdk;
import com.kwad.sdk.core.diskcache.manager.DiskCacheManager;
import com.kwad.sdk.core.diskcache.reader.LineReader;
import com.kwad.sdk.core.diskcache.reader.LruDiskCache;
import com.kwad.sdk.crash.utils.Charsets;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final DiskCacheManager manager = DiskCacheManager.getInstance();

    @Before
    public void setUp() {
        AdSdk.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void prefetchesFromServerAndFindsIt() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "ad body".getBytes(StandardCharsets.UTF_8);
            // Only the path /ad gets 200; any other path gets 404 with the same body, so a failed
            // prefetch must be judged by the status code rather than by an empty body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ad") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            List<Integer> codes = new ArrayList<>();
            // codes::add records each status code reported for a request, in request order.
            assertTrue(manager.prefetch(base + "/ad", codes::add));
            assertEquals("ad body", read(manager.getCachedFile(base + "/ad")));
            // The same URL is stored a second time under an explicit key, so the lookup must go by
            // that key and not by the URL.
            assertTrue(manager.prefetchWithKey(base + "/ad", "my-key", codes::add));
            assertEquals("ad body", read(manager.getCachedFile("my-key")));
            assertFalse(manager.prefetch(base + "/missing", codes::add));
            assertNull(manager.getCachedFile(base + "/missing"));
            // Two fetches of /ad give 200 and 200, then /missing gives 404.
            assertEquals(List.of(200, 200, 404), codes);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void putsRemovesAndDeletes() throws Exception {
        File source = folder.newFile("source.txt");
        Files.write(source.toPath(), "stored".getBytes(StandardCharsets.UTF_8));
        manager.putCache(source.getPath());
        File cached = manager.getCachedFile(source.getPath());
        assertEquals("stored", read(cached));
        // Removing an existing entry returns true and deletes its backing file; a second remove
        // finds nothing and returns false.
        assertTrue(manager.remove(source.getPath()));
        assertFalse(cached.exists());
        assertFalse(manager.remove(source.getPath()));
        // An empty key is rejected with an exception instead of returning false.
        assertThrows(IllegalArgumentException.class, () -> manager.remove(""));

        manager.putCache(source.getPath());
        // delete clears the whole cache, so even a freshly re-put entry is no longer found.
        manager.delete();
        assertNull(manager.getCachedFile(source.getPath()));
    }

    @Test
    public void keepsEntriesAcrossReopen() throws Exception {
        File dir = folder.newFolder();
        LruDiskCache cache = LruDiskCache.open(dir, 1, 1, 1000);
        put(cache, "a", "first");
        put(cache, "b", "second");
        put(cache, "a", "third");
        cache.remove("b");

        // The reopened cache must rebuild its state from disk: a keeps its last written value and
        // the removed b stays gone.
        LruDiskCache reopened = LruDiskCache.open(dir, 1, 1, 1000);
        assertEquals("third", read(reopened.get("a", 0)));
        assertNull(reopened.get("b", 0));
        // Opening the same folder with a different second argument finds none of the stored
        // entries.
        assertNull(LruDiskCache.open(dir, 2, 1, 1000).get("a", 0));
    }

    @Test
    public void dropsLeastRecentlyUsedPastMaxSize() throws Exception {
        // The size limit is 10 bytes and each value is 4 bytes.
        LruDiskCache cache = LruDiskCache.open(folder.newFolder(), 1, 1, 10);
        put(cache, "a", "aaaa");
        put(cache, "b", "bbbb");
        // Reading a marks it as recently used, which leaves b as the least recently used entry.
        assertNotNull(cache.get("a", 0));
        // a plus b is 8 bytes and fits; adding c makes 12, which is over 10, so b is evicted and 8
        // bytes remain.
        put(cache, "c", "cccc");
        assertNull(cache.get("b", 0));
        assertEquals("aaaa", read(cache.get("a", 0)));
        assertEquals("cccc", read(cache.get("c", 0)));
    }

    @Test
    public void readsLines() throws Exception {
        String longLine = "y".repeat(9000);
        // Both CRLF and a bare LF must end a line, and the final text has no terminator.
        byte[] data = ("one\r\ntwo\n" + longLine + "\r\nlast").getBytes(StandardCharsets.US_ASCII);
        LineReader reader = new LineReader(new ByteArrayInputStream(data), Charsets.US_ASCII);
        assertEquals("one", reader.readLine());
        assertEquals("two", reader.readLine());
        assertEquals(longLine, reader.readLine());
        // Trailing text without a line ending is not returned as a line; the reader throws
        // EOFException instead.
        assertThrows(EOFException.class, reader::readLine);
    }

    private static void put(LruDiskCache cache, String key, String value) throws IOException {
        LruDiskCache.Editor editor = cache.edit(key);
        // The stream is closed before commit, so all bytes are written when the entry is
        // published.
        try (OutputStream out = editor.newOutputStream(0)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        }
        editor.commit();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
