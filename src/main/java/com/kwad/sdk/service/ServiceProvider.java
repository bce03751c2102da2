/*
 * Global registry from an interface type to one implementation. put replaces any earlier one, and
 * get returns null when none is registered.
 */
package com.kwad.sdk.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceProvider {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }

    public static <T> void put(Class<T> type, T service) {
        services.put(type, service);
    }
}
