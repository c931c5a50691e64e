package us.zoom.whiteboard;

import java.util.HashMap;
import java.util.Map;

/** Looks up the whiteboard's services by type in the default provider's store. */
public final class ServiceRegistry {
    private ServiceRegistry() {
    }

    public static <T> T get(Class<T> type) {
        return DefaultServiceProvider.Instance.instance.store.get(type);
    }

    public static <T> void register(Class<T> type, T service) {
        DefaultServiceProvider.Instance.instance.store.put(type, service);
    }
}

/** Services by type. */
final class ServiceStore {
    private final Map<Class<?>, Object> services = new HashMap<>();

    synchronized <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }

    synchronized <T> void put(Class<T> type, T service) {
        services.put(type, service);
    }
}

/** Provides the whiteboard's services. */
interface ServiceProvider {
}

/** Holds the whiteboard's singletons. */
final class SingletonManager {
    private static final SingletonManager INSTANCE = new SingletonManager();

    private SingletonManager() {
    }

    public static SingletonManager getInstance() {
        return INSTANCE;
    }
}

/** Helps the whiteboard's activities with their UI. */
class ActivityUiHelper {
}

/** What the whiteboard's callbacks have in common. */
interface BaseContract {
}

/** What the whiteboard's states have in common. */
interface BaseState {
}
