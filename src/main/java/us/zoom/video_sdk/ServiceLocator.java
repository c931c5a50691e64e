package us.zoom.video_sdk;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementation of a service interface through java.util.ServiceLoader (a
 * META-INF/services entry), once per interface. Null when none is declared.
 */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private static final Object NONE = new Object();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            Iterator<T> it = ServiceLoader.load(type, type.getClassLoader()).iterator();
            service = it.hasNext() ? it.next() : NONE;
            services.put(type, service);
        }
        return service == NONE ? null : type.cast(service);
    }
}
