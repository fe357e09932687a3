/*
 * Shows a static about-ISTQB screen that only adds BaseActivity's ads, license-expiry check and
 * shared menu to its own layout.
 */
package com.quaranor.istqbadvancedlevelf;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class AboutISTQBActivity extends BaseActivity {
    Context context = null;
    PasswordDbAdapter psdDbHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_istqb);
        context = getApplicationContext();
        psdDbHelper = new PasswordDbAdapter(context);
        psdDbHelper.open();
        // Runs after setContentView so that the adView lookup in showAd searches this screen's
        // layout and not the base one.
        showAd();
        validateLicenseDate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        menuDisplayControl(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return accessMenu(item, psdDbHelper);
    }
}
