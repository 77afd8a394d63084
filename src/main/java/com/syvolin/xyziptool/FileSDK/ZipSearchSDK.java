package com.syvolin.xyziptool.FileSDK;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class ZipSearchSDK {
    private static final ZipSearchSDK ourInstance = new ZipSearchSDK();

    public static ZipSearchSDK getInstance() {
        return ourInstance;
    }

    private ZipSearchSDK() {
    }

    /**
     * 本机第一个非回环的IPv4地址，形如 http://ADDRESS；没有时为空
     */
    public String getServerAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The Inet4Address check skips IPv6 addresses.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return "http://" + address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a failed interface lookup, is printed and yields the same empty
            // string as finding nothing.
            e.printStackTrace();
        }
        return "";
    }
}
