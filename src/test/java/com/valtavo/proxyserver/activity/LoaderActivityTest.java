/*
 * Checks LoaderActivity end to end against HTTP servers run inside the test JVM. The default list
 * stores three servers and opens a main screen on the first one. An unreachable address with an
 * empty store gives the error toast and no next screen. A later download replaces the stored rows
 * and skips marker, header and short lines.
 */
package com.valtavo.proxyserver.activity;

import static com.valtavo.proxyserver.activity.Screens.load;
import static com.valtavo.proxyserver.activity.Screens.openMain;
import static com.valtavo.proxyserver.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;
import com.valtavo.proxyserver.R;
import com.valtavo.proxyserver.database.DBHelper;
import com.valtavo.proxyserver.model.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoaderActivityTest {

    @Test
    public void startStoresTheListAndShowsServerOne() throws Exception {
        MainActivity main = openMain(load(Screens.url("/list")));

        assertEquals(3, new DBHelper(main).getServers().size());
        assertEquals("Japan", text(main, R.id.serverCountry));
        assertEquals("Connect", text(main, R.id.tv_connect));
    }

    @Test
    public void unreachableListWithNothingStoredShowsAMessage() throws Exception {
        // Starting a server and stopping it gives a URL whose port has no listener, so the
        // connection fails and nothing is parsed.
        HttpServer gone = StubServer.start("stubs/servers.csv");
        gone.stop(0);

        // With nothing stored earlier, the loader finds the table empty and stays on its own
        // screen.
        LoaderActivity loader = load(StubServer.url(gone, "/list"));

        assertNull(shadowOf(loader).getNextStartedActivity());
        assertEquals(loader.getString(R.string.lbl_err_list), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markerAndShortLinesAreSkippedAndALaterListReplaces() throws Exception {
        // This first load stores the three-server list; the second load must replace it, not add
        // to it.
        load(Screens.url("/list"));
        // Only the fourth line is kept: the first has fifteen fields but starts with "*", the
        // header starts with "#", the "short" line has fourteen fields and the last is a marker.
        // In the fourth, split keeps the empty fourteenth field, so the config lands at index 14.
        load(Screens.serve("*a,b,c,d,e,f,g,h,i,j,k,l,m,n,o",
                "#HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,NumVpnSessions,Uptime,TotalUsers,TotalTraffic,LogType,Operator,Message,OpenVPN_ConfigData_Base64",
                "short,1.2.3.4,1,2,3,Nowhere,NW,1,1,1,1,x,op,msg",
                "vpn-oslo,192.0.2.20,1,30,1048576,Norway,NO,1,1,1,1,x,op,,Y2xpZW50",
                "*"));

        List<Server> servers = new DBHelper(RuntimeEnvironment.getApplication()).getServers();
        assertEquals(1, servers.size());
        // The kept server gets id 1 because ids follow its place in the new list.
        assertEquals(1, servers.get(0).getId());
        assertEquals("vpn-oslo", servers.get(0).getHostName());
        assertEquals("Y2xpZW50", servers.get(0).getConfigData());
    }
}
