/*
 * Drives the activation screen and the About the certificate screen through Robolectric and checks
 * what each one shows. activate builds a new ActivateItActivity on every call, fills in both
 * fields, clicks, and returns the red status text, so each refusal is checked on a fresh screen.
 * openWithExpiry writes expiry_date through PasswordDbAdapter before the activity is built,
 * because the expiry prompt is expected to appear during setup. It also resets the dialog shadow,
 * so a dialog from an earlier call is not taken for a new one.
 */
package com.quaranor.istqbadvancedlevelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Activation refusals and the trial expiry; no test computes an activation code. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	private static String activate(String email, String code) {
		ActivateItActivity activity = Robolectric.buildActivity(ActivateItActivity.class).setup().get();
		activity.txtEmailId.setText(email);
		activity.txtActivationCode.setText(code);
		activity.btnActivateIt.performClick();
		// Every refusal path must paint the status red; an accepted code would fail here instead
		// of returning its text.
		assertEquals(Color.RED, activity.tvStatus.getCurrentTextColor());
		return activity.tvStatus.getText().toString();
	}

	@Test
	public void activationRefusesBadEmailNonNumberAndWrongCode() {
		assertEquals("Please enter valid email id!", activate("tester@", "1"));
		// "12a" passes the email check but is not a number, which gives a different message from
		// the plain mismatch below.
		assertEquals("Wrong activation code!", activate("tester@mail.example", "12a"));
		assertEquals("Invalid Activation code!", activate("tester@mail.example", "1"));
		// After three refusals the setting still reads "0", so no failed attempt unlocks the
		// papers.
		assertEquals("0", PasswordDbAdapter.getSetting("SHOW_ALL_PAPERS"));
	}

	/** Opens the About the certificate screen with the stored expiry the given days from today. */
	private static AboutISTQBActivity openWithExpiry(int days) {
		Calendar c = Calendar.getInstance();
		// Negative days move the date into the past, and zero keeps today.
		c.add(Calendar.DAY_OF_MONTH, days);
		new PasswordDbAdapter(RuntimeEnvironment.getApplication()).open()
				.updateSetting("expiry_date", new SimpleDateFormat("d/M/yyyy").format(c.getTime()));
		ShadowAlertDialog.reset();
		return Robolectric.buildActivity(AboutISTQBActivity.class).setup().get();
	}

	@Test
	public void trialExpiryAsksForActivationOnlyAfterTheExpiryDay() {
		// An expiry of today must not prompt yet, which makes the boundary strictly after the
		// expiry day.
		openWithExpiry(0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		AboutISTQBActivity activity = openWithExpiry(-1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please activate application for free to continue use the application.",
				shadowOf(dialog).getMessage().toString());
		assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The neutral button leads to activation; idling the main looper lets the dialog's posted
		// click handler run before the started Intent is read.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivateItActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
