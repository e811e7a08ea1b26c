package com.valtavo.proxyserver.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.blinkt.openvpn.core.OpenVPNService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import server.StubServer;

/**
 * Joins the screens as the app does, against the stubs/ HTTP stand-in.
 */
public final class Screens {
    /**
     * One list server for the whole run, started on first use and shared by every test.
     */
    private static HttpServer server;

    /** A URL of the stand-in that serves stubs/servers.csv. */
    public static String url(String path) throws IOException {
        if (server == null) {
            server = StubServer.start("stubs/servers.csv");
        }
        return StubServer.url(server, path);
    }

    /** Serves a list of these lines; returns its URL. */
    public static String serve(String... lines) throws IOException {
        // Each call starts its own server on its own file, apart from the shared one.
        File csv = File.createTempFile("servers", ".csv");
        csv.deleteOnExit();
        Files.write(csv.toPath(), Arrays.asList(lines));
        return StubServer.url(StubServer.start(csv.getPath()), "/list");
    }

    /** Runs the loader against that list, its AsyncTask's work included. */
    public static LoaderActivity load(String listUrl) {
        // AsyncTask work runs inline, so setup already finishes the download.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<LoaderActivity> loader = Robolectric.buildActivity(LoaderActivity.class);
        // Must be set before setup, which runs onCreate and starts the download.
        loader.get().BASEURL = listUrl;
        loader.setup();
        // Runs onPostExecute, posted to the main looper, which starts the main screen.
        idle();
        return loader.get();
    }

    /** Opens the main screen that the activity started, doing the host's part of its service binding. */
    public static MainActivity openMain(Activity from) {
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class).create().get();
        // Robolectric binds no real service, so the binder the main screen will get is registered
        // first.
        shadowOf(from.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(from, OpenVPNService.class), service.onBind(new Intent(OpenVPNService.START_SERVICE)));
        // Null if the loader stored no servers and started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    public static void idle() {
        // Runs everything posted to the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
