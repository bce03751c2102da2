/*
 * Keeps an index from each key to the byte lengths of its values in an access-ordered map, and
 * logs every change to an append-only journal so that open can rebuild the index. open replays the
 * old journal, or wipes the folder if it cannot, and then writes a compact one. get, remove and
 * commit append lines and keep the running size in step. An Editor writes values into .tmp files,
 * which commit renames over the clean files before evicting entries until size fits maxSize.
 */
package com.kwad.sdk.core.diskcache.reader;

import com.kwad.sdk.crash.utils.Charsets;
import com.kwad.sdk.crash.utils.IoUtils;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * A cache of files in one folder, at most maxSize bytes: the least recently used entries go first.
 * Its journal holds a header (magic, appVersion, valueCount), then a line per change:
 * "CLEAN key length..." when an entry is written, "READ key" when it is read, "REMOVE key".
 */
public final class LruDiskCache {
    private static final String MAGIC = "lru-disk-cache 1";
    private final File directory;
    private final File journalFile;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    /**
     * Access order: get and put move a key to the end, so iteration runs from least to most
     * recently used. Eviction and rebuildJournal rely on this order.
     */
    private final LinkedHashMap<String, long[]> entries = new LinkedHashMap<>(16, 0.75f, true);
    private long size;
    private Writer journal;

    private LruDiskCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.journalFile = new File(directory, "journal");
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Any IOException or RuntimeException during replay, such as a bad header, an unknown line or
     * a bad number, clears the index and deletes the folder's files. The cache then starts empty
     * rather than half loaded.
     */
    public static LruDiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        LruDiskCache cache = new LruDiskCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
            } catch (IOException | RuntimeException corrupt) {
                cache.entries.clear();
                deleteContents(directory);
            }
        }
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        try (LineReader reader = new LineReader(new FileInputStream(journalFile), Charsets.US_ASCII)) {
            String header = reader.readLine() + "," + reader.readLine() + "," + reader.readLine();
            if (!header.equals(MAGIC + "," + appVersion + "," + valueCount)) {
                throw new IOException("unexpected journal header: " + header);
            }
            while (true) {
                String line;
                try {
                    line = reader.readLine();
                } catch (EOFException end) {
                    break;
                }
                String[] parts = line.split(" ");
                // A CLEAN line needs the key plus exactly valueCount lengths. With valueCount 1,
                // "CLEAN ab 42" has three parts, and any other count falls to the last branch and
                // throws.
                if (parts[0].equals("CLEAN") && parts.length == 2 + valueCount) {
                    long[] lengths = new long[valueCount];
                    for (int i = 0; i < valueCount; i++) {
                        lengths[i] = Long.parseLong(parts[2 + i]);
                    }
                    entries.put(parts[1], lengths);
                } else if (parts[0].equals("READ")) {
                    // The lookup only moves the key to the most recently used end.
                    entries.get(parts[1]);
                } else if (parts[0].equals("REMOVE")) {
                    entries.remove(parts[1]);
                } else {
                    throw new IOException("unexpected journal line: " + line);
                }
            }
        }
        // Size is summed only after the whole journal has replayed, so a failed replay leaves it
        // at 0.
        for (long[] lengths : entries.values()) {
            size += Arrays.stream(lengths).sum();
        }
    }

    /** Writes a new journal of the clean entries, least recently used first, and drops unfinished files. */
    private void rebuildJournal() throws IOException {
        directory.mkdirs();
        File[] files = directory.listFiles();
        // Drops .tmp files left by editors that never committed or aborted, and any earlier
        // journal.tmp.
        for (File file : files != null ? files : new File[0]) {
            if (file.getName().endsWith(".tmp")) {
                file.delete();
            }
        }
        File tmp = new File(directory, "journal.tmp");
        try (Writer writer = newWriter(tmp, false)) {
            writer.write(MAGIC + "\n" + appVersion + "\n" + valueCount + "\n");
            // The keys are copied first because get reorders an access-ordered map, which would
            // throw ConcurrentModificationException while iterating keySet. Taking them in order
            // keeps the same order.
            for (String key : entries.keySet().toArray(new String[0])) {
                writer.write(cleanLine(key, entries.get(key)));
            }
        }
        // The new journal is complete in journal.tmp before it replaces the old one, so a failure
        // while writing leaves the previous journal intact.
        if (!tmp.renameTo(journalFile)) {
            throw new IOException("cannot write " + journalFile);
        }
        journal = newWriter(journalFile, true);
    }

    private static Writer newWriter(File file, boolean append) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), Charsets.US_ASCII));
    }

    private static String cleanLine(String key, long[] lengths) {
        StringBuilder line = new StringBuilder("CLEAN ").append(key);
        for (long length : lengths) {
            line.append(' ').append(length);
        }
        return line.append('\n').toString();
    }

    /**
     * The journal is flushed after each line, so it is on disk when the call returns.
     */
    private void writeJournal(String line) throws IOException {
        journal.write(line);
        journal.flush();
    }

    private File file(String key, int index) {
        // Value 0 of key ab lives in ab.0, and its pending copy is ab.0.tmp.
        return new File(directory, key + "." + index);
    }

    private File tmpFile(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    /** The clean file of the entry, or null when there is none. */
    public synchronized File get(String key, int index) throws IOException {
        // get also moves the key to the most recently used end. The READ line keeps that order
        // across restarts.
        if (entries.get(key) == null) {
            return null;
        }
        writeJournal("READ " + key + "\n");
        return file(key, index);
    }

    public Editor edit(String key) {
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        long[] lengths = entries.remove(key);
        if (lengths == null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            file(key, i).delete();
            size -= lengths[i];
        }
        writeJournal("REMOVE " + key + "\n");
        return true;
    }

    /** Removes the whole folder with every entry; the cache then starts empty. */
    public synchronized void delete() throws IOException {
        // The writer is closed before its file is deleted. rebuildJournal then recreates the
        // folder with a header-only journal.
        IoUtils.closeQuietly(journal);
        deleteContents(directory);
        directory.delete();
        entries.clear();
        size = 0;
        rebuildJournal();
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        for (File file : files != null ? files : new File[0]) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    private synchronized void commit(String key) throws IOException {
        long[] lengths = new long[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File tmp = tmpFile(key, i);
            if (!tmp.exists()) {
                throw new IOException("value " + i + " of " + key + " was not written");
            }
            File clean = file(key, i);
            // renameTo onto an existing file is platform dependent, so the old clean file is
            // deleted first.
            clean.delete();
            if (!tmp.renameTo(clean)) {
                throw new IOException("cannot write " + clean);
            }
            lengths[i] = clean.length();
        }
        long[] old = entries.put(key, lengths);
        // Adds the new total and subtracts the replaced one: replacing a 100-byte entry with 150
        // bytes adds 50.
        size += Arrays.stream(lengths).sum() - (old != null ? Arrays.stream(old).sum() : 0);
        writeJournal(cleanLine(key, lengths));
        // The committed key was just put, so it is evicted last. With maxSize 100, an old 60-byte
        // entry and a new 70-byte one give 130; the old entry goes and 70 remains. A new 150-byte
        // entry alone would also be removed.
        while (size > maxSize && !entries.isEmpty()) {
            remove(entries.keySet().iterator().next());
        }
    }

    /** Writes an entry's values into files of their own, which take the entry's place on commit. */
    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            directory.mkdirs();
            return new FileOutputStream(tmpFile(key, index));
        }

        public void commit() throws IOException {
            LruDiskCache.this.commit(key);
        }

        public void abort() {
            // Missing files are ignored and the index is untouched, so an existing clean value
            // stays readable.
            for (int i = 0; i < valueCount; i++) {
                tmpFile(key, i).delete();
            }
        }
    }
}
