/*
 * Runs a quiz screen that shows one question at a time from the database, with its optional
 * options and image, and lets the user tick checkboxes, check the answer with colour feedback, and
 * step forward or back through a question range that wraps at both ends. onCreate reads the range
 * from the system properties "start", "end" and "goto", opens the database helper and wires the
 * three buttons. Each Next or Prev click scores the current question through validateAnswer,
 * stores the result, clears the options, moves start and redraws through displayQuestion. The
 * helper must be opened in onCreate before any fetch, because every handler and validateAnswer use
 * it.
 */
package com.quaranor.istqbadvancedlevelf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ShowQuestionActivity extends BaseActivity {
	Button btnPrev, btnNext;
	Button btnSubmit, btnCheck;
	TextView question;
	TextView timer;
	Context context = null;
	PasswordDbAdapter psdDbHelper = null;
	/**
	 * Id of the question on screen; fetchQuestion, validateAnswer and the answer-array index all
	 * derive from it, and only the Next and Prev handlers change it after onCreate.
	 */
	int start = 1;
	int end = PasswordDbAdapter.ANALYST_QUES_MAX;
	/**
	 * Bounds of the range as read in onCreate, used as the wrap targets: Prev jumps from ostart to
	 * oend, and Next jumps from end to ostart.
	 */
	int ostart = 1;
	int oend = PasswordDbAdapter.ANALYST_QUES_MAX;
	int go = 0;
	/**
	 * Indexed by position in the range, start - end + ANALYST_QUES_MAX - 1, where 1 means the
	 * question was answered correctly; when end equals ANALYST_QUES_MAX, question 5 lands at index
	 * 4.
	 */
	int answers[] = new int[PasswordDbAdapter.ANALYST_QUES_MAX];
	String userAnswers[] = new String[PasswordDbAdapter.ANALYST_QUES_MAX];
	CheckBox optionA, optionB, optionC, optionD, optionE, optionF;
	ImageView image;

	/**
	 * Set color of the correct answers
	 */
	public void setAnswerColor(String correctAns) {
		// Compares the whole string with one letter, so each stored answer column must hold a
		// single letter to be highlighted; validateAnswer calls this once per non-null column.
		if (correctAns.equals("a"))
			optionA.setTextColor(getGreenColor());
		if (correctAns.equals("b"))
			optionB.setTextColor(getGreenColor());
		if (correctAns.equals("c"))
			optionC.setTextColor(getGreenColor());
		if (correctAns.equals("d"))
			optionD.setTextColor(getGreenColor());
		if (correctAns.equals("e"))
			optionE.setTextColor(getGreenColor());
		if (correctAns.equals("f"))
			optionF.setTextColor(getGreenColor());
	}

	/**
	 * Check answer provide for the question is correct or not
	 */
	private boolean validateAnswer(int start) {
		// Builds the user's answer by joining every ticked letter in a-to-f order, painting each
		// ticked box red first, then compares it with the joined correct-answer columns; ticking b
		// and d gives "bd", which matches only if the columns join to exactly "bd".
		boolean correct = true;
		String userAnswer = "";
		if (optionA.isChecked()) {
			userAnswer += "a";
			optionA.setTextColor(getRedColor());
		}
		if (optionB.isChecked()) {
			userAnswer += "b";
			optionB.setTextColor(getRedColor());
		}
		if (optionC.isChecked()) {
			userAnswer += "c";
			optionC.setTextColor(getRedColor());
		}
		if (optionD.isChecked()) {
			userAnswer += "d";
			optionD.setTextColor(getRedColor());
		}
		if (optionE.isChecked()) {
			userAnswer += "e";
			optionE.setTextColor(getRedColor());
		}
		if (optionF.isChecked()) {
			userAnswer += "f";
			optionF.setTextColor(getRedColor());
		}

		Cursor cr = psdDbHelper.fetchQuestion(start);
		// Columns 8 to 10 hold up to three correct letters; null columns are skipped when joining,
		// and the cursor is closed as soon as they are read.
		String ca1 = cr.getString(8);
		String ca2 = cr.getString(9);
		String ca3 = cr.getString(10);
		cr.close();

		String correctAnswer = "";
		if (ca1 != null)
			correctAnswer += ca1;
		if (ca2 != null) {
			correctAnswer += ca2;
		}
		if (ca3 != null) {
			correctAnswer += ca3;
		}

		if ((correctAnswer.length() != userAnswer.length())
				|| !correctAnswer.equals(userAnswer)) {
			correct = false;
		} else {
			// On a match, the red ticked boxes are turned green.
			if (optionA.isChecked())
				optionA.setTextColor(getGreenColor());
			if (optionB.isChecked())
				optionB.setTextColor(getGreenColor());
			if (optionC.isChecked())
				optionC.setTextColor(getGreenColor());
			if (optionD.isChecked())
				optionD.setTextColor(getGreenColor());
			if (optionE.isChecked())
				optionE.setTextColor(getGreenColor());
			if (optionF.isChecked())
				optionF.setTextColor(getGreenColor());
		}
		// Runs whatever the outcome, so every correct option ends green while wrongly ticked ones
		// stay red.
		if (ca1 != null)
			setAnswerColor(ca1);
		if (ca2 != null) {
			setAnswerColor(ca2);
		}
		if (ca3 != null) {
			setAnswerColor(ca3);
		}
		return correct;
	}

	/**
	 * Set question and its answers to the page
	 */
	public void displayQuestion(Cursor cur) {
		// The shown number is start - end + ANALYST_QUES_MAX, which equals start when end is
		// ANALYST_QUES_MAX. Options a and b are always shown; columns 4 to 7 are optional and set
		// to GONE when null so the layout collapses.
		question.setText((start - end + PasswordDbAdapter.ANALYST_QUES_MAX) + ". "
				+ cur.getString(1));
		optionA.setText("a. " + cur.getString(2));
		optionB.setText("b. " + cur.getString(3));
		if (cur.getString(4) != null) {
			optionC.setVisibility(View.VISIBLE);
			optionC.setText("c. " + cur.getString(4));
		} else
			optionC.setVisibility(View.GONE);
		if (cur.getString(5) != null) {
			optionD.setVisibility(View.VISIBLE);
			optionD.setText("d. " + cur.getString(5));
		} else
			optionD.setVisibility(View.GONE);
		if (cur.getString(6) != null) {
			optionE.setVisibility(View.VISIBLE);
			optionE.setText("e. " + cur.getString(6));
		} else
			optionE.setVisibility(View.GONE);
		if (cur.getString(7) != null) {
			optionF.setVisibility(View.VISIBLE);
			optionF.setText("f. " + cur.getString(7));
		} else
			optionF.setVisibility(View.GONE);
		// A non-null column 11 marks a question with a picture, and the drawable is chosen by the
		// id in column 0.
		if (cur.getString(11) != null) {
			image.setVisibility(View.VISIBLE);
			if (cur.getInt(0) == 19)
				image.setImageResource(R.drawable.ques19);
			if (cur.getInt(0) == 24)
				image.setImageResource(R.drawable.ques24);
			if (cur.getInt(0) == 47)
				image.setImageResource(R.drawable.ques47);
			if (cur.getInt(0) == 57)
				image.setImageResource(R.drawable.ques57);
			if (cur.getInt(0) == 59)
				image.setImageResource(R.drawable.ques59);
			if (cur.getInt(0) == 60)
				image.setImageResource(R.drawable.ques60);
			if (cur.getInt(0) == 73)
				image.setImageResource(R.drawable.ques73);
		} else
			image.setVisibility(View.GONE);
	}

	/* *********************************
	 * We will start our activity here
	 ***********************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrev = (Button) findViewById(R.id.btnPrev);
		btnCheck = (Button) findViewById(R.id.btnCheck);
		question = (TextView) findViewById(R.id.question);
		timer = (TextView) findViewById(R.id.timer);
		timer.setGravity(Gravity.CENTER_HORIZONTAL);
		optionA = (CheckBox) findViewById(R.id.a);
		optionB = (CheckBox) findViewById(R.id.b);
		optionC = (CheckBox) findViewById(R.id.c);
		optionD = (CheckBox) findViewById(R.id.d);
		optionE = (CheckBox) findViewById(R.id.e);
		optionF = (CheckBox) findViewById(R.id.f);
		image = (ImageView) findViewById(R.id.image);

		question.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionFont);
		optionA.setTextSize(TypedValue.COMPLEX_UNIT_SP, answerFont);
		optionB.setTextSize(TypedValue.COMPLEX_UNIT_SP, answerFont);
		optionC.setTextSize(TypedValue.COMPLEX_UNIT_SP, answerFont);
		optionD.setTextSize(TypedValue.COMPLEX_UNIT_SP, answerFont);
		optionE.setTextSize(TypedValue.COMPLEX_UNIT_SP, answerFont);
		optionF.setTextSize(TypedValue.COMPLEX_UNIT_SP, answerFont);
		
		// The helper is opened here, before the first fetchQuestion below and before any button
		// handler can run.
		context = getApplicationContext();
		psdDbHelper = new PasswordDbAdapter(context);
		psdDbHelper.open();
		showAd();
		validateLicenseDate();
		// Gives every position an empty recorded answer, so unvisited questions hold "" rather
		// than null.
		for (int i = 0; i < PasswordDbAdapter.ANALYST_QUES_MAX; i++)
			userAnswers[i] = "";
		// A missing property gives null to parseInt, which throws, so if any of the three values
		// is absent or malformed, including only "goto", the whole range falls back to the full
		// set.
		try {
			start = Integer.parseInt(System.getProperty("start"));
			end = Integer.parseInt(System.getProperty("end"));
			ostart = Integer.parseInt(System.getProperty("start"));
			oend = Integer.parseInt(System.getProperty("end"));
			go = Integer.parseInt(System.getProperty("goto"));
		} catch (Exception e) {
			start = 1;
			end = PasswordDbAdapter.ANALYST_QUES_MAX;
			ostart = 1;
			oend = PasswordDbAdapter.ANALYST_QUES_MAX;
		}

		this.setTitle("ISTQB Advanced Level Exam");
		Cursor cur = psdDbHelper.fetchQuestion(start);
		question.setText((start - end + PasswordDbAdapter.ANALYST_QUES_MAX) + ". "
				+ cur.getString(1));
		displayQuestion(cur);
		cur.close();

		/*********************************************
		 * Check selected answer: correct or not
		 *********************************************/
		btnCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears colours from any earlier check before validateAnswer repaints them; the
				// boolean result is ignored because this button only gives visual feedback.
				optionA.setTextColor(Color.BLACK);
				optionB.setTextColor(Color.BLACK);
				optionC.setTextColor(Color.BLACK);
				optionD.setTextColor(Color.BLACK);
				optionE.setTextColor(Color.BLACK);
				optionF.setTextColor(Color.BLACK);
				validateAnswer(start);
			}
		});

		/*********************************************
		 * Previous question
		 *********************************************/
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records only the first ticked letter in a-to-f order, unlike validateAnswer,
				// which joins them all; ticking b and d stores "b".
				String userAnswer = "";
				if (optionA.isChecked())
					userAnswer = "a";
				else if (optionB.isChecked())
					userAnswer = "b";
				else if (optionC.isChecked())
					userAnswer = "c";
				else if (optionD.isChecked())
					userAnswer = "d";
				else if (optionE.isChecked())
					userAnswer = "e";
				else if (optionF.isChecked())
					userAnswer = "f";
				// validateAnswer also paints the options, but the colours are reset to black just
				// below, so moving on shows no feedback.
				if (validateAnswer(start))
					answers[start - end + PasswordDbAdapter.ANALYST_QUES_MAX - 1] = 1;
				else
					answers[start - end + PasswordDbAdapter.ANALYST_QUES_MAX - 1] = 0;
				userAnswers[start - end + PasswordDbAdapter.ANALYST_QUES_MAX - 1] = userAnswer;

				optionA.setTextColor(Color.BLACK);
				optionB.setTextColor(Color.BLACK);
				optionC.setTextColor(Color.BLACK);
				optionD.setTextColor(Color.BLACK);
				optionE.setTextColor(Color.BLACK);
				optionF.setTextColor(Color.BLACK);
				// Unticks every option so the next question starts blank; the stored userAnswers
				// are not put back when the user returns to a question.
				optionA.setChecked(false);
				optionB.setChecked(false);
				optionC.setChecked(false);
				optionD.setChecked(false);
				optionE.setChecked(false);
				optionF.setChecked(false);

				// Wraps from the first question of the range to the last.
				if (start == ostart)
					start = oend;
				else
					start--;
				Cursor cur = psdDbHelper.fetchQuestion(start);
				displayQuestion(cur);
				cur.close();
			}
		});

		/*********************************************
		 * Next question
		 *********************************************/
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userAnswer = "";
				if (optionA.isChecked())
					userAnswer = "a";
				else if (optionB.isChecked())
					userAnswer = "b";
				else if (optionC.isChecked())
					userAnswer = "c";
				else if (optionD.isChecked())
					userAnswer = "d";
				else if (optionE.isChecked())
					userAnswer = "e";
				else if (optionF.isChecked())
					userAnswer = "f";

				if (validateAnswer(start))
					answers[start - end + PasswordDbAdapter.ANALYST_QUES_MAX - 1] = 1;
				else
					answers[start - end + PasswordDbAdapter.ANALYST_QUES_MAX - 1] = 0;
				userAnswers[start - end + PasswordDbAdapter.ANALYST_QUES_MAX - 1] = userAnswer;

				optionA.setTextColor(Color.BLACK);
				optionB.setTextColor(Color.BLACK);
				optionC.setTextColor(Color.BLACK);
				optionD.setTextColor(Color.BLACK);
				optionE.setTextColor(Color.BLACK);
				optionF.setTextColor(Color.BLACK);
				optionA.setChecked(false);
				optionB.setChecked(false);
				optionC.setChecked(false);
				optionD.setChecked(false);
				optionE.setChecked(false);
				optionF.setChecked(false);

				// Wraps from the last question of the range back to the first.
				if (start == end)
					start = ostart;
				else
					start++;
				Cursor cur = psdDbHelper.fetchQuestion(start);
				displayQuestion(cur);
				cur.close();
			}
		});
	}

	/* ******************************************************************************************************************
	 * Menu handling
	 ******************************************************************************************************************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		// Passes the inflated menu to menuDisplayControl before it is shown.
		menuDisplayControl(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Hands every menu selection to accessMenu together with the open database helper.
		return accessMenu(item, psdDbHelper);
	}
}
