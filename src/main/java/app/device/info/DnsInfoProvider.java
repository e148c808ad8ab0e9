/*
 * Returns the two DNS server addresses from the Wi-Fi manager's DHCP info as a JSON array string.
 * Each address is written as four decimal octets joined by a string from StringDecoder. Any
 * failure inside the try yields an empty array.
 */
package app.device.info;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.json.JSONArray;

public final class DnsInfoProvider extends Bridge.Handler {
    @Override
    public Object handle(int classIdx, long objectHandle, String msgName, Object payload) {
        JSONArray servers = new JSONArray();
        // The SdkEnv context is read outside the try block, so a null context throws here instead
        // of being caught.
        Context ctx = SdkEnv.instance.context.getApplicationContext();
        try {
            // The service name comes from StringDecoder and the result is cast to WifiManager, so
            // a null or different service fails inside the try.
            WifiManager wifi = (WifiManager) ctx.getSystemService((String) StringDecoder.decode(16777217, 0, 0, "", new byte[]{}));
            DhcpInfo dhcp = wifi.getDhcpInfo();
            // DhcpInfo holds the address with the first octet in the lowest byte
            String dns1 = "" + (dhcp.dns1 & 255)
                    + ((String) StringDecoder.decode(16777217, 0, 0, "", new byte[]{}))
                    + (dhcp.dns1 >> 8 & 255)
                    + ((String) StringDecoder.decode(16777217, 0, 0, "", new byte[]{}))
                    + (dhcp.dns1 >> 16 & 255)
                    + ((String) StringDecoder.decode(16777217, 0, 0, "", new byte[]{}))
                    + (dhcp.dns1 >> 24 & 255);
            // dns2 is formatted like dns1; for example 0x0101A8C0 gives octets 192, 168, 1, 1 in
            // that order, and the & 255 mask drops sign bits that >> carries into the top octet.
            String dns2 = "" + (dhcp.dns2 & 255)
                    + ((String) StringDecoder.decode(16777217, 0, 0, "", new byte[]{}))
                    + (dhcp.dns2 >> 8 & 255)
                    + ((String) StringDecoder.decode(16777217, 0, 0, "", new byte[]{}))
                    + (dhcp.dns2 >> 16 & 255)
                    + ((String) StringDecoder.decode(16777217, 0, 0, "", new byte[]{}))
                    + (dhcp.dns2 >> 24 & 255);
            servers.put(dns1);
            servers.put(dns2);
        } catch (Throwable th) {
            String dnsDefault = (String) StringDecoder.decode(16777217, 0, 0, "", new byte[]{});
        }
        // A failed try adds no entries, since both puts follow the string building, so the result
        // is then "[]".
        return servers.toString();
    }
}
