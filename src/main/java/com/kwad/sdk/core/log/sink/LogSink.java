/*
 * Destination for log output by level, each with a tag; v and w also take an enabled flag.
 */
package com.kwad.sdk.core.log.sink;

public interface LogSink {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void printStackTraceOnly(Throwable tr);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void v(String tag, String msg, boolean enabled);

    void w(String tag, String msg, boolean enabled);
}
