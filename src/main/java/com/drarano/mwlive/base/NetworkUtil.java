/*
 * Static helpers that read connectivity, mobile radio type and traffic counters from Android
 * system services. Methods that take a Context use it directly; the rest use
 * LiveRoomConfig.sAppContext, which must be set first. Results come in three codings: the Context
 * overload of getNetworkType returns TYPE_WIFI or TYPE_MOBILE, the no-argument overload returns 0
 * or 1, and GetNetworkType returns a text label. The mobile type code and its name are static
 * state, written only by setMobileNetworkType and read by its two getters.
 */
package com.drarano.mwlive.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarano.mwlive.LiveRoomConfig;

import java.util.List;

public class NetworkUtil {

    private final static int WIFI = 1;
    private final static int CMWAP = 2;
    private final static int CMNET = 3;
    public static boolean isdownload = false;
    public static final int TYPE_UNKNOW = -1;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * Both stay at their defaults, 0 and null, until setMobileNetworkType is first called.
     */
    private static int mobileNetworkType;
    private static String mobileNetworkTypeName;


    /**
     * Fetches the full installed-package list on every call and returns true on the first exact,
     * case-sensitive name match, so the cost grows with the number of installed apps. Needs
     * sAppContext.
     */
    public static boolean getMatchPacket(String packageName) {
        // 1、使用包管理器得到应用程序的信息
        PackageManager pm = LiveRoomConfig.sAppContext.getPackageManager();
        // 2、获取到安装包的信息
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packInfos.size(); i++) {
            PackageInfo packInfo = packInfos.get(i);
            // 获取到应用程序的包名
            String name = packInfo.packageName;
            if (TextUtils.equals(packageName, name))
                return true;
        }
        return false;
    }

    /**
     * 判断当前网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isConn(Context context) {
        // True only when there is an active network and it reports isAvailable; no active network
        // gives false.
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
        }
        return bisConnFlag;
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static int getNetworkType(Context context) {
        // Returns TYPE_WIFI (1) or TYPE_MOBILE (2). Any other active type, no active network or no
        // ConnectivityManager gives TYPE_UNKNOW (-1).
        int result = TYPE_UNKNOW;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return result;
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = TYPE_WIFI;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = TYPE_MOBILE;
            }
        }
        return result;
    }


    /**
     * 获取网络类型
     *
     * @return
     */
    public static int getNetworkType() {
        // Unlike the Context overload, this one codes Wi-Fi as 0 and mobile as 1, keeping -1 for
        // unknown. A result of 1 therefore means mobile here but Wi-Fi there, so callers must not
        // mix the two.
        int result = TYPE_UNKNOW;
        ConnectivityManager cm = (ConnectivityManager) LiveRoomConfig.sAppContext.getSystemService(LiveRoomConfig.sAppContext.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return result;
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = 0;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = 1;
            }
        }
        return result;
    }


    /**
     * 获得手机网络网络类型名
     *
     * @return eg:GPRS，EDGE，UMTS
     */
    public static String getMobileNetworkTypeName() {
        return mobileNetworkTypeName;
    }


    /**
     * 获得手机网络网络类型
     *
     * @return
     */
    public static int getMobileNetworkType() {
        return mobileNetworkType;
    }

    public static void setMobileNetworkType(int mobileNetworkType) {
        NetworkUtil.mobileNetworkType = mobileNetworkType;
        // Stores the code first, then maps it to a name. A code not listed here still becomes
        // mobileNetworkType, but mobileNetworkTypeName keeps whatever the previous call set.
        switch (mobileNetworkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: {
                mobileNetworkTypeName = "UNKNOWN";
                break;
            }

            case TelephonyManager.NETWORK_TYPE_GPRS: {
                /** Current network is GPRS */
                mobileNetworkTypeName = "GPRS";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_EDGE: {
                /** Current network is EDGE */
                mobileNetworkTypeName = "EDGE";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_UMTS: {
                /** Current network is UMTS(UMTS: Universal Mobile Telecommunications System ) */
                mobileNetworkTypeName = "UMTS";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_CDMA: {
                /** Current network is CDMA: Either IS95A or IS95B */
                mobileNetworkTypeName = "CDMA";
                break;
            }

            case TelephonyManager.NETWORK_TYPE_EVDO_0: {
                /** Current network is EVDO revision 0 */
                mobileNetworkTypeName = "EVDO_0";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_EVDO_A: {
                /** Current network is EVDO revision A */
                mobileNetworkTypeName = "EVDO_A";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_1xRTT: {
                /** Current network is 1xRTT */
                mobileNetworkTypeName = "1xRTT";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_HSDPA: {
                /** Current network is HSDPA */
                mobileNetworkTypeName = "HSDPA";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_HSUPA: {
                /** Current network is HSUPA */
                mobileNetworkTypeName = "HSUPA";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_HSPA: {
                /** Current network is HSPA */
                mobileNetworkTypeName = "HSPA";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_IDEN: {
                mobileNetworkTypeName = "IDEN";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_EVDO_B: {
                /** Current network is EVDO revision B */
                mobileNetworkTypeName = "EVDO_B";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_LTE: {
                /** Current network is LTE */
                mobileNetworkTypeName = "LTE";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_EHRPD: {
                /** Current network is EHRPD */
                mobileNetworkTypeName = "EHRPD";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_HSPAP: {
                /** Current network is HSPAP */
                mobileNetworkTypeName = "HSPAP";
                break;
            }
        }
    }


    /**
     * 获取当前网络类型
     *
     * @param context 上下文
     * @return 网络类型
     */
    public static String GetNetworkType(Context context) {
        // This label is returned when no network is active or the active one is not connected. It
        // is also returned for a connected network that is neither Wi-Fi nor mobile, since only
        // those two branches change netType.
        String netType = "无网络";
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo(); //表示当前的网络状态
        if (networkInfo == null || !networkInfo.isConnected()) {
            return netType; //无网络则直接返回
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String subtypeName = networkInfo.getSubtypeName();//代表移动网络的接入点
            int networkType = networkInfo.getSubtype();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = "4G";
                    break;
                // Subtypes not listed above fall back on the subtype name. TD-SCDMA, WCDMA or
                // CDMA2000 in any letter case count as 3G, so "wcdma" yields 3G. Any other name is
                // returned unchanged, so the result is not limited to 2G, 3G and 4G.
                default:
                    // 中国移动 联通 电信 三种3G制式
                    if (subtypeName.equalsIgnoreCase("TD-SCDMA") ||
                            subtypeName.equalsIgnoreCase("WCDMA") ||
                            subtypeName.equalsIgnoreCase("CDMA2000")) {
                        netType = "3G";
                    } else {
                        netType = subtypeName;
                    }
                    break;
            }
        }
        return netType;
    }

    public static boolean checkNetworkState(Context context) {
        // A null context returns false without a toast. Otherwise an unavailable or absent network
        // shows a short toast before returning false, so call this on a thread with a Looper,
        // normally the main thread.
        boolean flag = false;
        //得到网络连接信息
        if (null == context) {
            return flag;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //去进行判断网络是否连接
        if (manager != null && manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        if (!flag) {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * 检查网络连接状态  需要权限
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）

        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // Both checks must pass: isConnected and an explicit CONNECTED state. A missing
            // ConnectivityManager or active network gives false.
            if (networkInfo != null && networkInfo.isConnected()) {   //判断网络是否已连接
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {  //判断当前网络是否已经连接
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断手机流量
     *
     * @return
     */

    public static long getNetworkSpeed() {
        // Returns a cumulative count, not a rate: 0 when per-UID stats are unsupported for this
        // app's UID, otherwise TrafficStats.getTotalRxBytes. That is the number of bytes received
        // by the whole device since boot, not by this app alone. A caller needing a speed must
        // sample twice and divide the difference by the interval.
        int uid = LiveRoomConfig.sAppContext.getApplicationInfo().uid;
        if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        //获得设备接收数据的总字节数
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * 判断是否有网络链接，有无效链接
     *
     * @return 存在有效网络连接为true, 否则false
     */
    public static boolean IsHaveInternet() {
        try {
            // Reads the Wi-Fi and mobile states separately; a missing NetworkInfo leaves its state
            // null.
            NetworkInfo.State mobile = null, wifi = null;
            ConnectivityManager manager = (ConnectivityManager) LiveRoomConfig.sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nettype_mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo nettype_wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (nettype_mobile != null) {
                mobile = nettype_mobile.getState();
            }

            if (nettype_wifi != null) {
                wifi = nettype_wifi.getState();
            }
            // The branches are checked in order. Wi-Fi not connected with mobile connected gives
            // true, and both known with neither connected gives false. Wi-Fi connected gives true
            // whatever mobile is. Every other mix, such as no Wi-Fi info with mobile connected,
            // gives false.
            if (wifi != null && mobile != null
                    && NetworkInfo.State.CONNECTED != wifi
                    && NetworkInfo.State.CONNECTED == mobile) {
                return true;
            } else if (wifi != null && mobile != null
                    && NetworkInfo.State.CONNECTED != wifi
                    && NetworkInfo.State.CONNECTED != mobile) {
                return false;
            } else if (wifi != null
                    && NetworkInfo.State.CONNECTED == wifi) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
