package com.valtavo.proxyserver.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Whether a screen that inflates a menu shows it.
     */
    public boolean useMenu() {
        // Every screen shows its menu unless a subclass overrides this.
        return true;
    }
}
