/*
 * Robolectric tests for the Java methods that the native core reads. Network helpers are static
 * methods of NetworkReflection, looked up by name and made accessible, while the model holders are
 * used directly. setUp saves the process-wide default ProxySelector and gives AppContextHolder2
 * the application context. tearDown restores the saved selector, so a fake selector installed by
 * one test does not reach the others. The tests cover the proxy string built for a URI, the IPv6
 * address check, the local address list, memory figures built from a Debug.MemoryInfo snapshot,
 * and the toString output of two holders.
 */
package us.zoom.reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Debug;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.reflection.model.BatteryInfo;
import us.zoom.reflection.model.CmmMachInfo;
import us.zoom.reflection.model.SystemNetworkInfo;
import us.zoom.reflection.utils.NetworkReflection;
import us.zoom.video_sdk.AppContextHolder2;

/** M8-M10: what the native core asks the Java side, called as the core calls it (by reflection). */
@RunWith(RobolectricTestRunner.class)
public class NativeAnswersTest {
    private ProxySelector saved;

    @Before
    public void setUp() {
        saved = ProxySelector.getDefault();
        AppContextHolder2.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(saved);
    }

    /**
     * getDeclaredMethod needs the exact parameter types. invoke with a null target works only for
     * static methods, and any exception the method throws arrives wrapped in
     * InvocationTargetException.
     */
    private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = NetworkReflection.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    private static void proxies(List<Proxy> list) {
        // The selector returns the given list for every URI and ignores connection failures.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return list;
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @Test
    public void M8_proxyConfigForUri() throws Exception {
        // Each proxy becomes its lowercased type, then host and port, and the entries are joined
        // with ;. createUnresolved keeps the host names as given, so no lookup is made.
        proxies(List.of(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.example.com", 8080)),
                new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("socks.example.com", 1080))));
        assertEquals("http://proxy.example.com:8080;socks://socks.example.com:1080",
                call("getProxyConfigsStringForUri", new Class<?>[]{String.class}, "https://meet.example.com/j/1"));
        // NO_PROXY gives an empty string, and so does input that is not a valid URI.
        proxies(Collections.singletonList(Proxy.NO_PROXY));
        assertEquals("", call("getProxyConfigsStringForUri", new Class<?>[]{String.class}, "https://meet.example.com/"));
        assertEquals("", call("getProxyConfigsStringForUri", new Class<?>[]{String.class}, "not a uri"));
    }

    @Test
    public void M8_ipv6Check_andAddressList() throws Exception {
        // The address string comes from Inet6Address formatting, so the check must accept that
        // form bare and in brackets with a %1 zone suffix. A host name and the empty string are
        // rejected.
        String v6 = Inet6Address.getByAddress(null, new byte[16]).getHostAddress();
        Class<?>[] s = {String.class};
        assertEquals(true, call("isValidIpv6Address", s, v6));
        assertEquals(true, call("isValidIpv6Address", s, "[" + v6 + "%1]"));
        assertEquals(false, call("isValidIpv6Address", s, "meet.example.com"));
        assertEquals(false, call("isValidIpv6Address", s, ""));
        @SuppressWarnings("unchecked")
        List<String> ips = (List<String>) call("getIpv4Ipv6Address", new Class<?>[0]);
        assertNotNull(ips);
        // The list is non-null, and no entry is a loopback address once any %zone suffix is
        // stripped before parsing.
        for (String ip : ips) {
            assertFalse(ip, InetAddress.getByName(ip.replaceAll("%.*", "")).isLoopbackAddress());
        }
    }

    @Test
    public void M9_machineMemoryFromSnapshot() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        info.dalvikPss = 1000;
        info.nativePss = 500;
        info.otherPss = 250;
        info.dalvikPrivateDirty = 300;
        info.otherPrivateDirty = 100;
        info.nativePrivateClean = 40;
        CmmMachInfo mach = CmmMachInfo.getInstance().build(info);
        // Total PSS is 1000 + 500 + 250 = 1750, and process memory usage gives the same value as a
        // long. Total USS is 440, which matches 300 + 100 + 40 from the private fields. The
        // unknown figure is 1650.
        assertEquals(1750, mach.getTotalPss());
        assertEquals(1750L, mach.getProcessMemUsage());
        assertEquals(440, mach.getTotalUss());
        assertEquals(1650, mach.getUnknown());
        // build(null) changes the object that the earlier build returned, so mach now reads 0 for
        // both total PSS and the summary code.
        CmmMachInfo.getInstance().build(null);
        assertEquals(0, mach.getTotalPss());
        assertEquals(0, mach.getSummaryCode());
    }

    @Test
    public void M10_holdersReportWhatNativeReads() {
        BatteryInfo battery = new BatteryInfo();
        battery.percentage = 42;
        battery.isCharging = true;
        // BatteryInfo.toString lists the percentage and charging flag. SystemNetworkInfo shows
        // interfaceAddress as '' when only the interface name is set.
        assertTrue(battery.toString().contains("percentage=42, isCharging=true"));
        SystemNetworkInfo net = new SystemNetworkInfo();
        net.interfaceName = "wlan0";
        assertTrue(net.toString().contains("interfaceName='wlan0', interfaceAddress=''"));
    }
}
