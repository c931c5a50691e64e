/*
 * Tests DeviceCapabilities.isChipSupportVB2 with Robolectric shadows that replace the GPU version,
 * the core count and the memory size with static fields the tests set. setUp empties the cached
 * answer and starts from 8 cores and 6 GiB. supports() empties the cache again before each query,
 * so every call through it recomputes. The cases cover GPU model numbers, a GPU whose answer
 * depends on Build.BOARD, memory and core vetoes, and what gets cached.
 */
package us.zoom.video_effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.video_sdk.GpuInfo;

/** M12: the device's GPU, cores and memory are played by test shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCapabilitiesTest.Gpu.class, DeviceCapabilitiesTest.Device.class})
public class DeviceCapabilitiesTest {
    @Implements(GpuInfo.class)
    public static class Gpu {
        /**
         * Null makes the GPU unknown to the code under test.
         */
        static String version;

        @Implementation
        protected static String getGpuVersion() {
            return version;
        }
    }

    @Implements(ZmDeviceUtils.class)
    public static class Device {
        static int cores;
        /**
         * Memory in KB, so 6 * 1024 * 1024 is 6 GiB.
         */
        static int memKb;

        @Implementation
        protected static int getCPUKernalNumbers() {
            return cores;
        }

        @Implementation
        protected static int getTotalMemorySizeInKB() {
            return memKb;
        }
    }

    @Before
    public void setUp() {
        // -1 marks the cache empty, so the next query computes; one test reads this field directly
        // to see whether a result was stored.
        DeviceCapabilities.chipSupportVBCache = -1;
        Device.cores = 8;
        Device.memKb = 6 * 1024 * 1024;
    }

    private static boolean supports(String gpu) {
        DeviceCapabilities.chipSupportVBCache = -1;
        Gpu.version = gpu;
        return DeviceCapabilities.isChipSupportVB2();
    }

    @Test
    public void M12_adrenoSupport_followsModelNumber() {
        // With 8 cores and 6 GiB, model 540 passes while 610 fails, so support is not a plain
        // numeric cutoff on the model number.
        assertTrue(supports("Adreno (TM) 640"));
        assertTrue(supports("Adreno (TM) 540"));
        assertFalse(supports("Adreno (TM) 610"));
        assertTrue(supports("ANGLE (Vulkan)"));
    }

    @Test
    public void maliMidRange_dependsOnSoC_andVetoes() {
        assertTrue(supports("Mali-G78"));
        // Build.BOARD is written by reflection; the same GPU string is accepted on the first board
        // and refused on the second.
        ReflectionHelpers.setStaticField(Build.class, "BOARD", "exynos9820");
        assertTrue(supports("Mali-G76"));
        ReflectionHelpers.setStaticField(Build.class, "BOARD", "kirin970");
        assertFalse(supports("Mali-G76"));
        // 2 GiB vetoes the GPU that passed above; with 6 GiB restored, 4 cores then veto even a
        // model that passes with 8.
        Device.memKb = 2 * 1024 * 1024;
        assertFalse(supports("Mali-G78"));
        Device.memKb = 6 * 1024 * 1024;
        Device.cores = 4;
        assertFalse(supports("Adreno (TM) 740"));
    }

    @Test
    public void resultIsCached_butUnknownGpuIsNot() {
        // A null version gives false and leaves the cache at -1, so an unknown GPU is asked again
        // on the next call. Model 650 then gives true and that answer is cached, which is why 505
        // still reads true without a cache reset.
        Gpu.version = null;
        assertFalse(DeviceCapabilities.isChipSupportVB2());
        assertEquals(-1, DeviceCapabilities.chipSupportVBCache);
        Gpu.version = "Adreno (TM) 650";
        assertTrue(DeviceCapabilities.isChipSupportVB2());
        Gpu.version = "Adreno (TM) 505";
        assertTrue(DeviceCapabilities.isChipSupportVB2());
    }
}
