/*
 * Checks the SQLite database named Questions by opening its file directly, alongside the app's own
 * PasswordDbAdapter. open and query read a single value with raw SQL and close the handle each
 * time, so no connection stays open between steps. in30Days builds the expiry string the app is
 * expected to store, 30 days ahead, in the unpadded d/M/yyyy form. The tests cover the first start
 * through ShowQuestionActivity, an upgrade forced by lowering the stored version, and the
 * adapter's record methods, whose lookups return null when nothing matches.
 */
package com.quaranor.istqbadvancedlevelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The database that the first start creates, the upgrade, and the records API. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private static SQLiteDatabase open(Context context) {
		return SQLiteDatabase.openDatabase(context.getDatabasePath("Questions").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	private static String query(Context context, String sql) {
		SQLiteDatabase db = open(context);
		// Only the first column of the first row is read, so callers join a whole row with || into
		// one string and compare it with a single assertEquals.
		try (Cursor cursor = db.rawQuery(sql, null)) {
			cursor.moveToFirst();
			return cursor.getString(0);
		} finally {
			db.close();
		}
	}

	private static String in30Days() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 30);
		return new SimpleDateFormat("d/M/yyyy").format(c.getTime());
	}

	@Test
	public void firstStartCreatesQuestionsGlossaryAndOneSettingsRow() {
		Context context = Robolectric.buildActivity(ShowQuestionActivity.class).setup().get();
		// Count, lowest id and highest id come back in one value: "81 1 81" means 81 rows numbered
		// 1 through 81. The cast makes min and max numeric even if the ids are stored as text.
		assertEquals("81 1 81", query(context,
				"select count(*) || ' ' || min(cast(id as int)) || ' ' || max(cast(id as int)) from Questions"));
		assertEquals("27", query(context, "select count(*) from glossary"));
		assertEquals("1", query(context, "select count(*) from Settings"));
		// This is the fresh-install settings row. Its expiry lies 30 days out, which is why the
		// expected string is built at run time.
		assertEquals("1 system 0 1 0 75 16 16 " + in30Days(), query(context, "select first_login || ' ' || password"
				+ " || ' ' || SHOW_ALL_PAPERS || ' ' || free_version || ' ' || SHOW_ADDITIONAL || ' ' || paper_timer"
				+ " || ' ' || ques_font || ' ' || ans_font || ' ' || expiry_date from Settings"));
		// Lists the questions that carry an image, in _id order; ques19 is the picture the go-to
		// test expects to see.
		assertEquals("ques19 ques24 ques47 ques57 ques59 ques60 ques73", query(context,
				"select group_concat(image, ' ') from (select image from Questions where image is not null order by _id)"));
	}

	@Test
	public void upgradeKeepsTheSavedSettingsAndRebuildsTheTables() {
		Context context = RuntimeEnvironment.getApplication();
		PasswordDbAdapter adapter = new PasswordDbAdapter(context).open();
		adapter.updateSetting("free_version", "0");
		adapter.updateSetting("ques_font", "20");
		adapter.updateSetting("ans_font", "18");
		adapter.updateSetting("expiry_date", "1/1/2020");
		// A result row is added so the test can show that the upgrade empties the results table.
		adapter.addResult("1", "40", PasswordDbAdapter.getCurrentDate(), "7");
		adapter.close();
		SQLiteDatabase db = open(context);
		// Lowering user_version to 1 makes the next adapter open see an older schema and run the
		// upgrade path, which must raise it to 2.
		db.setVersion(1);
		db.close();

		new PasswordDbAdapter(context).open();
		assertEquals("2", query(context, "pragma user_version"));
		assertEquals("1", query(context, "select count(*) from Settings"));
		// free_version and both font sizes survive the upgrade, but expiry_date is reset to 30
		// days out and the stored value is dropped.
		assertEquals("0 0 20 18 75 " + in30Days(), query(context, "select free_version || ' ' || SHOW_ALL_PAPERS"
				+ " || ' ' || ques_font || ' ' || ans_font || ' ' || paper_timer || ' ' || expiry_date from Settings"));
		assertEquals("81", query(context, "select count(*) from Questions"));
		// Results are not carried over; only the settings row is.
		assertEquals("0", query(context, "select count(*) from results"));
	}

	@Test
	public void recordsApiReturnsWhatWasStored() {
		PasswordDbAdapter adapter = new PasswordDbAdapter(RuntimeEnvironment.getApplication()).open();
		// A fresh database has no results, and the adapter returns null rather than an empty
		// cursor.
		assertNull(adapter.fetchAllResults());
		adapter.addResult("1", "55", "17/12/2026 10:00:00", "7");
		// The returned cursor is already on its first row, so getString works without calling
		// moveToFirst.
		assertEquals("55", adapter.fetchExamResult("7").getString(0));
		assertNull(adapter.fetchExamResult("8"));
		Cursor results = adapter.fetchAllResults();
		assertEquals("1 55 17/12/2026 10:00:00 7", results.getString(0) + " " + results.getString(1) + " "
				+ results.getString(2) + " " + results.getString(3));

		adapter.addUserAnswer("1", "12", "17/12/2026", "7", "de");
		Cursor answers = adapter.fetchAllUserAnswers("7");
		assertEquals(1, answers.getCount());
		// Columns 4, 5 and 6 are each expected to hold the single answer string passed to
		// addUserAnswer.
		assertEquals("1 12 de de de", answers.getString(0) + " " + answers.getString(1) + " "
				+ answers.getString(4) + " " + answers.getString(5) + " " + answers.getString(6));
		assertNull(adapter.fetchAllUserAnswers("8"));

		assertEquals("Test oracle", adapter.fetchGlossaryByKey("Test oracle").getString(0));
		// Glossary lookup is case sensitive: the lower-case key finds nothing.
		assertNull(adapter.fetchGlossaryByKey("test oracle"));
	}
}
