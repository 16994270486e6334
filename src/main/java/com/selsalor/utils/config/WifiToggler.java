/*
 * Wraps the system WifiManager to switch Wi-Fi on or off. Each method checks the current state
 * first and calls setWifiEnabled only when a change is needed.
 */
package com.selsalor.utils.config;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiToggler {

    private WifiManager wifiManager;
    @SuppressWarnings("unused")
    private WifiInfo connectionInfo;
    private StringBuffer buffer = new StringBuffer();

    public WifiToggler(Context context){
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Connection info is read once here and not refreshed afterward.
        connectionInfo = this.wifiManager.getConnectionInfo();
    }

    public void enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void disableWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }


}
