/*
 * Checks that Logger, once enabled, writes to the platform log, which Robolectric's ShadowLog
 * captures. It also checks that Logger passes debug messages to an added LogSink, splitting long
 * ones into chunks, and that it writes nothing once disabled.
 */
package com.kwad.sdk.core.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwad.sdk.core.log.sink.LogSink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void logsThroughDefaultLoggerAndSinksInPieces() {
        Logger.init(true);
        final List<String> received = new ArrayList<>();
        // The sink records only debug messages; every other callback ignores its input.
        Logger.addSink(new LogSink() {
            public void d(String tag, String msg) { received.add(msg); }
            public void e(String tag, String msg) { }
            public void i(String tag, String msg) { }
            public void printStackTraceOnly(Throwable tr) { }
            public void v(String tag, String msg) { }
            public void w(String tag, String msg) { }
            public void v(String tag, String msg, boolean enabled) { }
            public void w(String tag, String msg, boolean enabled) { }
        });
        Logger.i("tag", "hello");
        assertEquals("hello", ShadowLog.getLogsForTag("tag").get(0).msg);

        String longMessage = "x".repeat(9000);
        Logger.d("tag", longMessage);
        // 9000 characters arrive as 4000, 4000 and 1000, in order.
        assertEquals(List.of("x".repeat(4000), "x".repeat(4000), "x".repeat(1000)), received);

        // Earlier entries are cleared so that only output after disabling is checked for
        // emptiness.
        ShadowLog.reset();
        Logger.init(false);
        Logger.w("tag", "quiet");
        assertTrue(ShadowLog.getLogs().isEmpty());
    }
}
