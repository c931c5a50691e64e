/*
 * Decides whether the chip qualifies for VB2 from the GPU renderer string, CPU core count, board
 * or hardware name, total memory and OS level, and caches the answer in a static field. While
 * GpuInfo has no version, the method returns false without caching. Otherwise the first call
 * computes 0 or 1 and later calls return the cached value. GPU families are tested in order:
 * ANGLE, Xclipse, Adreno, then Mali, where Mali G72 to G76 additionally depend on the SoC name.
 */
package us.zoom.video_effects;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.video_sdk.GpuInfo;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;

public final class DeviceCapabilities {
  /**
   * -1 means not yet computed, 0 means unsupported and 1 means supported.
   */
  public static int chipSupportVBCache = -1;

  public static boolean isChipSupportVB2() {
    // 3 * 1024 * 1024 KB = 3,145,728 KB, the minimum total RAM, compared against
    // getTotalMemorySizeInKB.
    final int MIN_TOTAL_MEM_KB = 3 * 1024 * 1024; // 3G
    if (GpuInfo.getGpuVersion() == null)
    	return false;
    
    if (chipSupportVBCache == -1) {
      int chipSupportVB = 0;
      String gpuVersion = GpuInfo.getGpuVersion();
      int cpuCoreNumber = 0;
      cpuCoreNumber = ZmDeviceUtils.getCPUKernalNumbers();
      Logger2.info("ZmDeviceCapabilities", "gpuVersion=" + StringUtil.safeString(gpuVersion));
      Logger2.info("ZmDeviceCapabilities", "cpuCoreNumber=" + cpuCoreNumber);
      // Fewer than 8 cores or an empty renderer string leaves chipSupportVB at 0 regardless of GPU
      // family.
      if (cpuCoreNumber < 8 || StringUtil.isEmpty(gpuVersion)) {
        // not supported
      }else if (gpuVersion.toLowerCase().contains("angle")) {
        Logger2.debug("ZmDeviceCapabilities", "isChipSupportVB() return true, GPU is angle", new Object[0]);
        chipSupportVB = 1;
      }else if (gpuVersion.toLowerCase().contains("xclipse")){
        // The integer StringUtil.extractInt yields from the whole renderer string must be at least
        // 920.
        int gpuCharIndex = StringUtil.extractInt(gpuVersion);
        Logger2.debug("ZmDeviceCapabilities", "isChipSupportVB() called, GPU is xclipse " + gpuCharIndex, new Object[0]);
        if (gpuCharIndex >= 920){
          chipSupportVB = 1;
        }
      }else if(gpuVersion.toLowerCase().contains("adreno")){
        int gpuCharIndex = StringUtil.extractInt(gpuVersion);
        Logger2.debug("ZmDeviceCapabilities", "isChipSupportVB() called, GPU is adreno " + gpuCharIndex, new Object[0]);
        // 540 qualifies on its own; otherwise the number must be 615 or more, so 612 fails and 618
        // passes.
        if (gpuCharIndex == 540 || gpuCharIndex >= 615){
          chipSupportVB = 1;
        }
      }else if (gpuVersion.toLowerCase().contains("mali")) {
        // Only the first G-number is taken; for example Mali-G78 gives 78, which passes since 78 >
        // 76.
        Matcher numberMatcher = Pattern.compile("[gG][0-9]+").matcher(gpuVersion);
        if (numberMatcher.find()) {
          int gpuLevel = StringUtil.extractInt(numberMatcher.group());
          Logger2.debug("ZmDeviceCapabilities", "isChipSupportVB() called, GPU is mali G" + gpuLevel, new Object[0]);
          if (gpuLevel > 76) {
            chipSupportVB = 1;
          } else if (gpuLevel >= 72) {
            // Mali G72..G76 depends on the SoC named by the board or hardware
            String[] chKeys = {Build.BOARD, Build.HARDWARE};
            // BOARD is checked before HARDWARE. The first key matching a known SoC family decides
            // and ends the loop, and a key matching none falls through to the next.
            loop: for (int chIndex = 0; chIndex < 2; chIndex++) {
              if (chKeys[chIndex].toLowerCase().contains("exynos")) {
            	int SOCVersion = StringUtil.extractInt(chKeys[chIndex]);
                // Accepted ranges are 990–999, 1080–1999, 2100–2999, or 9810 and up; for example
                // 9820 passes and 980 fails.
                if ((SOCVersion < 1000) && (SOCVersion >= 990))
                  chipSupportVB = 1; 
                else if ((SOCVersion < 2000) && (SOCVersion >= 1080))
                  chipSupportVB = 1; 
                else if ((SOCVersion < 3000) && (SOCVersion >= 2100))
                  chipSupportVB = 1; 
                else if (SOCVersion >= 9810)
                  chipSupportVB = 1;
                break loop;
              } 
              if (chKeys[chIndex].toLowerCase().contains("kirin")) {
                int SOCVersion = StringUtil.extractInt(chKeys[chIndex]);
                if (SOCVersion >= 980)
                  chipSupportVB = 1; 
                break loop;
              } 
              if (chKeys[chIndex].toLowerCase().startsWith("mt")) {
                int SOCVersion = StringUtil.extractInt(chKeys[chIndex]);
                // Names starting with mt pass only in 6885–6999, so mt6889 qualifies and mt6853
                // does not.
                if ((SOCVersion >= 6000) && (SOCVersion < 7000))
                  if (SOCVersion >= 6885)
                    chipSupportVB = 1;
                break loop;
              } 
              if (chKeys[chIndex].toLowerCase().startsWith("oriole")||chKeys[chIndex].toLowerCase().startsWith("raven")) {
                chipSupportVB = 1;
                // This unlabeled break ends the same loop as break loop.
                break;
              } 
            } 
          } 
        } 
      } 
      
      // A chip match is still vetoed if total memory is under 3 GB or the OS is older than Android
      // O.
      if (chipSupportVB == 1) {
        int totalMemSize = ZmDeviceUtils.getTotalMemorySizeInKB();
        Logger2.info("ZmDeviceCapabilities", "totalMemSize="+totalMemSize);
        if (totalMemSize < MIN_TOTAL_MEM_KB || !ZmOsUtils.isAtLeastO())
          chipSupportVB = 0;
      }
      // The cache is written only on this path, so a missing GPU version is re-checked on every
      // call.
      chipSupportVBCache = chipSupportVB;
    } 
    return ((chipSupportVBCache == 1));
  }
}
