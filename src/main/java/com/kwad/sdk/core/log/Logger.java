/*
 * A static facade that passes each log call to every LogSink in a CopyOnWriteArrayList, so sinks
 * can be added while a dispatch is iterating. init sets the global switch, resets the list to the
 * DefaultLogger and then registers the commercial logger; before init the list is empty and
 * dispatch does nothing. Messages get the caller's location appended and tags get a fixed prefix.
 * d also splits long messages into chunks. An exception from one sink is swallowed, so the other
 * sinks still get the message.
 */
package com.kwad.sdk.core.log;

import android.util.Log;

import com.protect.strings.StringDecoder;
import com.ksad.annotation.invoker.ForInvoker;

import com.kwad.sdk.commercial.log.CommercialLogger;
import com.kwad.sdk.core.log.sink.LogSink;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger {
    /**
     * DefaultLogger reads this on every call. init overwrites it.
     */
    public static boolean enabled = true;

    /**
     * Set once when the class loads, so later changes to LogConfig.debugEnabled do not turn caller
     * locations on or off.
     */
    private static boolean traceEnabled = LogConfig.debugEnabled;

    private static final LogSink defaultLogger = new DefaultLogger();
    /**
     * Sinks are kept in insertion order. addSink skips a sink equal to one already present.
     */
    private static final List<LogSink> sinks = new CopyOnWriteArrayList<>();

    @ForInvoker(methodId = "registerLogger")
    private static void registerCommercialLogger() {
        // Runs inside init, after the default sink has been added.
        CommercialLogger.register();
    }

    /**
     * Sends only to each sink's d. The tag has already been prefixed by the caller.
     */
    private static void log(String tag, String msg) {
        dispatch(new LogAction() {
            @Override
            public final void apply(LogSink logger) {
                logger.d(tag, msg);
            }
        });
    }

    private static void logChunked(String tag, String msg) {
        // Example: a 9,000-character message goes out as 4,000, 4,000 and then 1,000 characters.
        // The caller info appended by d appears only in the last chunk. A null message goes
        // straight to log.
        if (msg != null && msg.length() > 4000) {
            log(tag, msg.substring(0, 4000));
            logChunked(tag, msg.substring(4000));
        } else {
            log(tag, msg);
        }
    }

    public static void verboseWithFile(String tag, String msg) {
        final String message = withCallerInfo(msg);
        dispatch(new LogAction() {
            @Override
            public final void apply(LogSink logger) {
                // Passes true, so DefaultLogger prints this even when debug output is off, as long
                // as the global switch is on.
                logger.v(buildTag(tag), message, true);
            }
        });
    }

    public static void addSink(LogSink logSink) {
        if (!sinks.contains(logSink)) {
            sinks.add(logSink);
        }
    }

    public static void d(String tag, String msg) {
        // The prefix is added once here, while the other methods add it inside each sink call.
        logChunked(addTagPrefix(tag), withCallerInfo(msg));
    }

    private static String addTagPrefix(String tag) {
        return new StringBuilder(StringDecoder.decode(new byte[]{}, 138)).append(tag).toString();
    }

    private static String withCallerInfo(String msg) {
        // callerLocation reads a fixed stack depth, which holds only while this method is called
        // directly by the public logging method. Adding a wrapper layer would point it at the
        // wrong frame.
        return msg + StringDecoder.decode(new byte[]{}, 3) + callerLocation();
    }

    public static String buildTag(String tag) {
        return addTagPrefix(tag);
    }

    public static void e(String tag, String msg) {
        final String message = withCallerInfo(msg);
        dispatch(new LogAction() {
            @Override
            public final void apply(LogSink logger) {
                logger.e(buildTag(tag), message);
            }
        });
    }

    public static void i(String tag, String msg) {
        final String message = withCallerInfo(msg);
        dispatch(new LogAction() {
            @Override
            public final void apply(LogSink logger) {
                logger.i(buildTag(tag), message);
            }
        });
    }

    public static void init(boolean enabled) {
        Logger.enabled = enabled;
        sinks.clear();
        sinks.add(defaultLogger);
        registerCommercialLogger();
    }

    public static void printStackTrace(final Throwable tr) {
        if (tr != null) {
            dispatch(new LogAction() {
                @Override
                public final void apply(LogSink logger) {
                    logger.printStackTraceOnly(tr);
                }
            });
        }
        // Whenever debug is on, this throws a RuntimeException wrapping tr after dispatching, even
        // when tr is null.
        if (LogConfig.debugEnabled) {
            throw new RuntimeException(tr);
        }
    }

    public static void printStackTraceOnly(final Throwable tr) {
        if (tr != null) {
            dispatch(new LogAction() {
                @Override
                public final void apply(LogSink logger) {
                    logger.printStackTraceOnly(tr);
                }
            });
        }
    }

    public static void v(String tag, String msg) {
        final String message = withCallerInfo(msg);
        dispatch(new LogAction() {
            @Override
            public final void apply(LogSink logger) {
                logger.v(buildTag(tag), message);
            }
        });
    }

    public static void w(String tag, String msg) {
        final String message = withCallerInfo(msg);
        dispatch(new LogAction() {
            @Override
            public final void apply(LogSink logger) {
                logger.w(buildTag(tag), message);
            }
        });
    }

    private static String callerLocation() {
        // The stack walk costs time only when tracing is on. With a stack of three frames or
        // fewer, the placeholder name and line -1 are used.
        if (traceEnabled) {
            String fileName = StringDecoder.decode(new byte[]{}, 109);
            int lineNumber = -1;
            StackTraceElement[] traceElements = new Throwable().getStackTrace();
            // frame 3 is the code that called the public logging method
            if (traceElements.length > 3) {
                fileName = traceElements[3].getFileName();
                lineNumber = traceElements[3].getLineNumber();
            }
            return new StringBuilder(StringDecoder.decode(new byte[]{}, 226)).append(fileName).append(':').append(lineNumber).append(')').toString();
        }
        return "";
    }

    private static void dispatch(LogAction action) {
        // Iterates a snapshot of the list. Null entries are skipped and exceptions from a sink are
        // ignored.
        for (LogSink sink : sinks) {
            if (sink != null) {
                try {
                    action.apply(sink);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    public static void e(final String tag, String msg, final Throwable throwable) {
        // The stack trace follows a newline, and the caller info comes after the whole message.
        final String message = withCallerInfo(msg + "\n" + Log.getStackTraceString(throwable));
        dispatch(new LogAction() {
            @Override
            public final void apply(LogSink logger) {
                logger.e(buildTag(tag), message);
            }
        });
    }

    public static void w(String tag, Throwable throwable) {
        final String message = withCallerInfo(Log.getStackTraceString(throwable));
        dispatch(new LogAction() {
            @Override
            public final void apply(LogSink logger) {
                // Passes LogConfig.debugEnabled as the flag, so DefaultLogger prints this only in
                // debug.
                logger.w(buildTag(tag), message, LogConfig.debugEnabled);
            }
        });
    }

    public interface LogAction {
        void apply(LogSink logger);
    }
}
