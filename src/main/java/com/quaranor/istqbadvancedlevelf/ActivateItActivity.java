/*
 * Lets the user unlock all features by entering an e-mail and an activation code. The activate
 * button's listener validates both fields and asks BaseActivity.activateIt whether the code
 * matches. On a match it stores SHOW_ALL_PAPERS as 1 through the database helper. Every outcome is
 * reported both as a toast and in the status text view. Unlike the other screens here, it does not
 * call validateLicenseDate, so the expiry dialog is not raised on this screen.
 */
package com.quaranor.istqbadvancedlevelf;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ActivateItActivity extends BaseActivity {
    /**
     * These fields hide BaseActivity's fields of the same name. psdDbHelper here is the one used
     * for updateSetting and passed to accessMenu.
     */
    Context context = null;
    PasswordDbAdapter psdDbHelper = null;
    EditText txtEmailId = null;
    EditText txtActivationCode = null;
    Button btnActivateIt = null;
    Button btnShareIt = null;
    Button btnRateIt = null;
    TextView tvStatus = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_it);
        context = getApplicationContext();
        psdDbHelper = new PasswordDbAdapter(context);
        psdDbHelper.open();
        txtEmailId = (EditText) findViewById(R.id.txtEmailId);
        txtActivationCode = (EditText) findViewById(R.id.txtActivationCode);
        btnActivateIt = (Button) findViewById(R.id.btnActivateIt);
        btnShareIt = (Button) findViewById(R.id.btnShareIt);
        btnRateIt = (Button) findViewById(R.id.btnRateIt);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        showAd();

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

        btnActivateIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so surrounding spaces neither break the e-mail check
                // nor change the character sum that activateIt computes.
                String emailId = txtEmailId.getText().toString().trim();
                String activationCode = txtActivationCode.getText().toString()
                        .trim();

                // Each failed check turns the status text red, shows the same message as a toast
                // and returns before any database write.
                if (!PasswordDbAdapter.emailValidator(emailId)) {
                    tvStatus.setTextColor(Color.RED);
                    Toast.makeText(context, "Please enter valid email id!",
                            Toast.LENGTH_LONG).show();
                    tvStatus.setText("Please enter valid email id!");
                    return;
                }

                // Only a code accepted by integerValidator reaches activateIt, which parses it
                // with Integer.parseInt.
                if (!PasswordDbAdapter.integerValidator(activationCode)) {
                    tvStatus.setTextColor(Color.RED);
                    Toast.makeText(context, "Wrong activation code!",
                            Toast.LENGTH_LONG).show();
                    tvStatus.setText("Wrong activation code!");
                    return;
                }

                // The expected code depends on today's device date, so a code computed for another
                // day gives false here.
                boolean result = activateIt(emailId, activationCode);

                if (result) {
                    // The write only affects activities created afterwards. BaseActivity reads
                    // SHOW_ALL_PAPERS into showAllPapers once, in onCreate, so this instance keeps
                    // the value it loaded.
                    int status = psdDbHelper.updateSetting(
                            "SHOW_ALL_PAPERS", "1");

                    // Only a return value of exactly 1 counts as success; any other value falls to
                    // the error branch.
                    if (status == 1) {
                        tvStatus.setTextColor(getGreenColor());
                        Toast.makeText(
                                context,
                                "Success! You can use the all application features even after 30 days as well.",
                                Toast.LENGTH_LONG).show();
                        tvStatus.setText("Success! You can use the all application features even after 30 days as well.");

                    } else {
                        tvStatus.setTextColor(getRedColor());
                        Toast.makeText(context, "Something went wrong!",
                                Toast.LENGTH_LONG).show();
                        tvStatus.setText("Something went wrong!");
                    }

                } else {
                    tvStatus.setTextColor(getRedColor());
                    Toast.makeText(context, "Invalid Activation code!",
                            Toast.LENGTH_LONG).show();
                    tvStatus.setText("Invalid Activation code!");
                }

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
        return accessMenu(item, psdDbHelper);
    }

}
