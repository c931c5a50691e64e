/*
 * Mutable record of one network interface: a type code, its name, its IPv4 and IPv6 addresses and
 * masks, and whether it holds the default route. String fields start empty rather than null, so
 * toString prints '' for unset values.
 */
package us.zoom.reflection.model;

public class SystemNetworkInfo {
    public int type;
    public String interfaceName = "";
    public String interfaceAddress = "";
    public String interface6Address = "";
    public String interfaceMask = "";
    public String interface6Mask = "";
    public boolean isDefaultRoute;

    @Override
    public String toString() {
        return "SystemNetworkInfo{" +
                "type=" + type +
                ", interfaceName='" + interfaceName + '\'' +
                ", interfaceAddress='" + interfaceAddress + '\'' +
                ", interface6Address='" + interface6Address + '\'' +
                ", interfaceMask='" + interfaceMask + '\'' +
                ", interface6Mask='" + interface6Mask + '\'' +
                ", isDefaultRoute=" + isDefaultRoute +
                '}';
    }
}
