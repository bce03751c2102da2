/*
 * Sends log calls to android.util.Log when the global Logger.enabled switch is on. Debug, verbose
 * and stack-trace output also need LogConfig.debugEnabled, while error, info and warn need only
 * the global switch. The three-argument v and w use the caller's flag in place of the debug check.
 */
package com.kwad.sdk.core.log;

import android.util.Log;

import com.kwad.sdk.core.log.sink.LogSink;

public final class DefaultLogger implements LogSink {

	@Override
	public final void d(String tag, String msg) {
		if (Logger.enabled && LogConfig.debugEnabled) {
			Log.d(tag, msg);
		}
	}

	@Override
	public final void e(String tag, String msg) {
		if (Logger.enabled) {
			Log.e(tag, msg);
		}
	}

	@Override
	public final void i(String tag, String msg) {
		if (Logger.enabled) {
			Log.i(tag, msg);
		}
	}

	@Override
	public final void printStackTraceOnly(Throwable tr) {
		// Writes to standard error through Throwable.printStackTrace rather than through Log.
		if (Logger.enabled && LogConfig.debugEnabled && tr != null) {
			tr.printStackTrace();
		}
	}

	@Override
	public final void v(String tag, String msg) {
		if (Logger.enabled && LogConfig.debugEnabled) {
			Log.v(tag, msg);
		}
	}

	@Override
	public final void w(String tag, String msg) {
		if (Logger.enabled) {
			Log.w(tag, msg);
		}
	}

	@Override
	public final void v(String tag, String msg, boolean enabled) {
		if (Logger.enabled && enabled) {
			Log.v(tag, msg);
		}
	}

	@Override
	public final void w(String tag, String msg, boolean enabled) {
		if (Logger.enabled && enabled) {
			Log.w(tag, msg);
		}
	}
}
