/*
 * Carries one network adapter's state and addresses as public fields, with hasAddress deciding
 * whether any usable IP address is present.
 */
package us.zoom.video_sdk;

/**
 * @descripe 网络连接信息
 */
public class NetAdaptorInfo {
    public int type;                // 网络连接类型
    public boolean isUp;            // 开关状态是否打开
    public boolean isRunning;       // 状态是否可用
    public String name;             // 网络连接名称
    public String ipv4Addr;         // IP地址
    public String netMaskV4;        // 子网掩码
    public String ipv6Addr;         // IPV6 地址
    public String netMaskV6;        // 子网掩码V6
    public String hwAddr;           // 物理地址

    /**
     * The type defaults to 5 and every string to empty rather than null, so toString never prints
     * null for a default instance.
     */
    public NetAdaptorInfo() {
        type = 5;
        isUp = false;
        isRunning = false;
        name = "";
        ipv4Addr = "";
        netMaskV4 = "";
        ipv6Addr = "";
        netMaskV6 = "";
        hwAddr = "";
    }

    public boolean hasAddress() {
        return !StringUtil.isEmptyOrNull(ipv4Addr) && !"0.0.0.0".equals(ipv4Addr) || !StringUtil.isEmptyOrNull(ipv6Addr);
    }

    @Override
    public String toString() {
        return "NetAdaptorInfo{" +
                "type=" + type +
                ", isUp=" + isUp +
                ", isRunning=" + isRunning +
                ", name='" + name + '\'' +
                ", ipv4Addr='" + ipv4Addr + '\'' +
                ", netMaskV4='" + netMaskV4 + '\'' +
                ", ipv6Addr='" + ipv6Addr + '\'' +
                ", netMaskV6='" + netMaskV6 + '\'' +
                ", hwAddr='" + hwAddr + '\'' +
                '}';
    }

    /**
     * Stores the arguments as given, without the empty-string defaults, so any null passed here
     * stays null.
     */
    public NetAdaptorInfo(int type, boolean isUp, boolean isRunning, String name, String ipv4Addr, String netMaskV4, String ipv6Addr, String netMaskV6, String hwAddr) {
        this.type = type;
        this.isUp = isUp;
        this.isRunning = isRunning;
        this.name = name;
        this.ipv4Addr = ipv4Addr;
        this.netMaskV4 = netMaskV4;
        this.ipv6Addr = ipv6Addr;
        this.netMaskV6 = netMaskV6;
        this.hwAddr = hwAddr;
    }
}
