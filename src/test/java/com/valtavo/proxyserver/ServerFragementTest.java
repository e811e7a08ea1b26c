/*
 * Drives the main screen's connect button under Robolectric, with the loader run against the test
 * server list and the VPN service bound by Screens.openMain. One test follows a full connect,
 * consent and disconnect cycle and checks the label, button tint and spinner at each step. The
 * other checks that a config without a remote directive stops before any VPN start and shows the
 * profile error instead.
 */
package com.valtavo.proxyserver;

import static com.valtavo.proxyserver.activity.Screens.idle;
import static com.valtavo.proxyserver.activity.Screens.load;
import static com.valtavo.proxyserver.activity.Screens.openMain;
import static com.valtavo.proxyserver.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;

import com.valtavo.proxyserver.activity.MainActivity;
import com.valtavo.proxyserver.activity.Screens;
import com.victor.loading.rotate.RotateLoading;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerFragementTest {

    @Test
    public void connectsThenDisconnects() throws Exception {
        MainActivity main = openMain(load(Screens.url("/list")));
        FloatingActionButton fab = (FloatingActionButton) main.findViewById(R.id.fab);
        RotateLoading spinner = (RotateLoading) main.findViewById(R.id.rotateloading);

        fab.performClick();
        // The spinner starts on the click itself, before the consent result comes back.
        assertTrue(spinner.isStart());
        // The user grants the system's VPN consent.
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
        // The profile name is the first server of the test list, the one the main screen shows on
        // opening.
        Intent started = startedVpn(main);
        assertEquals("Japan", started.getStringExtra(OpenVPNService.EXTRA_PROFILE));
        // Robolectric only records started services and does not run them, so the test hands the
        // intent to the service held in ServerFragement.mService to bring the connection up.
        ServerFragement.mService.onStartCommand(started, 0, 1);
        // The screen asserts come after idle, which runs everything queued on the main looper.
        idle();
        assertEquals("Disconnect", text(main, R.id.tv_connect));
        assertEquals(Color.parseColor("#48940e"), fab.getBackgroundTintList().getDefaultColor());
        assertFalse(spinner.isStart());

        // A second click while connected takes the disconnect path: the VPN goes inactive, the
        // label reads "Connect" again and the tint returns to blue.
        fab.performClick();
        idle();
        assertFalse(VpnStatus.isVPNActive());
        assertEquals("Connect", text(main, R.id.tv_connect));
        assertEquals(Color.parseColor("#03a9f4"), fab.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void aConfigWithoutRemoteIsNotLoaded() throws Exception {
        // "Y2xpZW50CmRldiB0dW4K" is "client\ndev tun\n".
        MainActivity main = openMain(load(Screens.serve(
                "vpn-oslo,192.0.2.20,1,30,1048576,Norway,NO,1,1,1,1,x,op,,Y2xpZW50CmRldiB0dW4K")));

        main.findViewById(R.id.fab).performClick();

        // The parse failure ends in this toast, and no service intent with a profile extra is
        // recorded.
        assertEquals(main.getString(R.string.server_error_loading_profile), ShadowToast.getTextOfLatestToast());
        assertNull(startedVpn(main));
    }

    /** The start of the VPN for a profile, among the service intents (bindings included). */
    static Intent startedVpn(Activity activity) {
        // Only intents with EXTRA_PROFILE count, which skips the bind intents; null means no
        // profile start was requested.
        for (Intent intent : shadowOf(activity.getApplication()).getAllStartedServices()) {
            if (intent.hasExtra(OpenVPNService.EXTRA_PROFILE)) {
                return intent;
            }
        }
        return null;
    }
}
