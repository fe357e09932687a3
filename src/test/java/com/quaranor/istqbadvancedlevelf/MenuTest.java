/*
 * Tests the options menu of ShowQuestionActivity, its free-version gate, and the share, rate, exit
 * and information screens in Robolectric. click presses a real button for the two button ids and
 * otherwise fires a menu item. It then returns the next started Intent, which is null when a
 * dialog opens instead. menu idles the main looper so that work posted during setup has run before
 * onCreateOptionsMenu fills a RoboMenu. dialogMessage reads only the latest AlertDialog, so each
 * check must directly follow the action that raised it.
 */
package com.quaranor.istqbadvancedlevelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options menu, its free-version gate, and the share, rate and information screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Every share and rate action must carry this store address.
	 */
	private static final String STORE_LINK =
			"https://play.google.com/store/apps/details?id=com.quaranor.istqbadvancedlevelf";

	private static ShowQuestionActivity start() {
		return Robolectric.buildActivity(ShowQuestionActivity.class).setup().get();
	}

	/** Presses the Share or Rate button, or else the menu item, and returns what it started. */
	private static Intent click(Activity activity, int id) {
		// On the non-question screens, Share and Rate are buttons; any other id is treated as a
		// menu item.
		if (id == R.id.btnShareIt || id == R.id.btnRateIt) {
			activity.findViewById(id).performClick();
		} else {
			shadowOf(activity).clickMenuItem(id);
		}
		// getNextStartedActivity removes the Intent it returns, so a later call yields the next
		// one or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static RoboMenu menu(BaseActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void menuListsItsItemsAndDropsActivateOnceActivated() {
		RoboMenu menu = menu(start());
		// A fresh install shows thirteen items; activating removes exactly one, the Activate item.
		assertEquals(13, menu.size());
		assertEquals("Activate it", menu.findItem(R.id.menu_activateit).getTitle().toString());
		assertEquals("Go to question", menu.findItem(R.id.menu_goto_question).getTitle().toString());

		// Writing free_version 0 marks the install as activated, and the next start builds its
		// menu from that.
		new PasswordDbAdapter(RuntimeEnvironment.getApplication()).open().updateSetting("free_version", "0");
		menu = menu(start());
		assertEquals(12, menu.size());
		assertNull(menu.findItem(R.id.menu_activateit));
	}

	@Test
	public void gatedItemsAskForActivationOnAFreshInstall() {
		ShowQuestionActivity activity = start();
		for (int id : new int[] { R.id.menu_goto_question, R.id.menu_settings, R.id.menu_istqb_glossary,
				R.id.menu_download_pdf }) {
			// Each gated item starts nothing and shows the same activation prompt.
			assertNull(click(activity, id));
			assertEquals("Please activate application for free to use this functionality.", dialogMessage());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button of the last prompt must start ActivateItActivity once the looper
		// runs the click.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivateItActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		ShowQuestionActivity activity = start();
		int[] items = { R.id.menu_show_answers, R.id.menu_activateit, R.id.menu_application_help,
				R.id.menu_about_application, R.id.menu_about_istqb };
		Class<?>[] screens = { ShowAnswersActivity.class, ActivateItActivity.class,
				ApplicationHelpActivity.class, AboutApplicationActivity.class, AboutISTQBActivity.class };
		// items and screens are parallel arrays: index i pairs a menu id with the activity it must
		// start.
		for (int i = 0; i < items.length; i++) {
			assertEquals(screens[i].getName(), click(activity, items[i]).getComponent().getClassName());
		}
	}

	@Test
	public void informationScreensShowTheirText() {
		Activity[] screens = { Robolectric.buildActivity(ApplicationHelpActivity.class).setup().get(),
				Robolectric.buildActivity(AboutApplicationActivity.class).setup().get(),
				Robolectric.buildActivity(AboutISTQBActivity.class).setup().get() };
		String[] texts = { "How to use this app", "practice questions", "Test Analyst module" };
		for (int i = 0; i < screens.length; i++) {
			Activity activity = screens[i];
			// Walks from the content frame to its root layout, then to that layout's first child,
			// to reach the text. A layout change that moves the text out of this path breaks the
			// lookup.
			ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			View text = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
			assertTrue(((TextView) text).getText().toString().contains(texts[i]));
		}
	}

	@Test
	public void shareRateAndPrivacyPolicySendTheirLinks() {
		Activity[] screens = { start(), Robolectric.buildActivity(ActivateItActivity.class).setup().get(),
				Robolectric.buildActivity(ApplicationHelpActivity.class).setup().get(),
				Robolectric.buildActivity(AboutApplicationActivity.class).setup().get() };
		for (Activity screen : screens) {
			// Only the question screen offers share and rate in its menu; the other screens have
			// buttons for them.
			boolean menu = screen instanceof ShowQuestionActivity;
			Intent chooser = click(screen, menu ? R.id.menu_shareit : R.id.btnShareIt);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// Share goes through a chooser that wraps the ACTION_SEND intent, so the inner intent
			// is read from EXTRA_INTENT.
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("text/plain", share.getType());
			assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

			Intent rate = click(screen, menu ? R.id.menu_rateit : R.id.btnRateIt);
			assertEquals(Intent.ACTION_VIEW, rate.getAction());
			assertEquals(STORE_LINK, rate.getDataString());
		}
		// The privacy policy item is checked only on the question screen's menu.
		Intent policy = click(screens[0], R.id.menu_privacy_policy);
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals("http://apps.example/PrivacyPolicy/ISTQBAdvancedSamplePaper.html", policy.getDataString());
	}

	@Test
	public void exitInTheFreeVersionAsksForARating() {
		ShowQuestionActivity activity = start();
		// In the free version, exit opens a rating dialog instead of starting anything.
		assertNull(click(activity, R.id.menu_exit));
		assertEquals("Do you like this app? Please rate it!", dialogMessage());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Free Activation!", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		Button rate = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Rate It!", rate.getText().toString());
		// Only Rate It! is followed to its target, the store page; Exit and Free Activation! are
		// checked by label alone.
		rate.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(STORE_LINK, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
