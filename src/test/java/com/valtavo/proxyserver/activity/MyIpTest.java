/*
 * Checks the MyIp screen with Robolectric's network shadows set up as a connected Wi-Fi link. The
 * SSID, gateway and DNS come from the Wi-Fi shadow, and the external address from the test
 * server's /ip path, and each must appear in its text view. The refresh image must then finish the
 * screen and start the loader, checked by the same helper the server list test uses.
 */
package com.valtavo.proxyserver.activity;

import static com.valtavo.proxyserver.activity.Screens.idle;
import static com.valtavo.proxyserver.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.valtavo.proxyserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MyIpTest {

    @Test
    public void showsTheLookedUpAddressAndTheWifiLinkThenRefreshes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The active network is connected and of type WIFI, and the test expects the connection
        // label "WIFI" from it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds addresses as ints; the gateway and DNS texts asserted at the end are what
        // the screen must show for these two values.
        dhcp.gateway = 0x0101A8C0;
        dhcp.dns1 = 0x0201A8C0;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // Running AsyncTask work inline keeps the address lookup on the test thread, so it has
        // finished before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        ActivityController<MyIp> controller = Robolectric.buildActivity(MyIp.class);
        // BASEURL is swapped on the built but not yet created activity, so the lifecycle calls
        // made by setup already see the test server's URL.
        controller.get().BASEURL = Screens.url("/ip");
        MyIp myIp = controller.setup().get();
        idle();

        assertEquals("WIFI", text(myIp, R.id.txt_connection));
        assertEquals("127.0.0.1", text(myIp, R.id.txt_external));
        // Android may return an SSID wrapped in quotes, so they are stripped before comparing.
        assertEquals("HomeNet", text(myIp, R.id.txt_hostname).replace("\"", ""));
        assertEquals("192.168.1.1", text(myIp, R.id.txt_gateway));
        assertEquals("192.168.1.2", text(myIp, R.id.txt_dns));

        myIp.findViewById(R.id.imgRefesh).performClick();
        ServersListActivityTest.assertLoaderStarted(myIp);
    }
}
