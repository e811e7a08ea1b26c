/*
 * Checks the server list screen. The main screen's flag opens it as a request for a result, it
 * lists the three stored servers, and the chosen row comes back to the main screen as the shown
 * country. Its refresh image and its refresh menu item both finish the screen and start the
 * loader, which then opens the main screen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.valtavo.proxyserver.activity;

import static com.valtavo.proxyserver.activity.Screens.idle;
import static com.valtavo.proxyserver.activity.Screens.load;
import static com.valtavo.proxyserver.activity.Screens.openMain;
import static com.valtavo.proxyserver.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valtavo.proxyserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ServersListActivityTest {

    @Test
    public void choosingTheSecondServerShowsItOnTheMainScreen() throws Exception {
        MainActivity main = openMain(load(Screens.url("/list")));
        main.findViewById(R.id.serverFlag).performClick();
        // Robolectric only records the request, so the test builds ServersListActivity from the
        // recorded intent and later passes its result back to the main screen by hand.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ServersListActivity list = Robolectric.buildActivity(ServersListActivity.class, request.intent).setup().get();
        idle();

        ListView rows = (ListView) list.findViewById(R.id.list);
        assertEquals(3, rows.getCount());
        // Clicking position 1 with that row's id picks the second server, because the rows follow
        // the stored ids in download order.
        rows.performItemClick(null, 1, rows.getItemIdAtPosition(1));
        shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        assertEquals("Korea Republic of", text(main, R.id.serverCountry));
    }

    @Test
    public void refreshGoesThroughTheLoaderToANewMainScreen() throws Exception {
        ServersListActivity list = Robolectric.buildActivity(ServersListActivity.class).setup().get();
        list.findViewById(R.id.imgRefesh).performClick();
        assertLoaderStarted(list);
        // The recorded start is only checked, so the loader is run by hand to see which screen it
        // opens.
        LoaderActivity loader = load(Screens.url("/list"));
        Intent main = shadowOf(loader).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The menu path gets a new screen because the first one has already finished.
        ServersListActivity menuList = Robolectric.buildActivity(ServersListActivity.class).setup().get();
        shadowOf(menuList).clickMenuItem(R.id.actionRefresh);
        assertLoaderStarted(menuList);
    }

    /**
     * Shared with MyIpTest: the next started activity must be the loader, and the screen that
     * asked for it must be finishing.
     */
    static void assertLoaderStarted(Activity from) {
        assertEquals(LoaderActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }
}
