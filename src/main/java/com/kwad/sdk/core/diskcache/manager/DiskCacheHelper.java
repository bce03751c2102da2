/*
 * Connects LruDiskCache to the sources of its values. getFile reads value 0 of an entry, while
 * download and store fill value 0 from a URL or a local file. Both writers go through write, which
 * commits the entry when its source succeeds and aborts it otherwise.
 */
package com.kwad.sdk.core.diskcache.manager;

import com.kwad.sdk.core.diskcache.reader.LruDiskCache;
import com.kwad.sdk.core.network.download.DownloadHelper;
import com.kwad.sdk.core.network.download.DownloadHelper.NetworkCallback;
import com.kwad.sdk.crash.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

final class DiskCacheHelper {
    private interface Source {
        boolean writeTo(OutputStream out) throws IOException;
    }

    /**
     * An IOException from logging the read is treated like a miss and returns null.
     */
    static File getFile(LruDiskCache cache, String key) {
        try {
            return cache.get(key, 0);
        } catch (IOException e) {
            return null;
        }
    }

    static boolean download(LruDiskCache cache, String url, String key, NetworkCallback callback) {
        return write(cache, key, out -> DownloadHelper.downloadUrlToStream(url, out, callback));
    }

    static boolean store(LruDiskCache cache, String sourcePath, String key) {
        return write(cache, key, out -> {
            // A missing source file throws here; write catches it and returns false.
            Files.copy(Paths.get(sourcePath), out);
            return true;
        });
    }

    /** Writes the entry from the source and commits it when the source succeeded, else aborts it. */
    private static boolean write(LruDiskCache cache, String key, Source source) {
        LruDiskCache.Editor editor = cache.edit(key);
        OutputStream out = null;
        try {
            out = editor.newOutputStream(0);
            boolean written = source.writeTo(out);
            // The stream is closed before commit, so every byte is on disk before the rename.
            out.close();
            if (written) {
                editor.commit();
                return true;
            }
        } catch (IOException ignored) {
        } finally {
            IoUtils.closeQuietly(out);
        }
        // Reached when the source returns false or anything throws, including commit. The pending
        // file is deleted, so an older clean value stays.
        editor.abort();
        return false;
    }
}
