/*
 * Tests the answers list, Settings, the glossary and the PDF export by starting each gated screen
 * directly in Robolectric. openQuestionCursors counts CloseGuard reports whose stack passes
 * through fetchQuestion. After a ShadowCloseGuard.reset(), any non-zero count means a question
 * cursor was dropped without being closed. Settings are checked end to end: values saved on
 * SettingsActivity must change the text sizes of a newly started ShowQuestionActivity. The PDF
 * tests write under the emulated external storage and read the file back with iText.
 */
package com.quaranor.istqbadvancedlevelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Show answers, Settings, Glossary and Download PDF; the gated screens are opened directly. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Question cursors opened and not closed since the last ShadowCloseGuard.reset(). */
	private static long openQuestionCursors() {
		// Each CloseGuard error carries the stack trace of the open call that was never closed.
		// Matching the method name fetchQuestion keeps the count to question cursors, whatever
		// else leaks.
		return ShadowCloseGuard.getErrors().stream().filter(opened -> Arrays.stream(opened.getStackTrace())
				.anyMatch(frame -> frame.getMethodName().equals("fetchQuestion"))).count();
	}

	@Test
	public void showAnswersListsAllQuestionsWithCorrectOptionsGreen() {
		// The reset comes before the build, so leaks from building the screen count but earlier
		// ones do not.
		ShadowCloseGuard.reset();
		ShowAnswersActivity activity = Robolectric.buildActivity(ShowAnswersActivity.class).setup().get();
		LinearLayout list = activity.findViewById(R.id.linearLayoutMain);
		List<String> questions = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			String text = ((TextView) list.getChildAt(i)).getText().toString();
			// The list mixes question rows and option rows; only rows made of a number, a dot and
			// a space count as questions.
			if (text.matches("\\d+\\. .*")) {
				questions.add(text);
			}
		}
		assertEquals(81, questions.size());
		assertEquals("1. Which activity belongs to test analysis rather than to test design?", questions.get(0));
		assertTrue(questions.get(80).startsWith("81. "));
		TextView optionA = (TextView) list.getChildAt(1);
		// Option rows here have no space after the letter's dot, unlike the question screen.
		assertEquals("a.Identifying test conditions from the test basis", optionA.getText().toString());
		assertEquals(activity.getGreenColor(), optionA.getCurrentTextColor());
		// A wrong option keeps its default colour, read from its own ColorStateList rather than
		// from a fixed black.
		assertEquals(((TextView) list.getChildAt(2)).getTextColors().getDefaultColor(),
				((TextView) list.getChildAt(2)).getCurrentTextColor());
		assertEquals(0, openQuestionCursors());
	}

	@Test
	public void settingsStoreFontSizesThatTheQuestionScreenUses() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("16", settings.txtQuestionFontSize.getText().toString());
		assertEquals("16", settings.txtAnswerFontSize.getText().toString());
		settings.txtQuestionFontSize.setText("20");
		settings.txtAnswerFontSize.setText("18");
		settings.btnSaveSettings.performClick();
		assertEquals("Settings successfully updated!", settings.tvStatus.getText().toString());

		ShowQuestionActivity activity = Robolectric.buildActivity(ShowQuestionActivity.class).setup().get();
		// This is one sp in pixels for the current display, so the saved sizes must show as 20 and
		// 18 times it, within 0.01.
		float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
				activity.getResources().getDisplayMetrics());
		assertEquals(20 * sp, activity.question.getTextSize(), 0.01);
		assertEquals(18 * sp, activity.optionA.getTextSize(), 0.01);
	}

	@Test
	public void settingsRefuseFontSizesThatAreNotNumbers() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.txtQuestionFontSize.setText("big");
		settings.btnSaveSettings.performClick();
		assertEquals("Question Font Size is invalid.", settings.tvStatus.getText().toString());

		settings.txtQuestionFontSize.setText("20");
		settings.txtAnswerFontSize.setText("");
		settings.btnSaveSettings.performClick();
		assertEquals("Answer Font Size is invalid.", settings.tvStatus.getText().toString());
		// After two refused saves the stored question font is still 16, so a refusal writes
		// nothing, not even the valid field.
		assertEquals("16", PasswordDbAdapter.getSetting("ques_font"));
	}

	@Test
	public void glossaryListsEveryTermAndFiltersAsTheUserTypes() throws InterruptedException {
		ISTQBGlossaryActivity activity = Robolectric.buildActivity(ISTQBGlossaryActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listSearch);
		ListAdapter adapter = list.getAdapter();
		assertTrue(adapter.getItem(0).toString().startsWith("Acceptance criteria - The conditions"));
		assertTrue(list.getChildCount() > 0);
		TextView firstRow = list.getChildAt(0).findViewById(R.id.keyValue);
		assertTrue(firstRow.getText().toString().startsWith("Acceptance criteria - "));
		// Index 26 is the 27th and last term, which matches the glossary row count.
		assertTrue(adapter.getItem(26).toString().startsWith("Use case testing - "));

		activity.inputSearch.setText("pairwise");
		// Filtering runs off the main thread, so the loop sleeps and idles up to 100 times, about
		// two seconds, until one item remains.
		for (int i = 0; i < 100 && adapter.getCount() != 1; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, adapter.getCount());
		assertTrue(adapter.getItem(0).toString().startsWith("Pairwise testing - "));
	}

	@Test
	public void downloadPdfWritesAllQuestionsAndOffersToOpenTheFile() throws Exception {
		DownloadPDFActivity activity = Robolectric.buildActivity(DownloadPDFActivity.class).setup().get();
		// The reset comes after setup, so only cursors opened by the export are counted.
		ShadowCloseGuard.reset();
		activity.btnDownloadPDF.performClick();
		assertEquals(0, openQuestionCursors());
		File file = new File(Environment.getExternalStorageDirectory(), "ISTQB/ISTQB Advanced Level.pdf");
		assertEquals("PDF File is Created. Location : " + file, ShadowToast.getTextOfLatestToast());

		PdfReader reader = new PdfReader(file.getPath());
		StringBuilder text = new StringBuilder();
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
		}
		assertTrue(text.toString().startsWith("ISTQB Adnaced Level Exam"));
		assertTrue(text.toString().contains("1. Which activity belongs to test analysis"));
		// Each question is followed by its answer line, written as "Ans:", the letter, a closing
		// parenthesis and the option text.
		assertTrue(text.toString().contains("Ans: a) Identifying test conditions from the test basis"));
		assertTrue(text.toString().contains("81. Which TWO of the following influence"));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to open PDF file?", shadowOf(dialog).getMessage().toString());
		// The positive button opens the file with a VIEW intent carrying a file Uri and the PDF
		// MIME type.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(file), open.getData());
		assertEquals("application/pdf", open.getType());
	}

	@Test
	public void downloadPdfReportsAFileItCannotWrite() throws Exception {
		DownloadPDFActivity activity = Robolectric.buildActivity(DownloadPDFActivity.class).setup().get();
		// A plain file named ISTQB sits where the folder belongs, so the folder cannot be made.
		// The export must report failure with a toast and show no dialog.
		new File(Environment.getExternalStorageDirectory(), "ISTQB").createNewFile(); // a file where the folder goes
		activity.btnDownloadPDF.performClick();
		assertEquals("PDF File is not Created.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
