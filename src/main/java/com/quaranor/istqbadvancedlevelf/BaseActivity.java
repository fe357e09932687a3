/*
 * Provides the shared behaviour the screens inherit. onCreate opens the database helper and caches
 * six numeric settings into fields, and later calls read only those cached values. showAllPapers
 * gates the premium menu entries and the expiry dialog, while freeVersion controls ads, the
 * activation menu entry and the rating prompt on exit. Subclasses call super.onCreate, set their
 * own layout, then call showAd and usually validateLicenseDate; their menus delegate to
 * menuDisplayControl and accessMenu. activateIt checks a code against a sum derived from the
 * e-mail and today's date.
 */
package com.quaranor.istqbadvancedlevelf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class BaseActivity extends AppCompatActivity {
    Context context = null;
    PasswordDbAdapter psdDbHelper = null;
    /**
     * These defaults hold only until onCreate overwrites them from the settings table. A
     * showAllPapers of 0 locks premium features, and a freeVersion of 1 turns on ads and the
     * rating prompt on exit.
     */
    int showAllPapers = 1;
    int freeVersion = 1;
    int showAdditional = 1;
    int paperTimer = 75;
    int questionFont = 16;
    int answerFont = 16;
    private static String PRIVACY_POLICY_BASE_URL = "http://apps.example/PrivacyPolicy/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call setContentView again after this, so this layout is replaced before any
        // of their view lookups.
        setContentView(R.layout.activity_base);
        context = getApplicationContext();
        psdDbHelper = new PasswordDbAdapter(context);
        psdDbHelper.open();
        makeActionOverflowMenuShown();
        // Each setting must hold an integer string, or Integer.parseInt throws and onCreate fails.
        // The values are read once per activity creation, so later setting changes appear only in
        // newly created activities.
        showAllPapers = Integer.parseInt(PasswordDbAdapter.getSetting("SHOW_ALL_PAPERS"));
        freeVersion = Integer.parseInt(PasswordDbAdapter.getSetting("free_version"));
        showAdditional = Integer.parseInt(PasswordDbAdapter.getSetting("SHOW_ADDITIONAL"));
        paperTimer = Integer.parseInt(PasswordDbAdapter.getSetting("paper_timer"));
        questionFont = Integer.parseInt(PasswordDbAdapter.getSetting("ques_font"));
        answerFont = Integer.parseInt(PasswordDbAdapter.getSetting("ans_font"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    private void makeActionOverflowMenuShown() {
        // Forces the action overflow menu on devices with a hardware menu key
        try {
            // Any reflection failure, such as the field being absent, is swallowed by the empty
            // catch, and the default menu key behaviour stays.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the activation entry when freeVersion is 0. It must be called after the menu is
     * inflated, as the subclasses do.
     */
    public void menuDisplayControl(Menu menu) {
        if (freeVersion == 0) {
            menu.removeItem(R.id.menu_activateit);
        }
    }

    /**
     * Sends a plain-text share through a chooser. The text is the store page link built from this
     * app's package name, so it follows the installed package id.
     */
    public void shareIt() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "https://play.google.com/store/apps/details?id="
                + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I like ISTQB Advanced Level");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share It!"));
    }

    /**
     * Opens the store page for this package with ACTION_VIEW. If no installed app handles the
     * link, startActivity throws ActivityNotFoundException.
     */
    public void rateApplication() {
        Intent goMarket = new Intent(Intent.ACTION_VIEW);
        goMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                + getPackageName()));
        startActivity(goMarket);
    }

    /**
     * When freeVersion is 1, the current layout must contain R.id.adView, because the result of
     * findViewById is used without a null check. Call this after setContentView.
     */
    public void showAd() {

        if (freeVersion == 1) {
            AdView av = (AdView) findViewById(R.id.adView);
            AdRequest adReq = new AdRequest.Builder().build();
            av.loadAd(adReq);
        }

    }

    // Rate It
    public void rateIt() {
        rateApplication();
    }

    // Exit
    public void exit() {
        // Launches the home screen first, then finishes this activity and ends the whole process
        // with System.exit, so other activities in the task are discarded too.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
        System.exit(0);
    }

    // Exit Application
    public void exitApplication() {
        // Free users get a non-cancelable dialog in which only Exit leaves the app; Rate It! and
        // Free Activation! open other screens and leave the process running. Otherwise the app
        // exits at once.
        if (freeVersion == 1) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("Do you like this app? Please rate it!")
                    .setCancelable(false)
                    .setPositiveButton("Rate It!",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog2,
                                                    int id) {
                                    rateApplication();
                                }
                            })
                    .setNegativeButton("Exit",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog2,
                                                    int id) {
                                    dialog2.cancel();
                                    exit();
                                }
                            });

            builder.setNeutralButton("Free Activation!",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the activation screen without closing the app; pressing the
                            // button dismisses the dialog.
                            Intent intent = new Intent(context,
                                    ActivateItActivity.class);
                            startActivity(intent);
                        }
                    });

            AlertDialog alert11 = builder.create();
            alert11.show();

        } else {
            exit();
        }
    }

    // The expected code is the sum of the e-mail's characters plus today's day, month and year.
    public boolean activateIt(String emailId, String activationCode) {

        // Characters are summed as UTF-16 code units. For example, "ab" gives 97 + 98 = 195, and
        // on a day whose day, month and year add up to 2040, the expected code is 195 + 2040 =
        // 2235.
        int sum1 = 0;

        char[] account = emailId.toCharArray();

        for (int i = 0; i < account.length; i++) {
            sum1 = sum1 + account[i];
        }

        // Uses the device's current date in the default time zone, so a code only matches on the
        // day it was computed for.
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(new Date());

        int currentDay = myCal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added to get the usual month number.
        int currentMonth = myCal.get(Calendar.MONTH) + 1;
        int currentYear = myCal.get(Calendar.YEAR);
        int totalCurrentDate = currentDay + currentMonth + currentYear;

        sum1 = sum1 + totalCurrentDate;

        // The caller must pass a string that parses as an int; otherwise Integer.parseInt throws
        // NumberFormatException.
        int code = Integer.parseInt(activationCode);

        if (code == sum1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The dialog appears only when dateValidation returns true and all papers are still locked. It
     * cannot be cancelled and offers Exit, which ends the process, or Free Activation!, which
     * opens ActivateItActivity.
     */
    public void validateLicenseDate() {
        boolean check = psdDbHelper.dateValidation();

        if (check && showAllPapers == 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(
                    "Please activate application for free to continue use the application.")
                    .setCancelable(false)
                    .setNegativeButton("Exit",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog2,
                                                    int id) {
                                    dialog2.cancel();
                                    exit();
                                }
                            });

            builder.setNeutralButton("Free Activation!",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context,
                                    ActivateItActivity.class);
                            startActivity(intent);
                        }
                    });

            AlertDialog alert11 = builder.create();
            alert11.show();
        }
    }

    /**
     * Shown when a locked menu entry is chosen. Cancel just closes the dialog, while Free
     * Activation! opens the activation screen.
     */
    public void showOnlyPremiumVersionOnlyMessage() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(
                "Please activate application for free to use this functionality.")
                .setCancelable(false)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog2, int id) {
                                dialog2.cancel();
                            }
                        });

        builder.setPositiveButton("Free Activation!",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context,
                                ActivateItActivity.class);
                        startActivity(intent);
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Used by ActivateItActivity to colour the success message; getRedColor supplies the failure
     * colour.
     */
    public int getGreenColor() {
        return Color.rgb(0, 155, 0);
    }

    public int getRedColor() {
        return Color.RED;
    }

    /**
     * Builds the address by appending the page name to PRIVACY_POLICY_BASE_URL and opens it with
     * ACTION_VIEW.
     */
    private void redirectToPrivacyPolicy() {
        Intent goMarket = new Intent(Intent.ACTION_VIEW);
        goMarket.setData(Uri.parse(PRIVACY_POLICY_BASE_URL + "ISTQBAdvancedSamplePaper.html"));
        startActivity(goMarket);
    }

    /**
     * Handles every item of the shared menu. The entries for going to a question, settings, the
     * glossary and PDF download show the activation prompt while showAllPapers is 0, and the other
     * listed entries act unconditionally. Each handled item returns true, and unknown ids fall
     * through to AppCompatActivity's handler.
     */
    public boolean accessMenu(MenuItem item, PasswordDbAdapter psdDbHelper) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_shareit: {
                shareIt();
                return true;
            }
            case R.id.menu_goto_question:
                if (showAllPapers == 0) {
                    showOnlyPremiumVersionOnlyMessage();
                } else {
                    // The intents are built from the application context stored in onCreate, but
                    // they are launched through this activity's startActivity.
                    startActivity(new Intent(context,
                            GoToQuestionActivity.class));
                }
                return true;
            case R.id.menu_settings:
                if (showAllPapers == 0) {
                    showOnlyPremiumVersionOnlyMessage();
                } else {
                    startActivity(new Intent(context,
                            SettingsActivity.class));
                }
                return true;
            case R.id.menu_istqb_glossary:
                if (showAllPapers == 0) {
                    showOnlyPremiumVersionOnlyMessage();
                } else {
                    startActivity(new Intent(context,
                            ISTQBGlossaryActivity.class));
                }
                return true;
            case R.id.menu_application_help:

                startActivity(new Intent(context,
                        ApplicationHelpActivity.class));

                return true;
            case R.id.menu_about_istqb:
                startActivity(new Intent(context,
                        AboutISTQBActivity.class));
                return true;
            case R.id.menu_about_application:
                startActivity(new Intent(context,
                        AboutApplicationActivity.class));
                return true;
            case R.id.menu_download_pdf:
                if (showAllPapers == 0) {
                    showOnlyPremiumVersionOnlyMessage();
                } else {
                    startActivity(new Intent(context,
                            DownloadPDFActivity.class));
                }
                return true;
            case R.id.menu_rateit:
                rateIt();
                return true;

            // Exit goes through exitApplication, so free users see the rating dialog first.
            case R.id.menu_exit:
                exitApplication();
                return true;

            case R.id.menu_privacy_policy:
                redirectToPrivacyPolicy();
                return true;

            case R.id.menu_show_answers:
                startActivity(new Intent(context,
                        ShowAnswersActivity.class));
                return true;

            case R.id.menu_activateit:
                startActivity(new Intent(context,
                        ActivateItActivity.class));
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
