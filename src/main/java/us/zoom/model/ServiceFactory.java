package us.zoom.model;

/**
 * A ServiceFactory2 whose instances are of one type.
 */
public interface ServiceFactory<T> extends ServiceFactory2 {
    @Override
    T newInstance(Class<?> clz, Object... args);
}
