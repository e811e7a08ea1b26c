package com.valtavo.proxyserver;

import android.app.Application;

/**
 * The application object; the main screen reaches its base context through it.
 */
public class MainApplication extends Application {
}
