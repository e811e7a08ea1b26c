package com.valtavo.proxyserver.activity;

import static com.valtavo.proxyserver.activity.Screens.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valtavo.proxyserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, Robolectric, against the stubs/ stand-in: the launcher loads the
 * list and opens the main screen, whose text is printed and picture written to
 * target/main-screen.png. Not one of the tests: run it with
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Same path as the tests: load the list, then open the main screen it started.
        MainActivity main = Screens.openMain(Screens.load(Screens.url("/list")));
        System.out.println("Server: " + text(main, R.id.serverCountry));
        System.out.println("Button: " + text(main, R.id.tv_connect));

        View screen = main.getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels; the view has its laid-out size
        // after setup.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path: target must exist under the working directory, as after a Maven build.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
