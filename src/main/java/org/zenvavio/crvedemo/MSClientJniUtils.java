/*
 * Gathers local network facts for one Android context: host IPv4 address, netmask, gateway, MAC
 * address and whether the active network is Ethernet; it can also raise the calling thread's
 * priority. The IP and MAC lookups first ask the Wi-Fi service and fall back to scanning network
 * interfaces when that yields nothing. Failures are logged under the Net-Debug tag and turn into a
 * default value rather than an exception. FormatIP and FormatMac are the shared formatters, and
 * the constructor and all instance methods are private.
 */
package org.zenvavio.crvedemo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.text.format.Formatter;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class MSClientJniUtils {

    private final Context context;
    
    /**
     * The context is kept for the system-service lookups in the Wi-Fi getters and IsNetworkWired.
     */
    private MSClientJniUtils(Context context){
        this.context = context;
    }
    
    private int SetThreadHighPriority(boolean realTime)
    {
        int ret = 0;
        // realTime picks the urgent-audio level, otherwise the audio level; either is applied to
        // the calling thread.
        int priority = realTime? Process.THREAD_PRIORITY_URGENT_AUDIO : Process.THREAD_PRIORITY_AUDIO;
        
        try {
            Process.setThreadPriority(priority);
        } catch(Exception e) {
            Log.e("Net-Debug", "Set thread(" + Process.myTid() + ") priority failed: " + e.getMessage());
            // Returns -1 when the priority cannot be set, 0 on success.
            ret = -1;
        }

        return ret;
    }

    /**
     * Formats an int address as dotted IPv4 via Android's Formatter, which reads the lowest byte
     * as the first octet.
     */
    public static String FormatIP(int IpAddress)
    {
        return Formatter.formatIpAddress(IpAddress);
    }

    /**
     * Writes each byte as two lowercase hex digits joined by dashes; e.g. {0x0A, 0xFF} gives
     * "0a-ff", and an empty array gives "".
     */
    public static String FormatMac(byte[] b)
    {
        String stmp = "";
        int len = b.length;
        StringBuffer hs = new StringBuffer(len);
        for (int n = 0; n < len; n++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 before hex conversion.
            stmp = (java.lang.Integer.toHexString(b[n] & 0xFF));
            // Single-digit values get a leading zero, e.g. 0x5 becomes "05".
            if (stmp.length() == 1) {
                hs = hs.append("0").append(stmp);
            } else {
                hs = hs.append(stmp);
            }
            // No dash after the last byte.
            if (n + 1 < len)
                hs.append("-");
        }
        return String.valueOf(hs);
    }    

    private String GetHostIp() {
        String tempip = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    tempip = FormatIP(info.getIpAddress());
                    if (tempip.equals("0.0.0.0")) {
                        tempip = "";
                    }
                }
            }
        }
        catch (Exception ex) {
            Log.e("Net-Debug", "GetHostIp: " + ex.toString());
        }

        if (tempip.isEmpty()) {
            try {
                final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (tempip.isEmpty() && en.hasMoreElements()) {
                    final NetworkInterface intf = en.nextElement();
                    // Only interfaces that are up and named eth0 or eth1, compared
                    // case-insensitively, are scanned.
                    if (intf.isUp()
                            && (intf.getName().toLowerCase().equals("eth0") || intf.getName()
                            .toLowerCase().equals("eth1"))) {
                        final Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            final InetAddress inetAddress = enumIpAddr.nextElement();
                            // Accepts the first non-loopback address whose text is IPv4.
                            if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())
                                    && inetAddress.getHostAddress() != null && !inetAddress.getHostAddress().toString().equals("null")) {
                                tempip = inetAddress.getHostAddress().toString().trim();
                                // Ends the address loop; the outer loop then stops because tempip
                                // is no longer empty.
                                break;
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                Log.e("Net-Debug", "GetHostIp: " + ex.toString());
            }
        }

        return tempip;
    }

    private String GetNetMask() {
        // Default kept when the Wi-Fi service or its DHCP info is unavailable.
        String netmask = "255.255.255.255";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                DhcpInfo dhcpinfo = wifi.getDhcpInfo();
                if (dhcpinfo != null) {
                    netmask = FormatIP(dhcpinfo.netmask);
                }
            }
        }
        catch (Exception ex) {
            Log.e("Net-Debug", "GetGateWay: " + ex.toString());
        }

        return netmask;
    }

    private String GetGateWay() {
        // Stays empty when no DHCP info is available.
        String gateway = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                DhcpInfo dhcpinfo = wifi.getDhcpInfo();
                if (dhcpinfo != null) {
                    gateway = FormatIP(dhcpinfo.gateway);
                }
            }
        }
        catch (Exception ex) {
            Log.e("Net-Debug", "GetGateWay: " + ex.toString());
        }

        return gateway;
    }

    private String GetHostMac() {
        String hostMac = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    hostMac = info.getMacAddress();
                    Log.e("Net-Debug", "GetHostMac fromWifi: " + hostMac);
                    // A null or 02:00:00:00:00:00 value is treated as no address, which triggers
                    // the interface scan.
                    if (hostMac == null || hostMac.equals("02:00:00:00:00:00")) {
                        hostMac = "";
                    } else if (!hostMac.isEmpty()) {
                        // Colons become dashes so this matches FormatMac's output style.
                        hostMac = hostMac.replace(":", "-");
                        Log.e("Net-Debug", "*GetHostMac fromWifi: " + hostMac);
                    }
                }
            }
        }
        catch (Exception ex) {
            Log.e("Net-Debug", "GetHostMac: " + ex.toString());
        }

        if (hostMac.isEmpty()) {

            try {
                byte[] mac = null;
                final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (hostMac.isEmpty() && en.hasMoreElements()) {
                    final NetworkInterface intf = en.nextElement();
                    // Unlike the IP lookup, this scan checks eth0 and wlan0.
                    if (intf.isUp() && (intf.getName().toLowerCase().equals("eth0") || intf.getName().toLowerCase().equals("wlan0"))) {
                        final Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            final InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())
                                    && !inetAddress.getHostAddress().toString().equals("null") && inetAddress.getHostAddress() != null) {
                                // The MAC comes from the first qualifying interface that has a
                                // usable IPv4 address, not from the address itself.
                                mac = intf.getHardwareAddress();
                                hostMac = FormatMac(mac);
                                break;
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                Log.e("Net-Debug", "GetHostMac: " + ex.toString());
            }
        }

        return hostMac;
    }

    /**
     * True only when an active network exists and its type is Ethernet.
     */
    private boolean IsNetworkWired() {
        final ConnectivityManager connectMgr = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        return ((mNetworkInfo != null) && (mNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET));
    }
}
