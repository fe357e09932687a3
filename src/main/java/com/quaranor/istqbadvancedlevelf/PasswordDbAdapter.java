/*
 * Keeps one SQLite database of exam questions, saved results, per-question user answers, a
 * glossary and a single settings row, and offers query, insert and update calls over it plus date
 * and input checks. open() builds a DatabaseHelper and stores the writable handle in a static
 * field shared by all instances and by the static getSetting, so open() must run before any query.
 * When the database is first created, the helper makes the tables, fills questions and glossary
 * from tab-separated assets and writes default settings. On a version change it reads the current
 * settings, drops and rebuilds every table, then writes those settings back. Fetch methods return
 * a cursor already on its first row, or null when nothing matched.
 */
package com.quaranor.istqbadvancedlevelf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Database access helper for the questions, results, user answers, glossary
 * and settings tables, plus a few input validators.
 */
public class PasswordDbAdapter {

	public static final String KEY_QUESTION = "questions";
	public static final String KEY_ANSWER1 = "ans1";
	public static final String KEY_ANSWER2 = "ans2";
	public static final String KEY_ANSWER3 = "ans3";
	public static final String KEY_RESULT = "result";
	public static final String KEY_QUESTION_NUMBER = "id";
	public static final String KEY_OPTION_A = "a";
	public static final String KEY_OPTION_B = "b";
	public static final String KEY_OPTION_C = "c";
	public static final String KEY_OPTION_D = "d";
	public static final String KEY_OPTION_E = "e";
	public static final String KEY_OPTION_F = "f";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_ID = "_id";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_FIRST_LOGIN = "first_login";
	public static final String KEY_EXPIRY_DATE = "expiry_date";
	public static final String KEY_FREE_VERSION = "free_version";
	public static final String KEY_EXAM_ID = "exam_id";
	public static final String KEY_PAPER_ID = "paper_id";
	public static final String KEY_PAPER_TIMER = "paper_timer";
	public static final String KEY_QUESTION_FONT = "ques_font";
	public static final String KEY_ANSWER_FONT = "ans_font";
	public static final String KEY_KEY = "key";
	public static final String KEY_VALUE = "value";
	public static final String KEY_QUESTION_ID = "question_id";
	public static final String KEY_SHOW_ALL_PAPERS = "SHOW_ALL_PAPERS";
	public static final String KEY_SHOW_ADDITIONAL_PAPERS = "SHOW_ADDITIONAL";
	private static final String TABLE_QUESTIONS_DROP = "DROP TABLE IF EXISTS Questions";
	private static final String TABLE_SETTINGS_DROP = "DROP TABLE IF EXISTS Settings";
	private static final String TABLE_SETTINGS = "Settings";
	public static final String KEY_DATE = "result_date";
	/**
	 * Raising this number makes onUpgrade run on the next open, which rebuilds all tables and
	 * carries only the settings over.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String TAG = "PasswordDbAdapter";
	private DatabaseHelper passwordDbHelper;
	/**
	 * Static, so every adapter instance and the static getSetting share whichever handle the
	 * latest open() stored.
	 */
	private static SQLiteDatabase passwordDb;
	private static final String DATABASE_NAME = "Questions";
	private static final String TABLE_QUESTIONS = "Questions";
	private final Context mCtx;
	/**
	 * Every settings column is text not null, so an insert must supply all nine non-key columns;
	 * insertSettings does.
	 */
	private static final String TABLE_SETTINGS_CREATE = "create table Settings"
			+ "(" + KEY_ID + " integer primary key autoincrement, "
			+ KEY_FIRST_LOGIN + " text not null, " + KEY_PASSWORD
			+ " text not null," + KEY_EXPIRY_DATE + " text not null,"
			+ KEY_SHOW_ALL_PAPERS + " text not null," + KEY_FREE_VERSION
			+ " text not null," + KEY_SHOW_ADDITIONAL_PAPERS
			+ " text not null," + KEY_PAPER_TIMER + " text not null,"
			+ KEY_QUESTION_FONT + " text not null," + KEY_ANSWER_FONT
			+ " text not null"
			+ ");";
	/**
	 * Only id, question, a, b and ans1 are not null; loadAsset turns an empty field into NULL, so
	 * an empty field in one of these columns makes insertOrThrow fail.
	 */
	private static final String TABLE_QUESTIONS_CREATE = "create table  "
			+ TABLE_QUESTIONS + "(" + KEY_ID + " integer primary key autoincrement, "
			+ KEY_QUESTION_NUMBER + " text not null," + KEY_QUESTION
			+ " text not null," + KEY_OPTION_A + " text not null, "
			+ KEY_OPTION_B + " text not null, " + KEY_OPTION_C + " text, "
			+ KEY_OPTION_D + " text, " + KEY_OPTION_E + " text,"
			+ KEY_OPTION_F + " text, " + KEY_ANSWER1 + " text not null, "
			+ KEY_ANSWER2 + " text, " + KEY_ANSWER3 + " text, " + KEY_IMAGE
			+ " text" + ");";
	private static final String TABLE_RESULTS = "results";
	private static final String TABLE_RESULTS_CREATE = "create table results"
			+ "(" + KEY_ID + " integer primary key autoincrement, "
			+ KEY_PAPER_ID + " text not null," + KEY_RESULT
			+ " text not null, " + KEY_DATE + " text not null, " + KEY_EXAM_ID
			+ " text not null" + ");";
	private static final String TABLE_RESULTS_DROP = "DROP TABLE IF EXISTS results";
	private static final String TABLE_GLOSSARY = "glossary";
	private static final String TABLE_GLOSSARY_CREATE = "create table glossary"
			+ "(" + KEY_ID + " integer primary key autoincrement, " + KEY_KEY
			+ " text not null," + KEY_VALUE
			+ " text not null" + ");";
	private static final String TABLE_GLOSSARY_DROP = "DROP TABLE IF EXISTS glossary";
	private static final String TABLE_ANSWERS = "answers";
	private static final String TABLE_ANSWERS_CREATE = "create table answers"
			+ "(" + KEY_ID + " integer primary key autoincrement, "
			+ KEY_PAPER_ID + " text not null," + KEY_QUESTION_ID
			+ " text not null, " + KEY_DATE + " text not null, " + KEY_EXAM_ID
			+ " text not null, " + KEY_ANSWER1
			+ " text not null, " + KEY_ANSWER2 + " text, " + KEY_ANSWER3 + " text" + ");";
	private static final String TABLE_ANSWERS_DROP = "DROP TABLE "
			+ TABLE_ANSWERS;
	/**
	 * These public static ints are the defaults written into the settings row on creation and the
	 * fallbacks onUpgrade uses when a setting cannot be read.
	 */
	public static int FREE = 1;
	public static final String APPLICATION_NAME = "ISTQB Advanced Level";
	public static final String PACKAGE_NAME = "com.quaranor.istqbadvancedlevelf";
	public static int SHOW_ALL_PAPERS = 0;
	public static int SHOW_ADDITIONAL_PAPERS = 0;
	public static int ANALYST_QUES_MAX = 81;
	public static String additionalQuestionMsg = "Please buy premium version to access this functionality.";
	public static String premiumVersionMsg = "Please buy premium version or activate the application for free.";
	public static String expiryMsg = "Your 30 days trial period expired. Please buy the ISTQB Advanced Level application From App Store or Contact me on support@mail.example";
	public static int PAPER_TIMER = 75;
	public static String noSIMMsg = "Sorry! Your device does not have SIM card.";
	public static int QUESTION_FONT = 16;
	public static int ANSWER_FONT = 16;

	public PasswordDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Creates the tables and loads the questions and the glossary from the tab-separated asset
	 * files, one row a line, where an empty field stands for NULL.
	 */
	public void createDB(SQLiteDatabase db) {
		// Tables are created before the loads, since loadAsset inserts into them.
		db.execSQL(TABLE_QUESTIONS_CREATE);
		db.execSQL(TABLE_RESULTS_CREATE);
		db.execSQL(TABLE_ANSWERS_CREATE);
		db.execSQL(TABLE_GLOSSARY_CREATE);
		db.execSQL(TABLE_SETTINGS_CREATE);
		// Field i of each asset line goes to columns[i], so this order must match the column order
		// in questions.tsv.
		loadAsset(db, TABLE_QUESTIONS, "questions.tsv", new String[] { KEY_QUESTION_NUMBER,
				KEY_QUESTION, KEY_OPTION_A, KEY_OPTION_B, KEY_OPTION_C, KEY_OPTION_D, KEY_OPTION_E,
				KEY_OPTION_F, KEY_ANSWER1, KEY_ANSWER2, KEY_ANSWER3, KEY_IMAGE });
		loadAsset(db, TABLE_GLOSSARY, "glossary.tsv", new String[] { KEY_KEY, KEY_VALUE });
	}

	private void loadAsset(SQLiteDatabase db, String table, String asset, String[] columns) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				mCtx.getAssets().open(asset), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// The limit -1 keeps trailing empty fields: "x\t" splits into two fields, not one,
				// so a line ending in empty fields still has an entry for every column; fields
				// beyond columns.length are ignored.
				String[] fields = line.split("\t", -1);
				ContentValues row = new ContentValues();
				for (int i = 0; i < columns.length; i++) {
					// An omitted column takes its default, NULL, which is how an empty field
					// becomes NULL.
					if (!fields[i].isEmpty()) {
						row.put(columns[i], fields[i]);
					}
				}
				// insertOrThrow raises SQLException on a constraint failure, which aborts
				// createDB.
				db.insertOrThrow(table, null, row);
			}
		} catch (IOException e) {
			// android.database.SQLException is unchecked, so a missing or unreadable asset
			// propagates out of database creation.
			throw new SQLException("Cannot load " + asset, e);
		}
	}

	/**
	 * The helper is made once per instance; getWritableDatabase is what triggers onCreate or
	 * onUpgrade when needed.
	 */
	public PasswordDbAdapter open() throws SQLException {
		if (passwordDbHelper == null) {
			passwordDbHelper = new DatabaseHelper(mCtx);
			passwordDb = passwordDbHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Needs a prior open(), since the helper is created only there.
	 */
	public void close() {
		passwordDbHelper.close();
	}

	/**
	 * Returns true only when today is strictly after the stored expiry date; a null or unparsable
	 * expiry date is caught and yields false.
	 */
	public boolean dateValidation() {
		String expiryDate = getSetting(KEY_EXPIRY_DATE);
		String date = getDate();
		System.out.println("expiryDate "+expiryDate);
		Date d1 = null;
		boolean exceed = false;
		try {
			// SimpleDateFormat parsing ignores the count of pattern letters here, so the unpadded
			// day and month that insertSettings writes still parse.
			SimpleDateFormat sdformat = new SimpleDateFormat("dd/MM/yyyy");
			d1 = sdformat.parse(expiryDate);
			Date d2 = sdformat.parse(date);

			// Equal dates compare as 0, so the expiry day itself still counts as valid.
			if (d2.compareTo(d1) > 0) {
				exceed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exceed;

	}

	/**
	 * Same day-precision format as the stored expiry date, which lets dateValidation compare the
	 * two.
	 */
	public static String getDate() {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		String date = df.format(cal.getTime());
		return date;
	}

	public static String getCurrentDate() {
		// kk gives the hour as 1 to 24.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy kk:mm:ss");
		Calendar cal = Calendar.getInstance();
		String date = df.format(cal.getTime());
		return date;
	}

	/**
	 * The id column is text, so the number is quoted and compared as a string: 7 becomes id='7',
	 * which matches "7" but not "07".
	 */
	public Cursor fetchQuestion(int qus) {
		String questionNumber = "'" + String.valueOf(qus) + "'";
		Cursor mCursor = passwordDb.query(TABLE_QUESTIONS, new String[] {
				KEY_QUESTION_NUMBER, KEY_QUESTION, KEY_OPTION_A, KEY_OPTION_B,
				KEY_OPTION_C, KEY_OPTION_D, KEY_OPTION_E, KEY_OPTION_F,
				KEY_ANSWER1, KEY_ANSWER2, KEY_ANSWER3, KEY_IMAGE }, 
				KEY_QUESTION_NUMBER + "=" + questionNumber, null,
				null, null, null, null);
		// The caller owns the returned cursor and must close it; an empty result yields null.
		if (mCursor.getCount() >= 1) {
			mCursor.moveToFirst();
			return mCursor;
		}
		return null;
	}

	/**
	 * The same selectedOptions string is stored in all three answer columns. Returns the new row
	 * id, or -1 if the insert failed.
	 */
	public long addUserAnswer(String paperId, String questionId, String date,
			String examId, String selectedOptions) {
		ContentValues userAnswerContentValues = new ContentValues();
		userAnswerContentValues.put(KEY_PAPER_ID, paperId);
		userAnswerContentValues.put(KEY_QUESTION_ID, questionId);
		userAnswerContentValues.put(KEY_DATE, date);
		userAnswerContentValues.put(KEY_EXAM_ID, examId);
		userAnswerContentValues.put(KEY_ANSWER1, selectedOptions);
		userAnswerContentValues.put(KEY_ANSWER2, selectedOptions);
		userAnswerContentValues.put(KEY_ANSWER3, selectedOptions);
		return passwordDb.insert(TABLE_ANSWERS, null, userAnswerContentValues);
	}

	/**
	 * Returns the new row id, or -1 if the insert failed.
	 */
	public long addResult(String paperId, String result, String date,
			String examId) {
		ContentValues resultsContentValues = new ContentValues();
		resultsContentValues.put(KEY_PAPER_ID, paperId);
		resultsContentValues.put(KEY_RESULT, result);
		resultsContentValues.put(KEY_DATE, date);
		resultsContentValues.put(KEY_EXAM_ID, examId);
		return passwordDb.insert(TABLE_RESULTS, null, resultsContentValues);
	}

	/**
	 * The exam id is bound as a selection argument rather than spliced into the SQL text.
	 */
	public Cursor fetchExamResult(String examId) {
		String examIdStr = String.valueOf(examId);
		Cursor examResultCursor = passwordDb.query(TABLE_RESULTS,
				new String[] { KEY_RESULT }, KEY_EXAM_ID + "=?", new String[] { examIdStr },
				null, null, null, null);
		if (examResultCursor.getCount() >= 1) {
			examResultCursor.moveToFirst();
			return examResultCursor;
		}
		return null;
	}

	/**
	 * No ORDER BY is given, so rows come back in whatever order SQLite returns them.
	 */
	public Cursor fetchAllResults() {
		Cursor allExamResultCursor = passwordDb.query(TABLE_RESULTS,
				new String[] { KEY_PAPER_ID, KEY_RESULT, KEY_DATE, KEY_EXAM_ID },
				null, null, null, null, null, null);
		if (allExamResultCursor.getCount() >= 1) {
			allExamResultCursor.moveToFirst();
			return allExamResultCursor;
		}
		return null;
	}
	
	/**
	 * All answers saved under one exam id, each row carrying the paper, question, date and the
	 * three answer columns.
	 */
	public Cursor fetchAllUserAnswers(String examId) {
		String examIdStr = String.valueOf(examId);
		Cursor allAnswersCursor = passwordDb.query(TABLE_ANSWERS,
				new String[] { KEY_PAPER_ID, KEY_QUESTION_ID, KEY_DATE, KEY_EXAM_ID, KEY_ANSWER1, KEY_ANSWER2, KEY_ANSWER3}, KEY_EXAM_ID + "=?",
				new String[] { examIdStr }, null, null, null, null);
		if (allAnswersCursor.getCount() >= 1) {
			allAnswersCursor.moveToFirst();
			return allAnswersCursor;
		}
		return null;
	}

	/**
	 * Every key and value pair, unfiltered and unordered.
	 */
	public Cursor fetchAllGlossary() {
		Cursor mCursor = passwordDb.query(TABLE_GLOSSARY, new String[] {
				KEY_KEY, KEY_VALUE }, null,
				null, null, null, null, null);
		if (mCursor.getCount() >= 1) {
			mCursor.moveToFirst();
			return mCursor;
		}
		return null;
	}

	/**
	 * Matches the key exactly through a bound argument; if several rows share the key, the cursor
	 * starts on the first.
	 */
	public Cursor fetchGlossaryByKey(String key) {
		String keyName = String.valueOf(key);
		Cursor mCursor = passwordDb.query(TABLE_GLOSSARY, new String[] {
				KEY_KEY, KEY_VALUE }, KEY_KEY + "=?", new String[] { keyName },
				null, null, null, null);
		if (mCursor.getCount() >= 1) {
			mCursor.moveToFirst();
			return mCursor;
		}
		return null;
	}

	/**
	 * The key is used as a column name, so it must be one of the settings column names; an unknown
	 * column makes the query throw, which onUpgrade relies on for its fallbacks. Only the first
	 * row is read, since insertSettings keeps one row.
	 */
	public static String getSetting(String key) throws SQLException {
		Cursor settingCursor = passwordDb.query(TABLE_SETTINGS,
				new String[] { key }, null, null, null, null, null);
		if (settingCursor.getCount() >= 1) {
			settingCursor.moveToFirst();
			return settingCursor.getString(0);
		}
		return null;

	}

	/**
	 * No where clause, so every settings row is updated; the return value is the count of rows
	 * changed, normally 1.
	 */
	public int updateSetting(String key, String value) {
		ContentValues args = new ContentValues();
		args.put(key, value);
		return passwordDb.update(TABLE_SETTINGS, args, null, null);
	}

	public static boolean emailValidator(final String email) {
		Pattern pattern;
		Matcher matcher;
		final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * True whenever Integer.parseInt succeeds: "-12" passes, while "12.5", null and "2147483648"
	 * (beyond int range) fail.
	 */
	public static boolean integerValidator(String digit) {
		boolean result = true;
		try {
			Integer.parseInt(digit);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Expects a non-null string; only exactly ten digits pass, so "+1234567890" fails.
	 */
	public static boolean mobileNumberValidator(String mobileNumber) {
		if (!mobileNumber.equals("")) {
			Pattern pattern = Pattern.compile("\\d{10}");
			Matcher matcher = pattern.matcher(mobileNumber);
			return matcher.matches();
		}
		return false;
	}

	/**
	 * Bounds are inclusive, e.g. "18" with low 18 passes; a non-numeric age is not caught and
	 * throws NumberFormatException.
	 */
	public static boolean ageValidator(String age, int low, int high) {
		boolean result = false;
		if (!age.equals("")) {
			int ageInt = Integer.parseInt(age);
			if (ageInt >= low && ageInt <= high) {
				result = true;
			}
		}
		return result;
	}

	// Inner (non-static) so that onCreate can reach the adapter's createDB
	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables and assets first, then one settings row holding the class defaults.
			createDB(db);
			insertSettings(db, String.valueOf(SHOW_ALL_PAPERS), String.valueOf(FREE),
					String.valueOf(SHOW_ADDITIONAL_PAPERS), String.valueOf(PAPER_TIMER),
					String.valueOf(QUESTION_FONT), String.valueOf(ANSWER_FONT));
		}

		// Keeps the saved settings, rebuilds the tables and writes a new settings row
		// whose expiry date lies 30 days ahead.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion +
					", which will destroy all old data");
			// Each setting is read on its own, so a missing column or table only replaces that one
			// value with its class default.
			String free, ALL, show_add, timer, ques_font, ans_font;
			// getSetting reads the static handle, which open() sets only after this upgrade
			// returns, so it is pointed at the database being upgraded.
			passwordDb = db;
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

			// The drops come after every setting is read; in the other order the saved values
			// would be lost.
			db.execSQL("DROP TABLE IF EXISTS Questions");
			db.execSQL("DROP TABLE IF EXISTS results");
			db.execSQL("DROP TABLE IF EXISTS Settings");
			db.execSQL("DROP TABLE answers");
			db.execSQL("DROP TABLE IF EXISTS glossary");

			// Questions and glossary are reloaded from the assets; earlier results and answers are
			// not restored.
			createDB(db);
			// Arguments follow insertSettings' parameter order, with ALL before free.
			insertSettings(db, ALL, free, show_add, timer, ques_font, ans_font);
		}

		// Writes the one settings row, whose expiry date lies 30 days ahead.
		private void insertSettings(SQLiteDatabase db, String ALL, String free, String show_add,
				String timer, String ques_font, String ans_font) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			// Calendar.add rolls over the month and year when the 30 days cross them.
			c.add(Calendar.DAY_OF_MONTH, 30);
			// Day and month are written without a leading zero when they have a single digit, and
			// the month is shifted from Calendar's 0-based value.
			String date = c.get(Calendar.DAY_OF_MONTH) + "/"
					+ (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
			// first_login and password are fixed literals; the seven placeholders bind
			// positionally to the remaining listed columns, from the date onward.
			db.execSQL("insert into Settings(first_login,password,expiry_date,SHOW_ALL_PAPERS,free_version,SHOW_ADDITIONAL,paper_timer,ques_font,ans_font) values('1','system',?,?,?,?,?,?,?)",
					new Object[] { date, ALL, free, show_add, timer, ques_font, ans_font });
		}

	}
}
