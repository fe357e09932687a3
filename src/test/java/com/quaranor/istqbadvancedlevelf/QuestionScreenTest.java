/*
 * Drives ShowQuestionActivity through its checkboxes and buttons and checks the question text, the
 * option colours and what is recorded for each question. start opens the screen on question 1 of
 * 81. GoToQuestionActivity is tested by taking the Intent it starts and passing it to a new
 * ShowQuestionActivity. clearJump removes the start, end and goto system properties after each
 * test, so a value left behind by one test cannot reach the next.
 */
package com.quaranor.istqbadvancedlevelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionScreenTest {

	private static ShowQuestionActivity start() {
		return Robolectric.buildActivity(ShowQuestionActivity.class).setup().get();
	}

	private static String text(android.widget.TextView view) {
		return view.getText().toString();
	}

	@After
	public void clearJump() {
		System.clearProperty("start");
		System.clearProperty("end");
		System.clearProperty("goto");
	}

	@Test
	public void startShowsQuestionOneAndHidesMissingOptions() {
		ShowQuestionActivity activity = start();
		assertEquals("ISTQB Advanced Level Exam", activity.getTitle().toString());
		assertEquals("1. Which activity belongs to test analysis rather than to test design?",
				text(activity.question));
		assertEquals("a. Identifying test conditions from the test basis", text(activity.optionA));
		assertEquals("d. Running a smoke test on a new build", text(activity.optionD));
		// Question 1 has four options, so E, F and the image are hidden with GONE rather than left
		// empty.
		assertEquals(View.GONE, activity.optionE.getVisibility());
		assertEquals(View.GONE, activity.optionF.getVisibility());
		assertEquals(View.GONE, activity.image.getVisibility());
	}

	@Test
	public void checkPaintsCorrectOptionsGreenAndWrongTicksRed() {
		ShowQuestionActivity activity = start();
		activity.optionB.performClick();
		activity.btnCheck.performClick();
		// Green is compared with getGreenColor rather than a fixed constant, so the test follows
		// the shade the activity uses; an unticked wrong option stays black.
		assertEquals(activity.getGreenColor(), activity.optionA.getCurrentTextColor());
		assertEquals(Color.RED, activity.optionB.getCurrentTextColor());
		assertEquals(Color.BLACK, activity.optionC.getCurrentTextColor());
	}

	@Test
	public void questionWithTwoAnswersIsRightOnlyWithBothTicked() {
		ShowQuestionActivity activity = start();
		// Prev from question 1 wraps to 81, the last question, which has two correct answers.
		activity.btnPrev.performClick(); // question 81: answers a and d
		activity.optionA.performClick();
		activity.optionD.performClick();
		activity.btnCheck.performClick();
		assertEquals(activity.getGreenColor(), activity.optionA.getCurrentTextColor());
		assertEquals(activity.getGreenColor(), activity.optionD.getCurrentTextColor());
		assertEquals(Color.BLACK, activity.optionB.getCurrentTextColor());

		// Clicking D again unticks it. With A and B ticked, A stays green, B turns red, and D,
		// correct but unticked, still shows green.
		activity.optionD.performClick();
		activity.optionB.performClick();
		activity.btnCheck.performClick();
		assertEquals(activity.getGreenColor(), activity.optionA.getCurrentTextColor());
		assertEquals(Color.RED, activity.optionB.getCurrentTextColor());
		assertEquals(activity.getGreenColor(), activity.optionD.getCurrentTextColor());
	}

	@Test
	public void nextAndPreviousMoveOneQuestionAndWrapAround() {
		ShowQuestionActivity activity = start();
		activity.optionB.performClick();
		activity.btnCheck.performClick();
		activity.btnNext.performClick();
		// Leaving a question stores the ticked letter in userAnswers and a mark in answers: "b 0"
		// records b with 0, the option that check painted red.
		assertEquals("b 0", activity.userAnswers[0] + " " + activity.answers[0]);
		assertTrue(text(activity.question).startsWith("2. In risk-based testing"));
		// The next question opens with no ticks and with every option back to black.
		assertFalse(activity.optionB.isChecked());
		assertEquals(Color.BLACK, activity.optionA.getCurrentTextColor());
		assertEquals(Color.BLACK, activity.optionB.getCurrentTextColor());

		activity.optionC.performClick();
		activity.btnPrev.performClick();
		// Going back also records the answer, so leaving a question in either direction saves it.
		assertEquals("c 1", activity.userAnswers[1] + " " + activity.answers[1]);
		assertFalse(activity.optionC.isChecked());
		activity.btnPrev.performClick();
		// Two steps back from question 2 reaches 81, whose option E is visible.
		assertTrue(text(activity.question).startsWith("81. Which TWO of the following influence"));
		assertEquals(View.VISIBLE, activity.optionE.getVisibility());
		activity.btnNext.performClick();
		// Next from 81 wraps around to question 1.
		assertTrue(text(activity.question).startsWith("1. "));
	}

	@Test
	public void goToQuestionOpensThatQuestionWithItsImage() {
		GoToQuestionActivity goTo = Robolectric.buildActivity(GoToQuestionActivity.class).setup().get();
		goTo.txtQuestionNumber.setText("19");
		// The click only records an Intent, so the test starts the question screen by hand with
		// that Intent.
		goTo.btngoToQuestion.performClick();
		Intent next = shadowOf(goTo).getNextStartedActivity();
		assertEquals(ShowQuestionActivity.class.getName(), next.getComponent().getClassName());

		ShowQuestionActivity activity = Robolectric.buildActivity(ShowQuestionActivity.class, next).setup().get();
		assertTrue(text(activity.question).startsWith("19. A door controller"));
		assertEquals(View.VISIBLE, activity.image.getVisibility());
		// getCreatedFromResId confirms that the picture shown is the ques19 drawable, which
		// matches the image column for that question.
		assertEquals(R.drawable.ques19, shadowOf(activity.image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void goToQuestionAcceptsUpTo81Only() {
		GoToQuestionActivity goTo = Robolectric.buildActivity(GoToQuestionActivity.class).setup().get();
		goTo.txtQuestionNumber.setText("82");
		goTo.btngoToQuestion.performClick();
		// 82 is one above the question count, so it is refused with a red message and no screen is
		// started.
		assertEquals("Question Number Cannot be greater than 81!", text(goTo.tvStatus));
		assertEquals(Color.RED, goTo.tvStatus.getCurrentTextColor());
		assertNull(shadowOf(goTo).getNextStartedActivity());
		// Empty text and zero share the same message, and neither starts anything.
		for (String number : new String[] { "", "0" }) {
			goTo.txtQuestionNumber.setText(number);
			goTo.btngoToQuestion.performClick();
			assertEquals("Question Number is invalid.", text(goTo.tvStatus));
			assertNull(shadowOf(goTo).getNextStartedActivity());
		}

		// 81 is the upper limit and is accepted.
		goTo.txtQuestionNumber.setText("81");
		goTo.btngoToQuestion.performClick();
		Intent next = shadowOf(goTo).getNextStartedActivity();
		ShowQuestionActivity activity = Robolectric.buildActivity(ShowQuestionActivity.class, next).setup().get();
		assertTrue(text(activity.question).startsWith("81. "));
	}
}
