package com.valtavo.proxyserver.activity;

import android.os.Bundle;

import com.valtavo.proxyserver.R;
import com.valtavo.proxyserver.ServerFragement;

/**
 * The main screen: holds the server fragment.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // Added only on first creation, so a rotation does not stack a second fragment.
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ServerFragement()).commit();
        }
    }
}
