package com.kwad.sdk.core.log;

import com.kwad.sdk.core.log.sink.LogSink;

import shield.platform.runtime.log.core.output.LogBridge;

public final class DefaultLogger implements LogSink {

	@Override
	public final void d(String tag, String msg) {
		if (Logger.enabled && LogConfig.debugEnabled) {
			LogBridge.debug(tag, msg);
		}
	}

	@Override
	public final void e(String tag, String msg) {
		if (Logger.enabled) {
			LogBridge.error(tag, msg);
		}
	}

	@Override
	public final void i(String tag, String msg) {
		if (Logger.enabled) {
			LogBridge.info(tag, msg);
		}
	}

	@Override
	public final void printStackTraceOnly(Throwable tr) {
		if (Logger.enabled && LogConfig.debugEnabled && tr != null) {
			tr.printStackTrace();
		}
	}

	@Override
	public final void v(String tag, String msg) {
		if (Logger.enabled && LogConfig.debugEnabled) {
			LogBridge.verbose(tag, msg);
		}
	}

	@Override
	public final void w(String tag, String msg) {
		if (Logger.enabled) {
			LogBridge.warn(tag, msg);
		}
	}

	@Override
	public final void v(String tag, String msg, boolean enabled) {
		if (Logger.enabled && enabled) {
			LogBridge.verbose(tag, msg);
		}
	}

	@Override
	public final void w(String tag, String msg, boolean enabled) {
		if (Logger.enabled && enabled) {
			LogBridge.warn(tag, msg);
		}
	}
}
