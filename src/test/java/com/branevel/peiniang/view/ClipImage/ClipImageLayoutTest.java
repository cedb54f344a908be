/*
 * Runs under Robolectric and gives ClipImageLayout a 200 x 100 bitmap, red on the left and blue on
 * the right, after sizing it to 400 x 600. It then checks that clip() returns the 100 x 100 square
 * from the image's middle columns.
 */
package com.branevel.peiniang.view.ClipImage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class ClipImageLayoutTest {

	@Test
	public void clipReturnsTheCentredSquareOfAWideImage() {
		// 200 x 100: red on the left half, blue on the right half.
		Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				image.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
			}
		}
		// The test measures and lays out the view before setImage, so the image is placed in a
		// view that already has its 400 x 600 size.
		ClipImageLayout layout = new ClipImageLayout(RuntimeEnvironment.getApplication(), null);
		layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 400, 600);
		layout.setImage(image);

		Bitmap clipped = layout.clip();

		// A square as high as the image (100) and centred in its width of 200 starts at column
		// (200 - 100) / 2 = 50. So clip column 49 is image column 99, the last red one, and clip
		// column 50 is image column 100, the first blue one.
		assertEquals(100, clipped.getWidth());
		assertEquals(100, clipped.getHeight());
		// Columns 50..149 of the image: half red, half blue.
		assertEquals(Color.RED, clipped.getPixel(49, 50));
		assertEquals(Color.BLUE, clipped.getPixel(50, 50));
	}
}
