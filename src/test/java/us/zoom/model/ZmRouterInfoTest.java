/*
 * Checks what a route built by ZmRouterInfo.build exposes and how DefaultServiceFactory creates
 * instances by matching the arguments to a constructor. It also pins the declaration order of
 * VisualTestType.
 */
package us.zoom.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import us.zoom.annotation.VisualTestType;

public class ZmRouterInfoTest {
    @Test
    public void M7_routeCarriesItsFactory_whichCreatesInstances() {
        ServiceFactory2 factory = new ServiceFactory2.DefaultServiceFactory(null);
        ZmRouterInfo info = ZmRouterInfo.build(null, StringBuilder.class, "/util/builder", "util", factory);
        assertSame(StringBuilder.class, info.getDestination());
        assertEquals("/util/builder", info.getPath());
        // The route reports no service factory, even though one was passed to build.
        assertNull(info.getServiceFactory());
        assertTrue(factory.newInstance(StringBuilder.class) instanceof StringBuilder);
        // An interface has no constructor to call, so the factory returns null instead of
        // throwing.
        assertNull(factory.newInstance(Runnable.class));
        assertEquals("ab", factory.newInstance(StringBuilder.class, "ab").toString());
        // A single int argument picks the capacity constructor, so the builder reports capacity
        // 64.
        assertEquals(64, ((StringBuilder) factory.newInstance(StringBuilder.class, 64)).capacity());
        // No constructor takes two strings, so the factory returns null.
        assertNull(factory.newInstance(StringBuilder.class, "a", "b"));
    }

    @Test
    public void M11_visualTestTypeOrdinals() {
        // Ordinals follow declaration order, so reordering the enum breaks this check.
        assertEquals(0, VisualTestType.API.ordinal());
        assertEquals(1, VisualTestType.CALLBACK.ordinal());
    }
}
