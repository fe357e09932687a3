package com.quaranor.istqbadvancedlevelf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
	private static final int DATABASE_VERSION = 2;
	private static final String TAG = "PasswordDbAdapter";
	private DatabaseHelper passwordDbHelper;
	/**
	 * Static, so every adapter instance and the static getSetting share one handle, and the last
	 * helper to open it is the one in use.
	 */
	private static SQLiteDatabase passwordDb;
	private static final String DATABASE_NAME = "Questions";
	private static final String TABLE_QUESTIONS = "Questions";
	private final Context mCtx;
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
	 * The table name here is DATABASE_NAME, not TABLE_QUESTIONS; this works only because both
	 * constants are "Questions", so they must stay equal.
	 */
	private static final String TABLE_QUESTIONS_CREATE = "create table  "
			+ DATABASE_NAME + "(" + KEY_ID + " integer primary key autoincrement, "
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
			+ " text not null, " + KEY_ANSWER2 + " text" + ");";
	private static final String TABLE_ANSWERS_DROP = "DROP TABLE "
			+ TABLE_ANSWERS;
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
	 * The helper is created only once per adapter, so calling open() again reuses the same
	 * database. getWritableDatabase() runs onCreate if the file does not exist yet.
	 */
	public PasswordDbAdapter open() throws SQLException {
		if (passwordDbHelper == null) {
			passwordDbHelper = new DatabaseHelper(mCtx);
			passwordDb = passwordDbHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Must follow open(), because passwordDbHelper stays null until then.
	 */
	public void close() {
		passwordDbHelper.close();
	}

	/**
	 * Returns true only when today is strictly after the stored expiry, so the expiry day itself
	 * still passes. A missing or unparseable expiry is caught and yields false.
	 */
	public boolean dateValidation() {
		String expiryDate = getSetting(KEY_EXPIRY_DATE);
		String date = getDate();
		System.out.println("expiryDate "+expiryDate);
		Date d1 = null;
		boolean exceed = false;
		try {
			// Both strings use the dd/MM/yyyy format, so the comparison is by whole day. Parsing
			// today's string rather than using new Date() drops the time of day.
			SimpleDateFormat sdformat = new SimpleDateFormat("dd/MM/yyyy");
			d1 = sdformat.parse(expiryDate);
			Date d2 = sdformat.parse(date);

			if (d2.compareTo(d1) > 0) {
				exceed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exceed;

	}

	public static String getDate() {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		String date = df.format(cal.getTime());
		return date;
	}

	/**
	 * "kk" is the 1-24 hour field, so five minutes past midnight formats as 24:05:00, not
	 * 00:05:00.
	 */
	public static String getCurrentDate() {
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy kk:mm:ss");
		Calendar cal = Calendar.getInstance();
		String date = df.format(cal.getTime());
		return date;
	}

	/**
	 * The number is compared as a quoted text literal against the text id column, so 7 matches "7"
	 * but not "07". Returns a cursor already on its first row, or null when nothing matches.
	 */
	public Cursor fetchQuestion(int qus) {
		String questionNumber = "'" + String.valueOf(qus) + "'";
		Cursor mCursor = passwordDb.query(DATABASE_NAME, new String[] {
				KEY_QUESTION_NUMBER, KEY_QUESTION, KEY_OPTION_A, KEY_OPTION_B,
				KEY_OPTION_C, KEY_OPTION_D, KEY_OPTION_E, KEY_OPTION_F,
				KEY_ANSWER1, KEY_ANSWER2, KEY_ANSWER3, KEY_IMAGE }, 
				KEY_QUESTION_NUMBER + "=" + questionNumber, null,
				null, null, null, null);
		if (mCursor.getCount() >= 1) {
			mCursor.moveToFirst();
			return mCursor;
		}
		return null;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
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

	public long addResult(String paperId, String result, String date,
			String examId) {
		ContentValues resultsContentValues = new ContentValues();
		resultsContentValues.put(KEY_PAPER_ID, paperId);
		resultsContentValues.put(KEY_RESULT, result);
		resultsContentValues.put(KEY_DATE, date);
		resultsContentValues.put(KEY_EXAM_ID, examId);
		return passwordDb.insert(TABLE_RESULTS, null, resultsContentValues);
	}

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
	 * "=" in SQLite uses binary collation by default, so the match is exact and case-sensitive.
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
	 * The key is a column name, not a row key. Only the first row is read, so Settings is expected
	 * to hold one row. Needs open() to have run on some adapter, because passwordDb is static and
	 * null before that. Returns null when the table is empty.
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
	 * The update has no WHERE clause, so every row in Settings changes; this relies on Settings
	 * holding a single row. The key is used as the column name and must be one of the Settings
	 * columns. Returns the number of rows changed.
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
	 * Accepts an optional sign and any value in the 32-bit int range. "2147483648", "" and null
	 * all give false.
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
	 * Exactly ten ASCII digits, with no spaces or "+". A null argument is not handled.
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
	 * Both bounds are inclusive: with 18..60, "18" and "60" pass. A non-numeric, non-empty string
	 * throws NumberFormatException, so callers validate it with integerValidator first.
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

		/**
		 * Runs only when the database file does not exist yet.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			createDB(db);
		}

	}
}
