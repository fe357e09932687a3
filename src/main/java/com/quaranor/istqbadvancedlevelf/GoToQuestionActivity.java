/*
 * Takes a question number from the user, checks that it is between 1 and
 * PasswordDbAdapter.ANALYST_QUES_MAX, and opens ShowQuestionActivity. The start question, the end
 * question and a goto flag are handed over through JVM-wide system properties rather than intent
 * extras. Out-of-range input shows a red status line and a toast.
 */
package com.quaranor.istqbadvancedlevelf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class GoToQuestionActivity extends BaseActivity {
	
	EditText txtPaperNumber;
	EditText txtQuestionNumber;
	Button btngoToQuestion;
	/**
	 * The initial 40 is overwritten in onCreate and is used only in the too-large message.
	 */
	int quesLimit = 40;
	
	TextView tvStatus = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_to_question);

		txtQuestionNumber = (EditText) findViewById(R.id.txtQuestionNumber);

		btngoToQuestion = (Button) findViewById(R.id.btngoToQuestion);

		tvStatus = (TextView) findViewById(R.id.tvStatus);

		quesLimit = PasswordDbAdapter.ANALYST_QUES_MAX;
		
		showAd();
		
		validateLicenseDate();
		
		btngoToQuestion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Empty or non-numeric text counts as 0, so it is refused with zero and negatives.
				String number = txtQuestionNumber.getText().toString();
				int qnum = PasswordDbAdapter.integerValidator(number) ? Integer.parseInt(number) : 0;
			
				// Upper bound, inclusive: with a maximum of 40, input 40 passes and 41 is refused.
				int limit = PasswordDbAdapter.ANALYST_QUES_MAX;
				if (qnum < 1) {

					tvStatus.setTextColor(Color.RED);
					Toast.makeText(context, "Question Number is invalid.", Toast.LENGTH_LONG).show();
					tvStatus.setText("Question Number is invalid.");
				} else if (qnum > limit) {

					tvStatus.setTextColor(Color.RED);
					Toast.makeText(context, "Question Number Cannot be greater than " + quesLimit + "!", Toast.LENGTH_LONG).show();
					tvStatus.setText("Question Number Cannot be greater than "  + quesLimit  + "!");
				} else {

					// System properties live for the whole process and stay set until overwritten.
					// Input 7 sets start=7, end=limit and goto=1 before the intent is sent.
					System.setProperty("start", String.valueOf(qnum));
					
					System.setProperty("end", String.valueOf(limit));
					System.setProperty("goto", "1");


					Intent myIntent = new Intent(context, ShowQuestionActivity.class);
					startActivity(myIntent);

				}

				
			}// OnClick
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
