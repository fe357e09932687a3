/*
 * Builds a PDF of the question bank on external storage and then offers to open it. The button
 * wired in onCreate calls downloadPDF with the full question range. downloadPDF opens an iText
 * Document, adds metadata, and calls addTitlePage, which pulls each question through
 * psdDbHelper.fetchQuestion and writes it as one paragraph. Only after all of that succeeds does
 * openFileDialog offer a viewer. Menu creation and selection are passed to menuDisplayControl and
 * accessMenu.
 */
package com.quaranor.istqbadvancedlevelf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class DownloadPDFActivity extends BaseActivity {

	Button btnDownloadPDF;

	/**
	 * The dialog is not cancelable, so it closes only through Cancel or Yes. Yes fires an
	 * ACTION_VIEW intent for the file URI, typed with the MIME type looked up for the pdf
	 * extension, under request code 10.
	 */
	public void openFileDialog(final File file) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to open PDF file?").setCancelable(false)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Action for 'NO' Button
						dialog.cancel();
					}
				});

		builder.setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Action for 'Yes' Button

				String extension = "pdf";
				// getMimeTypeFromExtension returns null when the platform has no mapping for the
				// extension.
				String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

				Intent intenturl = new Intent();
				intenturl.setAction(android.content.Intent.ACTION_VIEW);

				intenturl.setDataAndType(Uri.fromFile(file), mimetype);
				startActivityForResult(intenturl, 10);

			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * start and end are inclusive question ids passed straight to addTitlePage. The output path is
	 * fixed, so each run truncates and rewrites the same file.
	 */
	public void downloadPDF(int start, int end) {

		String APP_PSTORAGE_EX_APP_PATH = Environment.getExternalStorageDirectory().toString() + "/ISTQB/ISTQB Advanced Level"  + ".pdf";
		Document doc = new Document(PageSize.A4);
		String APP_FILE_PATH = Environment.getExternalStorageDirectory().toString() + "/ISTQB";

		/* Create Directory For AppFile */
		File direct = new File(APP_FILE_PATH);
		// The boolean result is ignored. If the folder cannot be created, the FileOutputStream
		// below throws FileNotFoundException, which is caught.
		direct.mkdirs();

		// Set true only after every page is added, so any caught exception leaves it false.
		boolean created = false;
		try {

			PdfWriter.getInstance(doc, new FileOutputStream(APP_PSTORAGE_EX_APP_PATH));
			// The document must be open before addTitlePage adds paragraphs to it.
			doc.open();

			addMetaData(doc);
			addTitlePage(doc, start, end);
			created = true;
		} catch (FileNotFoundException fe) {

			fe.printStackTrace();
		} catch (DocumentException de) {

			de.printStackTrace();
		}

		// Both exceptions above are logged, then the document is closed and the user told it failed.
		doc.close();
		// On failure the user gets a toast and no open dialog.
		if (!created) {
			Toast.makeText(this, "PDF File is not Created.", Toast.LENGTH_LONG).show();
			return;
		}

		Toast.makeText(this, "PDF File is Created. Location : " + APP_PSTORAGE_EX_APP_PATH, Toast.LENGTH_LONG).show();
		openFileDialog(new File(APP_PSTORAGE_EX_APP_PATH));
	}

	/**
	 * Writes fixed strings into the PDF's document-information fields.
	 */
	public void addMetaData(Document doc) {

		doc.addTitle("ISTQB Advanced Level");
		doc.addSubject("ISTQB");
		doc.addKeywords("istqb, papers, foundation, certification");
		doc.addAuthor("Sample Author");
		doc.addCreator("Sample Author");

	}

	// -------------- create title page--------------------------------------

	public void addTitlePage(Document doc, int start, int end) throws DocumentException {

		int i;

		// subTitleFont (22 pt bold, underlined, gray) styles the heading, and paraFont (12 pt
		// bold) styles every question paragraph.
		Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
		Font subTitleFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD | Font.UNDERLINE, BaseColor.GRAY);
		Font paraFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
		Font normalFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

		Paragraph title = new Paragraph();
		title.setFont(subTitleFont);
		title.add("ISTQB Adnaced Level Exam\n\n");
		doc.add(title);

		Paragraph que;
		Cursor res;

		// Numbering restarts at 1 whatever start is. For example, start=5 and end=7 print database
		// questions 5, 6 and 7 as 1., 2. and 3.
		int quesNo = 1;
		for (i = start; i <= end; i++) {

			// Columns are read by index: 1 is the question text, 2 to 7 are options a to f, and 8
			// to 10 each hold one answer letter.
			res = psdDbHelper.fetchQuestion(i);
			String newline = System.getProperty("line.separator");

			que = new Paragraph();
			que.setFont(paraFont);
			que.add(quesNo + ". " + res.getString(1) + "\n");

			// OPTION a
			que.add("a) " + res.getString(2) + "\n");

			// OPTION b
			que.add("b) " + res.getString(3) + "\n");

			// OPTION c
			que.add("c) " + res.getString(4) + "\n");

			// OPTION d
			que.add("d) " + res.getString(5) + "\n");

			// OPTION e
			if (res.getString(6) != null) {

				// Options e and f are printed only when non-null, while a to d are always
				// concatenated.
				que.add("e) " + res.getString(6) + "\n");
			}

			// OPTION f
			if (res.getString(7) != null) {

				que.add("f) " + res.getString(7) + "\n");
			}

			// ANS1

			if (res.getString(8) != null) {

				// The letter is matched case-insensitively against a to f and adds an Ans line
				// repeating that option's text. A letter outside a to f adds nothing. For example,
				// "B" here and "d" in column 9 give Ans: b) and Ans: d) lines.
				if (res.getString(8).equalsIgnoreCase("a")) {
					que.add("Ans: a) " + res.getString(2) + "\n\n");
				}
				if (res.getString(8).equalsIgnoreCase("b")) {
					que.add("Ans: b) " + res.getString(3) + "\n\n");
				}

				if (res.getString(8).equalsIgnoreCase("c")) {

					que.add("Ans: c) " + res.getString(4) + "\n\n");

				}

				if (res.getString(8).equalsIgnoreCase("d")) {

					que.add("Ans: d) " + res.getString(5) + "\n\n");
				}
				if (res.getString(8).equalsIgnoreCase("e")) {

					que.add("Ans: e) " + res.getString(6) + "\n\n");
				}

				if (res.getString(8).equalsIgnoreCase("f")) {

					que.add("Ans: f) " + res.getString(7) + "\n\n");
				}

			}

			// ANS2
			if (res.getString(9) != null) {

				// The second answer column uses the same letter-to-option mapping.
				if (res.getString(9).equalsIgnoreCase("a")) {
					que.add("Ans: a) " + res.getString(2) + "\n\n");
				}
				if (res.getString(9).equalsIgnoreCase("b")) {
					que.add("Ans: b) " + res.getString(3) + "\n\n");
				}

				if (res.getString(9).equalsIgnoreCase("c")) {

					que.add("Ans: c) " + res.getString(4) + "\n\n");

				}

				if (res.getString(9).equalsIgnoreCase("d")) {

					que.add("Ans: d) " + res.getString(5) + "\n\n");
				}

				if (res.getString(9).equalsIgnoreCase("e")) {

					que.add("Ans: e) " + res.getString(6) + "\n\n");
				}

				if (res.getString(9).equalsIgnoreCase("f")) {

					que.add("Ans: f) " + res.getString(7) + "\n\n");
				}

			}

			// ANS3
			if (res.getString(10) != null) {

				// The third answer column uses the same mapping, so a question can show up to
				// three Ans lines.
				if (res.getString(10).equalsIgnoreCase("a")) {
					que.add("Ans: a) " + res.getString(2) + "\n\n");
				}
				if (res.getString(10).equalsIgnoreCase("b")) {
					que.add("Ans: b) " + res.getString(3) + "\n\n");
				}

				if (res.getString(10).equalsIgnoreCase("c")) {

					que.add("Ans: c) " + res.getString(4) + "\n\n");

				}

				if (res.getString(10).equalsIgnoreCase("d")) {

					que.add("Ans: d) " + res.getString(5) + "\n\n");
				}
				if (res.getString(10).equalsIgnoreCase("e")) {

					que.add("Ans: e) " + res.getString(6) + "\n\n");
				}

				if (res.getString(10).equalsIgnoreCase("f")) {

					que.add("Ans: f) " + res.getString(7) + "\n\n");
				}

			}

			// The cursor is closed after each question, once all of its columns have been read.
			res.close();
			que.setAlignment(Paragraph.ALIGN_LEFT);
			// A DocumentException thrown here propagates to downloadPDF and leaves created false.
			doc.add(que);

			quesNo++;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_pdf);

		showAd();
		validateLicenseDate();

		btnDownloadPDF = (Button) findViewById(R.id.btnDownloadPDF);

		btnDownloadPDF.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				int start = 1;
				
				// The PDF always covers questions 1 through ANALYST_QUES_MAX.
				int end = PasswordDbAdapter.ANALYST_QUES_MAX;

				downloadPDF(start, end);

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
