/*
 * Walks through the library as a host app would. It starts an activity that initialises the
 * library and formats an id and parses it back. It then shows an overlay and a dialog on that
 * activity. Finally it stores a local file in the disk cache and reads it back, and prefetches a
 * page from a local HTTP server. Results are printed rather than asserted.
 */
package com.kwad.example;

import android.app.Activity;
import android.os.Bundle;

import com.kwad.components.core.e.codec.IdCodec;
import com.kwad.components.core.e.dialog.AdDialog;
import com.kwad.components.core.e.overlay.ActivityOverlay;
import com.kwad.components.core.e.overlay.OverlayListener;
import com.kwad.sdk.AdSdk;
import com.kwad.sdk.core.diskcache.manager.DiskCacheManager;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** A host app using the library. Run it with: mvn -B test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Calling init from every activity does no harm: the application context is reused,
            // and the callbacks register only once per application.
            AdSdk.init(this);
        }
    }

    @Test
    public void run() throws Exception {
        // setup runs onCreate and resume, so init has run and this activity is current before the
        // library is used.
        Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

        String id = IdCodec.formatId(123456789L);
        System.out.println("formatted id: " + id + ", parsed back: " + IdCodec.parseId(id));

        AdTemplate ad = new AdTemplate();
        ad.title = "Example ad";
        boolean overlay = new ActivityOverlay().show(ad, new OverlayListener() {
            public void onOverlayShown() { System.out.println("overlay shown"); }
            public void onOverlayDismissed() { System.out.println("overlay dismissed"); }
        });
        System.out.println("overlay show: " + overlay);
        AdDialog.Config config = new AdDialog.Builder().setAdTemplate(ad).setUrl("https://example.com/ad").build();
        // This dialog goes over the overlay shown above.
        System.out.println("dialog shown: " + AdDialog.showIfPossible(activity, config) + ", showing: " + AdDialog.isAnyShowing());

        File file = new File(activity.getFilesDir(), "banner.txt");
        Files.writeString(file.toPath(), "banner from a file");
        DiskCacheManager cache = DiskCacheManager.getInstance();
        cache.putCache(file.getPath());
        // The cached copy is looked up by the same path it was stored under.
        System.out.println("cached file: " + Files.readString(cache.getCachedFile(file.getPath()).toPath()));

        // Port 0 lets the system pick a free port on the loopback address; the real port is read
        // back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad", exchange -> {
            byte[] body = "banner from the server".getBytes();
            // The length is sent up front, so the client gets a 200 with a fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad";
        // The callback prints the status code the server answered with.
        System.out.println("prefetched: " + cache.prefetch(url, code -> System.out.println("server answered " + code)));
        System.out.println("cached download: " + Files.readString(cache.getCachedFile(url).toPath()));
        server.stop(0);
    }
}
