/*
 * Robolectric tests for small value types and utilities: listener lists, log formatting,
 * parcelable params, rectangle arithmetic, comparators and toString forms, PID-framed messages, ID
 * and bit-mask helpers, and native crash dispatch. Tests that change process-wide state, the
 * logger or the default uncaught-exception handler, restore it in a finally block.
 */
package us.zoom.video_sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.util.Pair;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.belrozo.videobox.stabilility.NativeCrashException;

/** The small helpers of the package: V16-V23. */
@RunWith(RobolectricTestRunner.class)
public class ValueTypesTest {
    /**
     * A named Marker class, so separate instances share one class, unlike the anonymous Marker in
     * the test.
     */
    static final class Listener implements Marker {
    }

    @Test
    public void V16_observerList_keepsEachListenerOnce() {
        ObserverList list = new ObserverList();
        Marker first = new Listener();
        Marker other = new Marker() { };
        // addListener returns the new size: the same instance again leaves it at 1, while a second
        // Listener instance is a separate entry and makes 2.
        assertEquals(1, list.addListener(first));
        assertEquals(1, list.addListener(first));
        assertEquals(2, list.addListener(new Listener()));
        assertEquals(3, list.addListener(other));
        // removeSameClass drops both Listener instances, leaving only other, so the size is 1 and
        // other sits at index 0.
        assertEquals(1, list.removeSameClass(first));
        assertSame(other, list.toArray()[0]);
        assertEquals(0, list.removeListener(other));
    }

    @Test
    public void V17_logHelper_formatsThroughTheLogger() {
        List<String> lines = new ArrayList<>();
        LogHelper.setLogger(new ZoomLogger() {
            // Captures lines as "level tag message"; PII lines are prefixed "pii" so the test can
            // tell which logger method ran.
            public void TSLog(int level, String tag, String msg) { lines.add(level + " " + tag + " " + msg); }
            public void tsPiiLog(int level, String appTag, String appKey, String msg) { lines.add("pii " + msg); }
            public boolean needLogThreadId() { return false; }
        });
        try {
            LogHelper.logInfo("T", "x=%d", 5);
            // "100%" with no arguments comes out unformatted, so a lone percent sign raises no
            // format error.
            LogHelper.logDebug("T", "100%");
            LogHelper.logPii("T", "conf", "user %s", "u1");
        } finally {
            // Restoring null in finally keeps later tests from writing into this list; the next
            // call shows that a null logger drops the line.
            LogHelper.setLogger(null);
        }
        LogHelper.logInfo("T", "dropped");
        assertEquals(List.of("4 T x=5", "3 T 100%", "pii user u1"), lines);
    }

    @Test
    public void V18_paramsSurviveAParcel() {
        Parcel p = Parcel.obtain();
        new IntParam(42).writeToParcel(p, 0);
        new StringParam("hi").writeToParcel(p, 0);
        // Both values are written one after the other, so reading must restart at position 0 and
        // follow the same order.
        p.setDataPosition(0);
        assertEquals(42, IntParam.CREATOR.createFromParcel(p).getValue());
        assertEquals("hi", StringParam.CREATOR.createFromParcel(p).getData());
        p.recycle();
    }

    @Test
    public void V19_rendererAreaMaths() {
        RendererArea area = new RendererArea(10, 20, 100, 50);
        // Worked example: (10, 20, 100, 50) plus (-5, -5, 10, 10) gives left 5, top 15, width 110,
        // height 60, hence right 5 + 110 = 115 and bottom 15 + 60 = 75; area itself keeps left 10,
        // so withDelta returns a new area.
        RendererArea moved = area.withDelta(-5, -5, 10, 10);
        assertEquals(5, moved.getLeft());
        assertEquals(75, moved.getBottom());
        assertEquals(115, moved.getRight());
        assertEquals(10, area.getLeft());
    }

    @Test
    public void V20_valueHolders() {
        ProxySettings http = new ProxySettings(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.example.com", 3128)));
        // An HTTP proxy prints as scheme, host and port; NO_PROXY prints as the empty string.
        assertEquals("http://proxy.example.com:3128", http.toString());
        assertEquals("", new ProxySettings(Proxy.NO_PROXY).toString());
        List<HashMap<String, ?>> rows = new ArrayList<>();
        for (Object v : new Object[]{3, null, 1}) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("k", v);
            rows.add(row);
        }
        // Rows 3, null, 1 sort to 1, 3, null: ascending by "k" with the null row last.
        rows.sort(new MapKeyComparator("k"));
        assertEquals(1, rows.get(0).get("k"));
        assertEquals(null, rows.get(2).get("k"));
        assertTrue(new NetAdaptorInfo().toString().contains("ipv4Addr=''"));
        assertEquals(0, new CertificateChainResult(1).getEncodedChain().length);
        List<CommonEmoji> emojis = new ArrayList<>(List.of(new CommonEmoji(3), new CommonEmoji(1)));
        emojis.sort(new EmojiOrderComparator());
        assertEquals(1, emojis.get(0).getOrder());
    }

    @Test
    public void V21_pidHeaderRoundTrip() {
        byte[] frame = PidMessageCodec.packWithHeader(1234, 5678, "data".getBytes(StandardCharsets.UTF_8));
        // The frame is the fixed header followed by the 4 payload bytes.
        assertEquals(PidMessageCodec.HEADER_LENGTH + 4, frame.length);
        Pair<Integer, Integer> pids = PidMessageCodec.parseHeader(frame);
        assertEquals(1234, (int) pids.first);
        assertEquals(5678, (int) pids.second);
        // A null payload yields an empty frame, and a 3-byte input yields 0 for the first PID
        // instead of throwing.
        assertEquals(0, PidMessageCodec.packWithHeader(1, 2, null).length);
        assertEquals(0, (int) PidMessageCodec.parseHeader(new byte[3]).first);
    }

    @Test
    public void V22_idsCharsetMasks() {
        int first = IdGenerator.next();
        assertEquals(first + 1, IdGenerator.next());
        assertEquals(StandardCharsets.UTF_8, CharsetUtils.getCharset());
        // highWord keeps the upper 16 bits and lowWord the lower: 0x00030004 splits into
        // 0x00030000 and 0x4.
        assertEquals(0x00030000, FlagMasks.highWord(0x00030004));
        assertEquals(0x4, FlagMasks.lowWord(0x00030004));
    }

    @Test
    public void V23_nativeCrash_reachesTheDefaultHandler() {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Map<String, Throwable> got = new HashMap<>();
        // The default handler is process-wide, so the original is saved and put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> got.put("e", e));
        try {
            NativeCrashReporter.dispatchNativeCrash("#00 pc 0001 libfoo.so");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        // dispatchNativeCrash reaches the default handler with a NativeCrashException whose
        // message is the given stack text.
        assertTrue(got.get("e") instanceof NativeCrashException);
        assertEquals("#00 pc 0001 libfoo.so", got.get("e").getMessage());
    }
}
