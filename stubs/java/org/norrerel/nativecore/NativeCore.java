/* Stand-in for the native core (the .so libraries that System.loadLibrary names): the state that its shadows keep. */
package org.norrerel.nativecore;

import android.app.ActivityThread;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * How the native-core stand-in works (follow this for every new shadow):
 * <ul>
 * <li>Each JNI class of the tree gets a Robolectric shadow here, {@code Shadow<ClassName>}, with
 * {@code @Implements(TheClass.class)} and an {@code @Implementation} for each native method that
 * a job reaches. Register it in src/test/resources/robolectric.properties ({@code shadows=}, one
 * entry a line). A package whose natives need no answer but 0/null/false goes in
 * {@code instrumentedPackages=} instead (its System.loadLibrary then returns quietly).</li>
 * <li>A shadow keeps its in-memory state in one plain object, fetched on every call with
 * {@code NativeCore.state(ShadowX.class, State::new)}; never in a static field of its own.
 * Robolectric does not reset shadows' statics between tests, and each test starts a new
 * Application: state() hands out fresh objects as soon as the Application is another one, so
 * every test starts with an empty core, and no test has to call anything.</li>
 * <li>Where the Java code waits for the core to call back, the shadow calls those Java methods
 * itself. Tests read what the core received through the shadow's static accessors.</li>
 * </ul>
 */
public final class NativeCore {
    private static Application owner;
    private static final Map<Class<?>, Object> states = new HashMap<>();

    private NativeCore() {
    }

    /** The state object of one shadow, new for each Application (that is, for each test). */
    public static synchronized <T> T state(Class<?> shadow, Supplier<T> fresh) {
        Application current = ActivityThread.currentApplication();
        if (current != owner) {
            owner = current;
            states.clear();
        }
        @SuppressWarnings("unchecked")
        T state = (T) states.get(shadow);
        if (state == null) {
            state = fresh.get();
            states.put(shadow, state);
        }
        return state;
    }
}
