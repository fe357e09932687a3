package com.quaranor.istqbadvancedlevelf;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PasswordDbAdapter {

	public static int FREE = 1;
	public static int SHOW_ADDITIONAL_PAPERS;
	public static int SHOW_ALL_PAPERS;
	public static int PAPER_TIMER = 75;
	public static int QUESTION_FONT = 16;
	public static int ANSWER_FONT = 16;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		// Keeps the saved settings, rebuilds the tables and writes a new settings row
		// whose expiry date lies 30 days ahead.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("PasswordDbAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion +
					", which will destroy all old data");
			String free, ALL, show_add, timer, ques_font, ans_font;
			// Each setting is read in its own try so that one failed read falls back to its static
			// default without losing the others. All reads come before the drops below, which
			// remove Settings.
			try {
				free = getSetting("free_version");
			} catch (Exception e) {
				free = String.valueOf(FREE);
			}
			try {
				ALL = getSetting("SHOW_ALL_PAPERS");
			} catch (Exception e) {
				ALL = String.valueOf(SHOW_ALL_PAPERS);
			}
			try {
				show_add = getSetting("SHOW_ADDITIONAL");
			} catch (Exception e) {
				show_add = String.valueOf(SHOW_ADDITIONAL_PAPERS);
			}
			try {
				timer = getSetting("paper_timer");
			} catch (Exception e) {
				timer = String.valueOf(PAPER_TIMER);
			}
			try {
				ques_font = getSetting("ques_font");
			} catch (Exception e) {
				ques_font = String.valueOf(QUESTION_FONT);
			}
			try {
				ans_font = getSetting("ans_font");
			} catch (Exception e) {
				ans_font = String.valueOf(ANSWER_FONT);
			}

			// Every table is dropped and then rebuilt by createDB, so only the six settings read
			// above survive the upgrade.
			db.execSQL("DROP TABLE IF EXISTS Questions");
			db.execSQL("DROP TABLE IF EXISTS results");
			db.execSQL("DROP TABLE IF EXISTS Settings");
			db.execSQL("DROP TABLE answers");
			db.execSQL("DROP TABLE IF EXISTS glossary");

			createDB(db);
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.add(Calendar.DAY_OF_MONTH, 30);
			// MONTH counts from 0, so March (2) is written as 3. Fields are not zero-padded,
			// giving "5/3/" rather than "05/03/".
			String date = c.get(Calendar.DAY_OF_MONTH) + "/"
					+ (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
			// The bound values must follow the column order after password.
			db.execSQL("insert into Settings(first_login,password,expiry_date,SHOW_ALL_PAPERS,free_version,SHOW_ADDITIONAL,paper_timer,ques_font,ans_font) values('1','system',?,?,?,?,?,?,?)",
					new Object[] { date, ALL, free, show_add, timer, ques_font, ans_font });
		}


	}
}
