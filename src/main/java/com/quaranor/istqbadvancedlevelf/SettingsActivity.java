/*
 * Edits the question and answer font sizes. The fields start from the inherited questionFont and
 * answerFont values. On save, both texts must pass PasswordDbAdapter.integerValidator before
 * either is stored through updateSetting under ques_font and ans_font. A red or green status line
 * and a toast report the outcome.
 */
package com.quaranor.istqbadvancedlevelf;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsActivity extends BaseActivity {

	EditText txtQuestionFontSize;
	EditText txtAnswerFontSize;

	Button btnSaveSettings;
	TextView tvStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		context = getApplicationContext();
		psdDbHelper = new PasswordDbAdapter(context);

		psdDbHelper.open();

		txtQuestionFontSize = (EditText) findViewById(R.id.txtQuestionFontSize);
		txtAnswerFontSize = (EditText) findViewById(R.id.txtAnswerFontSize);

		btnSaveSettings = (Button) findViewById(R.id.btnSaveSettings);

		tvStatus = (TextView) findViewById(R.id.tvStatus);

		// The inherited values are shown as the starting text.
		txtQuestionFontSize.setText(String.valueOf(questionFont));
		txtAnswerFontSize.setText(String.valueOf(answerFont));
		
		showAd();
		
		validateLicenseDate();

		btnSaveSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String qfs = txtQuestionFontSize.getText().toString();
				String afs = txtAnswerFontSize.getText().toString();
				int success = 0;

				// Red is set up front so that both validation messages appear in red without
				// setting it again.
				tvStatus.setTextColor(Color.RED);
				if (!PasswordDbAdapter.integerValidator(qfs)) {

					Toast.makeText(context, "Question Font Size is invalid.", Toast.LENGTH_LONG).show();
					tvStatus.setText("Question Font Size is invalid.");

				} else if (!PasswordDbAdapter.integerValidator(afs)) {

					Toast.makeText(context, "Answer Font Size is invalid.", Toast.LENGTH_LONG).show();
					tvStatus.setText("Answer Font Size is invalid.");

				} else {

					// + does not short-circuit, so both updates always run. The returned counts
					// are summed.
					success = psdDbHelper.updateSetting("ques_font", qfs)
							+ psdDbHelper.updateSetting("ans_font", afs);

					// One changed row counts as success. For example, 1 + 0 = 1 takes the green
					// branch, and only 0 + 0 reports failure.
					if (success >= 1) {
						tvStatus.setTextColor(getGreenColor());
						Toast.makeText(context, "Settings successfully updated!", Toast.LENGTH_LONG).show();
						tvStatus.setText("Settings successfully updated!");

					} else {

						tvStatus.setTextColor(getRedColor());
						Toast.makeText(context, "Something went wrong!", Toast.LENGTH_LONG).show();
						tvStatus.setText("Something went wrong!");
					}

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
