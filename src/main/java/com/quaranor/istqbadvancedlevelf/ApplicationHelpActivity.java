/*
 * Shows the application help screen with share and rate buttons, combining its own layout with
 * BaseActivity's ad loading, license-expiry dialog and shared options menu.
 */
package com.quaranor.istqbadvancedlevelf;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class ApplicationHelpActivity extends BaseActivity {
    Context context = null;
    PasswordDbAdapter psdDbHelper = null;
    Button btnShareIt;
    Button btnRateIt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_help);
        context = getApplicationContext();
        psdDbHelper = new PasswordDbAdapter(context);
        psdDbHelper.open();
        btnShareIt = (Button) findViewById(R.id.btnShareIt);
        btnRateIt = (Button) findViewById(R.id.btnRateIt);
        showAd();
        // Runs every time this screen is created. When dateValidation reports true while
        // SHOW_ALL_PAPERS is 0, a non-cancelable dialog offers only Exit or Free Activation.
        validateLicenseDate();
        btnShareIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIt();

            }
        });

        btnRateIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateIt();

            }
        });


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
        // Passes this class's own helper; navigation and the gating by showAllPapers happen in
        // BaseActivity.accessMenu.
        return accessMenu(item, psdDbHelper);
    }
}
