/*
 * Fetches a URL over HttpURLConnection and streams its body into the caller's stream. The status
 * code is reported through an optional callback.
 */
package com.kwad.sdk.core.network.download;

import com.kwad.sdk.crash.utils.IoUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadHelper {
    public interface NetworkCallback {
        void onResponse(int responseCode);
    }

    /** Writes the body at url into out; true when the server answered 2xx and all of it was written. */
    public static boolean downloadUrlToStream(String url, OutputStream out, NetworkCallback callback) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each to connect and between reads, so a stalled server fails instead of
            // blocking.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (callback != null) {
                callback.onResponse(code);
            }
            // Integer division keeps only the class of the status: 204 gives 2 and passes, 304
            // gives 3 and fails. A reply that is not valid HTTP gives -1, which becomes 0.
            if (code / 100 != 2) {
                return false;
            }
            in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
