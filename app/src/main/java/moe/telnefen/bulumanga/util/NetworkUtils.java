/*
 * Sorts the current connection into small integer codes and derives a display name and a
 * wifi-or-ethernet test from that code. On Lollipop and newer it scans every network the
 * ConnectivityManager reports and takes the first connected one of a mobile, wifi or ethernet
 * type. On older releases it looks only at the active network. Mobile connections are split
 * further into 2G, 3G or 4G from the telephony network type.
 */
package moe.telnefen.bulumanga.util;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import moe.telnefen.bulumanga.BuluApplication;

public class NetworkUtils {

    public static int getNetworkType() {
        // @formatter:off
        // Return values:
        //
        // 0: NONE OR UNKNOWN
        // 1: WIFI
        // 2: 2G
        // 3: 3G
        // 4: 4G
        // 9: ethernet
        // -1: DISCONNECTED
        // @formatter:on

        int t;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // When wifi and mobile are both connected, the result depends on which of them this
            // array lists first.
            Network[] networks = BuluApplication.getConnectivityManager().getAllNetworks();

            // the first connected network of a known type decides the result
            for (Network network : networks) {
                NetworkInfo inf = BuluApplication.getConnectivityManager().getNetworkInfo(network);
                if (inf != null && inf.isConnected()) {
                    switch (inf.getType()) {
                        case ConnectivityManager.TYPE_MOBILE: {
                            // A connected mobile network returns at once, so 0 from here means an
                            // unrecognised radio type, not a missing connection.
                            return mapNetworkSubtype(BuluApplication.getTelephonyManager()
                                    .getNetworkType());
                        }
                        case ConnectivityManager.TYPE_WIFI: {
                            return 1;
                        }
                        case ConnectivityManager.TYPE_ETHERNET: {
                            return 9;
                        }
                        default:
                            break;
                    }
                }
            }
            // Reached when nothing is connected or every connected network has another type; the
            // older branch below gives 0 instead for a connected network of another type.
            t = -1;
        } else {
            // getActiveNetworkInfo returns null when there is no default network, and that case
            // gives -1 below.
            NetworkInfo inf = BuluApplication.getConnectivityManager().getActiveNetworkInfo();

            if (inf != null && inf.isConnected()) {
                switch (inf.getType()) {
                    case ConnectivityManager.TYPE_MOBILE: {
                        t = mapNetworkSubtype(BuluApplication.getTelephonyManager()
                                .getNetworkType());
                        break;
                    }
                    case ConnectivityManager.TYPE_WIFI: {
                        t = 1;
                        break;
                    }
                    case ConnectivityManager.TYPE_ETHERNET: {
                        t = 9;
                        break;
                    }
                    default:
                        t = 0;
                        break;
                }
            } else {
                t = -1;
            }
        }

        return t;
    }

    /**
     * Maps a TelephonyManager network type to generation 2, 3 or 4, for example HSPAP to 3 and LTE
     * to 4; every other value, including NETWORK_TYPE_UNKNOWN, maps to 0.
     */
    private static int mapNetworkSubtype(int code) {
        int t;
        switch (code) {
            // These networks are 2G.
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                t = 2;
                break;
            // These networks are 3G.
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                t = 3;
                break;
            // These networks are 4G.
            case TelephonyManager.NETWORK_TYPE_LTE:
                t = 4;
                break;
            default:
                t = 0;
        }
        return t;
    }

    /**
     * Codes 0 and -1 both give "unknown", so the name does not distinguish a missing connection
     * from an unrecognised one.
     */
    public static String getNetworkTypeName() {
        int ntype = getNetworkType();
        String name;
        switch (ntype) {
            case 1:
                name = "wifi";
                break;
            case 2:
                name = "2G";
                break;
            case 3:
                name = "3G";
                break;
            case 4:
                name = "4G";
                break;
            case 9:
                name = "ethernet";
                break;
            default:
                name = "unknown";
                break;
        }
        return name;
    }

    /**
     * True only for codes 1 and 9; a mobile link of any generation, an unknown type or no
     * connection gives false.
     */
    public static boolean isWifiOrEthernet() {
        switch (getNetworkType()) {
            case 1:
            case 9:
                return true;
            default:
                return false;
        }
    }
}
