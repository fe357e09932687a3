/*
 * Shows every question from 1 to ANALYST_QUES_MAX in one scrolling layout, with the correct
 * options in green. onCreate builds TextViews for each question's text and options from
 * fetchQuestion. It then passes the three answer columns to setAnswerColor, which colors whichever
 * option views the fields currently hold. That shared state means the calls must come after the
 * current question's views are assigned.
 */
package com.quaranor.istqbadvancedlevelf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowAnswersActivity extends BaseActivity {
	
	/**
	 * ******************************************************************
	 *                      Class Variable
	 ********************************************************************
	 */	
	Context context = null;
	PasswordDbAdapter psdDbHelper = null;
	
	String examid = System.getProperty("examid");
	TextView tvOptionA =null;
	TextView tvOptionB=null;
	TextView tvOptionC=null;
	TextView tvOptionD=null;
	TextView tvOptionE=null;
	TextView tvOptionF=null;

	/**
	 * Matching is case-sensitive: "a" colors option a, but "A" colors nothing. Null and letters
	 * outside a to f are ignored.
	 */
	public void setAnswerColor(String answer) {

		if (answer != null) {

			if (answer.equals("a")) {
				tvOptionA.setTextColor(getGreenColor());

			}

			if (answer.equals("b")) {
				tvOptionB.setTextColor(getGreenColor());
			}
			if (answer.equals("c")) {
				tvOptionC.setTextColor(getGreenColor());
			}
			if (answer.equals("d")) {
				tvOptionD.setTextColor(getGreenColor());
			}
			if (answer.equals("e")) {
				tvOptionE.setTextColor(getGreenColor());
			}
			if (answer.equals("f")) {
				tvOptionF.setTextColor(getGreenColor());
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_answers);

		context = getApplicationContext();
		psdDbHelper = new PasswordDbAdapter(context);

		psdDbHelper.open();
		
		validateLicenseDate();

		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutMain);

		int i;
		
		for (i = 1; i <= PasswordDbAdapter.ANALYST_QUES_MAX; i++) {
			
			Cursor res = psdDbHelper.fetchQuestion(i);
			

			TextView questionView = new TextView(this);
			// Column 0 is shown before the question text in column 1.
			questionView.setText(res.getString(0) +". " +res.getString(1));
			layout.addView(questionView);
			
			questionView.setTypeface(null, Typeface.BOLD);

					// OPTIONS a and b
					tvOptionA = new TextView(this);
					tvOptionA.setText("a." + res.getString(2));
					layout.addView(tvOptionA);

					tvOptionB = new TextView(this);
					tvOptionB.setText("b." + res.getString(3));
					layout.addView(tvOptionB);

					// Views c to f are created on every pass even when they are not added.
					// Coloring an empty option therefore changes a detached view and never one
					// from an earlier question.
					tvOptionC = new TextView(this);
					tvOptionD = new TextView(this);
					tvOptionE = new TextView(this);
					tvOptionF = new TextView(this);

					// OPTION c
					if (res.getString(4) != null) {
						tvOptionC.setText("c." + res.getString(4));
						layout.addView(tvOptionC);
					}

					// OPTION d
					if (res.getString(5) != null) {
						tvOptionD.setText("d." + res.getString(5));
						layout.addView(tvOptionD);
					}

					// OPTION e
					if (res.getString(6) != null) {
						tvOptionE.setText("e." + res.getString(6));
						layout.addView(tvOptionE);
					}

					// OPTION f
					if (res.getString(7) != null) {
						tvOptionF.setText("f." + res.getString(7));
						layout.addView(tvOptionF);
					}
					
					// A blank TextView spaces questions apart.
					TextView tv = new TextView(this);
					tv.setText("\n");
					layout.addView(tv);
					
				

					// Columns 8 to 10 are the up to three answer letters. Each one turns its
					// matching option green.
					setAnswerColor(res.getString(8));
					setAnswerColor(res.getString(9));
					setAnswerColor(res.getString(10));				
					// The cursor is closed once all of its columns have been read.
					res.close();
		
			}// for

			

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
