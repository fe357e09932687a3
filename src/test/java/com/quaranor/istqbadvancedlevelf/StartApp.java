package com.quaranor.istqbadvancedlevelf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does: launches ShowQuestionActivity, prints the screen's title,
 * question and visible options, and writes a picture of the screen to target/screen.png.
 * Not part of the test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		ShowQuestionActivity activity = Robolectric.buildActivity(ShowQuestionActivity.class).setup().get();
		System.out.println(activity.getTitle());
		System.out.println(activity.question.getText());
		for (CheckBox option : new CheckBox[] { activity.optionA, activity.optionB, activity.optionC,
				activity.optionD, activity.optionE, activity.optionF }) {
			if (option.getVisibility() == View.VISIBLE) {
				System.out.println(option.getText());
			}
		}
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}
}
