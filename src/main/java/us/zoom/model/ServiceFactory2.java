package us.zoom.model;

/**
 * Creates objects of a given class from a list of arguments. DefaultServiceFactory tries each
 * declared constructor whose parameter count matches and returns the first instance built. It
 * returns null if none fits or any other reflection error occurs, in which case it prints the
 * stack trace.
 */
public interface ServiceFactory2 {
    public Object newInstance(Class<?> clz, Object... args);

    public static class DefaultServiceFactory implements ServiceFactory2 {
        private final Object object;

        public DefaultServiceFactory(Object object) {
            this.object = object;
        }

        @Override
        public Object newInstance(Class<?> clz, Object... args) {
            try {
                for (java.lang.reflect.Constructor<?> constructor : clz.getDeclaredConstructors()) {
                    if (constructor.getParameterCount() == args.length) {
                        try {
                            // A type mismatch makes this constructor throw
                            // IllegalArgumentException, so the next constructor with the same
                            // count is tried; other failures fall through to the outer catch.
                            return constructor.newInstance(args);
                        } catch (IllegalArgumentException wrongTypes) {
                            // another constructor with as many parameters may take these
                        }
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
