/*
 * Lazily opens one LRU disk cache in the directory from ContextUtils.getDiskCacheDir and offers
 * download, lookup, store and removal of its entries. Every public method first calls
 * isUnavailable, which gets the context from ServiceProvider and runs init, so the cache opens on
 * first use and opening is retried on later calls if it failed. Before reaching DiskCacheHelper or
 * the cache, keys pass through CacheKeyUtils.toCacheKey, whether they come from a URL, a caller
 * key or a path. Failures are swallowed and show up as false, null or no effect.
 */
package com.kwad.sdk.core.diskcache.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwad.sdk.core.diskcache.reader.LruDiskCache;
import com.kwad.sdk.core.network.download.DownloadHelper.NetworkCallback;
import com.kwad.sdk.service.ServiceProvider;
import com.kwad.sdk.service.api.ContextService;
import com.kwad.sdk.utils.ContextUtils;
import com.kwad.sdk.utils.StringUtils;

import shield.text.codec.core.impl.ByteStringDecoder;

import java.io.File;
import java.io.IOException;

public final class DiskCacheManager {

	/**
	 * Stays null until init succeeds. It is written only inside synchronized init and read without
	 * the lock elsewhere.
	 */
	private LruDiskCache cache;

	public static DiskCacheManager getInstance() {
		return Holder.INSTANCE;
	}

	private DiskCacheManager() {
	}

	/**
	 * Each call tries to open the cache until that succeeds. Returns true while the cache is still
	 * null, for example when there is no context or opening threw.
	 */
	private boolean isUnavailable() {
		Context context = ServiceProvider.get(ContextService.class).getContext();
		init(context);
		return cache == null;
	}

	@Nullable
	private File getFile(String key) {
		if (isUnavailable() || TextUtils.isEmpty(key)) {
			return null;
		}
		return DiskCacheHelper.getFile(cache, key);
	}

	/**
	 * Synchronized so that concurrent first calls open the cache only once. Any Throwable from the
	 * directory lookup or from open leaves cache null, so the next call tries again.
	 */
	private synchronized void init(Context context) {
		if (cache != null || context == null) {
			return;
		}

		try {
			File cacheDir = ContextUtils.getDiskCacheDir(context);
			// The maximum size is 200 * 1024 * 1024 = 209,715,200 bytes.
			cache = LruDiskCache.open(cacheDir, 1, 1, 200 * 1024 * 1024);
		} catch (Throwable ignored) {
		}
	}

	public final boolean prefetch(String url, NetworkCallback networkCallback) {
		if (isUnavailable() || TextUtils.isEmpty(url)) {
			return false;
		}
		String key = CacheKeyUtils.toCacheKey(url);
		// Returns true only when the download reports success and the entry's file also exists
		// afterward.
		if (DiskCacheHelper.download(cache, url, key, networkCallback)) {
			File file = getFile(key);
			return file != null && file.exists();
		}
		return false;
	}

	/**
	 * Works like prefetch, but the entry key comes from the caller's key instead of the URL. Only
	 * url is checked for emptiness here.
	 */
	public final boolean prefetchWithKey(String url, @NonNull String key, NetworkCallback networkCallback) {
		if (isUnavailable() || TextUtils.isEmpty(url)) {
			return false;
		}
		String realKey = CacheKeyUtils.toCacheKey(key);
		if (DiskCacheHelper.download(cache, url, realKey, networkCallback)) {
			File file = getFile(realKey);
			return file != null && file.exists();
		}
		return false;
	}

	@Nullable
	public final File getCachedFile(String url) {
		if (isUnavailable() || TextUtils.isEmpty(url)) {
			return null;
		}

		String key = CacheKeyUtils.toCacheKey(url);
		return getFile(key);
	}

	public final void putCache(String sourcePath) {
		if (isUnavailable() || TextUtils.isEmpty(sourcePath)) {
			return;
		}
		// The stored path is also the source of the key, the same way getCachedFile derives its
		// key from a URL.
		DiskCacheHelper.store(cache, sourcePath, CacheKeyUtils.toCacheKey(sourcePath));
	}

	public final void delete() {
		if (isUnavailable()) {
			return;
		}

		try {
			// An IOException here is ignored, and the field is not reset, so later calls keep
			// using the same instance.
			cache.delete();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Unlike the other methods, url gets no TextUtils.isEmpty check here. An IOException from the
	 * removal is reported as false.
	 */
	public final boolean remove(String url) {
		if (isUnavailable()) {
			return false;
		}
		try {
			StringUtils.checkValue(url, ByteStringDecoder.decode(new byte[]{}, 193));
			return cache.remove(CacheKeyUtils.toCacheKey(url));
		} catch (IOException ignored) {
			return false;
		}
	}

	/**
	 * Holder idiom: the JVM creates INSTANCE thread-safely when getInstance first touches Holder.
	 */
	public static final class Holder {
		public static final DiskCacheManager INSTANCE = new DiskCacheManager();
	}
}
