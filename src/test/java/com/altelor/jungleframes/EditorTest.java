/*
 * Drives the Landscape editor under Robolectric, reaching it the way the app does: launch the
 * chooser, step to a frame, press select. Each test checks the editor's borders, text placement,
 * gallery photos, saving or sharing by reading pixels from the bitmap behind the editor's
 * ImageView. The fields editor and image are set by open, so every helper here needs open to run
 * first. press clicks a button and then idles the main looper, and typeText and pick build on it
 * to go through the text dialog and the photo-pick result. Some colours are compared with
 * assertNear and others exactly, depending on the pixel.
 */
package com.altelor.jungleframes;

import static com.altelor.jungleframes.FrameChooserTest.bitmap;
import static com.altelor.jungleframes.FrameChooserTest.centre;
import static com.altelor.jungleframes.FrameChooserTest.centreOf;
import static com.altelor.jungleframes.FrameChooserTest.decode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor, opened the way the app opens it, from the chooser's select button. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Null until open runs; every helper reads it, so each test calls open before anything else.
	 */
	private Landscape editor;
	private ImageView image;

	/** Opens the editor on the frame that the chooser shows after the given presses of next. */
	private void open(int nexts) throws Exception {
		// Going through the chooser means the editor gets the same intent the select button
		// builds, not one made up by the test.
		App2Activity chooser = FrameChooserTest.launch();
		// Each press of next moves one frame on, so open(4) lands on jungle_frames_5, as
		// opensOnThePickedFrame checks.
		for (int n = 0; n < nexts; n++) {
			chooser.findViewById(R.id.imageButton1).performClick();
		}
		chooser.findViewById(R.id.imageButton3).performClick();
		// Robolectric only records the started intent, so it is taken from the shadow and started
		// by hand.
		editor = (Landscape) FrameChooserTest.start(shadowOf(chooser).getNextStartedActivity());
		image = editor.findViewById(R.id.imageViewland);
	}

	private void press(int id) {
		editor.findViewById(id).performClick();
		// Idling runs whatever the click posted, so toasts, dialogs and the updated image exist
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN is sent; its position is what the editor uses as the place for a
		// text or a photo.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** The colours match but for what RGB_565 drops. */
	private static void assertNear(int expected, int actual) {
		// Alpha is ignored; the three channel gaps are summed. Cutting to RGB_565 drops at most 7
		// + 3 + 7 = 17 from the channels, inside the 24 allowed.
		int off = Math.abs(Color.red(expected) - Color.red(actual))
				+ Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(String.format("%08x ~ %08x", expected, actual), off <= 24);
	}

	private static int edgeOf(int drawable) {
		// Pixel (2, 2) sits in the top-left corner, where a border draws and the frame shows when
		// there is none.
		return decode(drawable).getPixel(2, 2);
	}

	/** The drawable resource that a button's background was made from. */
	private int backgroundOf(int id) {
		// getCreatedFromResId gives the resource the background was loaded from, which is how the
		// tests tell the select state from the add_border state.
		return shadowOf(editor.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void typeText(String text) {
		press(R.id.addtextid);
		// The dialog opened by the text button is the latest one; its input is filled and its
		// positive button confirms.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pickPhoto(int colour) throws Exception {
		// A 200 x 200 photo of one colour, written as a PNG into the cache directory so the editor
		// can decode it from a file Uri.
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(colour);
		File file = new File(editor.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pick(Uri.fromFile(file));
	}

	private void pick(Uri photo) {
		press(R.id.addphotoid);
		// Checks the request is a pick from external images with request code 1, then hands back
		// RESULT_OK with the photo's Uri, as onActivityResult would get it.
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		assertEquals(1, pick.requestCode);
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
	}

	/** A photo provider whose rows have a name but no file path column. */
	public static class NoPathGallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the Uri, projection or selection, the answer is the same single row with
			// only DISPLAY_NAME in it.
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME });
			rows.addRow(new Object[] { "photo.png" });
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing: insert gives null, delete and update report no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The image shows the text layer with the lines drawn where a long text touched at (x, y) goes. */
	private void assertDrawn(float x, float y, String... lines) {
		// A mutable copy, so drawing the expected text leaves the editor's own text layer
		// untouched.
		Bitmap b = editor.bMapRotateText.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(b);
		// Line n is drawn at (x + shift[n][0], y + shift[n][1]), so a touch at (20, 100) puts the
		// second line at (60, 130) and the third at (90, 160); only three rows exist, so at most
		// three lines.
		float[][] shift = { { 0, 0 }, { 40, 30 }, { 70, 60 } };
		for (int n = 0; n < lines.length; n++) {
			c.drawText(lines[n], x + shift[n][0], y + shift[n][1], editor.paint);
		}
		// Exact comparison of every pixel, so the editor must draw with the same paint, offsets
		// and line split.
		assertArrayEquals(pixels(b), pixels(bitmap(image)));
	}

	private static int[] pixels(Bitmap b) {
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		// Row-major with stride equal to the width, the same layout for both bitmaps compared.
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return pixels;
	}

	private File[] saved() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "Jungle Frames Edited").listFiles();
		// listFiles gives null while the folder does not exist, so before the first save this
		// returns an empty array.
		return files == null ? new File[0] : files;
	}

	@Test
	public void opensOnThePickedFrame() throws Exception {
		open(4);
		assertEquals(centreOf(R.drawable.jungle_frames_5), centre(bitmap(image)));
	}

	@Test
	public void bordersCycleAndTheShownOneIsFixed() throws Exception {
		open(2);
		int frame = centreOf(R.drawable.jungle_frames_3);
		// pressed again before any tap, the image stays as it was
		press(R.id.addborderid);
		// The second press ends border mode with no tap in between, so the corner still shows the
		// frame.
		press(R.id.addborderid);
		assertNear(frame, bitmap(image).getPixel(2, 2));
		press(R.id.addborderid);
		assertEquals(R.drawable.select, backgroundOf(R.id.addborderid));
		int[] borders = { R.drawable.border_2, R.drawable.border_3, R.drawable.border_4,
				R.drawable.border_5, R.drawable.border_6, R.drawable.border_7 };
		// Each tap shows the next border, border_2 to border_7, and the centre keeps the frame
		// colour, so borders cover only the edges.
		for (int border : borders) {
			image.performClick();
			assertNear(edgeOf(border), bitmap(image).getPixel(2, 2));
			assertNear(frame, centre(bitmap(image)));
		}
		// After border_7 one tap shows no border, and the next wraps round to border_1.
		image.performClick();
		assertNear(frame, bitmap(image).getPixel(2, 2));
		image.performClick();
		assertNear(edgeOf(R.drawable.border_1), bitmap(image).getPixel(2, 2));
		// Leaving border mode keeps border_1 and puts the button back to add_border.
		press(R.id.addborderid);
		assertEquals(R.drawable.add_border, backgroundOf(R.id.addborderid));
		assertNear(edgeOf(R.drawable.border_1), bitmap(image).getPixel(2, 2));
		assertNear(frame, centre(bitmap(image)));
	}

	@Test
	public void textIsPlacedWhereTheImageIsTouched() throws Exception {
		open(0);
		int frame = centreOf(R.drawable.jungle_frames_1);
		typeText("Jungle");
		assertEquals(R.drawable.select, backgroundOf(R.id.addtextid));
		touch(100, 100);
		press(R.id.addtextid);
		assertEquals("Text placed!", ShadowToast.getTextOfLatestToast());
		// Text touched at (100, 100) is drawn above that point, so the strip from y 80 to 100
		// changes while a far rectangle stays the frame colour.
		assertTrue(changed(bitmap(image), frame, 100, 80, 200, 100));
		assertFalse(changed(bitmap(image), frame, 300, 200, 400, 300));

		// pressed again with no touch, the text is dropped
		typeText("Frames");
		// No touch since the text was typed, so the press reports it was not placed.
		press(R.id.addtextid);
		assertEquals("Text not placed.To place text,Click on the image.Try again!", ShadowToast.getTextOfLatestToast());

		// a text of 50 characters or more is split into two lines, or three from 80, each
		// character drawn once
		typeText("The jungle is dark but full of diamonds, said the tiger.");
		touch(20, 100);
		// 56 characters split evenly into 28 and 28; the break may fall inside a word, and no
		// character is repeated or lost.
		assertDrawn(20, 100, "The jungle is dark but full ", "of diamonds, said the tiger.");
		press(R.id.addtextid);
		typeText("The jungle is dark but full of diamonds, said the tiger to the parrot in the trees.");
		touch(20, 100);
		// 83 characters in three lines: 27, 27, and the last takes the 2 over, 29.
		assertDrawn(20, 100, "The jungle is dark but full", " of diamonds, said the tige", "r to the parrot in the trees.");
		press(R.id.addtextid);
		// The third line's baseline is at y 160 starting at x 90, so its glyphs fall inside this
		// strip once placed.
		assertTrue(changed(bitmap(image), frame, 90, 140, 400, 160));
	}

	/** Whether any pixel of the rectangle differs from the frame's colour. */
	private static boolean changed(Bitmap b, int frame, int left, int top, int right, int bottom) {
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				// Exact match against the frame colour, so any drawn pixel, even one close in
				// colour, counts as changed.
				if (b.getPixel(x, y) != frame) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void galleryPhotoIsRoundAndMovesWithTheTouch() throws Exception {
		open(0);
		int frame = centreOf(R.drawable.jungle_frames_1);
		// a pick with no file path places nothing, and the gallery opens again
		Robolectric.setupContentProvider(NoPathGallery.class, "photos");
		pick(Uri.parse("content://photos/1"));
		pickPhoto(Color.MAGENTA);
		assertEquals(R.drawable.select, backgroundOf(R.id.addphotoid));
		touch(300, 200);
		press(R.id.addphotoid);
		assertEquals("Image placed!", ShadowToast.getTextOfLatestToast());
		Bitmap shown = bitmap(image);
		// The touch point takes the photo's colour exactly, while the two points off to its sides
		// stay the frame colour, as a round photo leaves them.
		assertEquals(Color.MAGENTA, shown.getPixel(300, 200));
		assertEquals(frame, shown.getPixel(212, 112));
		assertEquals(frame, shown.getPixel(190, 240));

		// a photo placed where it was dropped keeps a border fixed after a text
		typeText("Jungle");
		touch(100, 100);
		press(R.id.addtextid);
		press(R.id.addborderid);
		image.performClick();
		press(R.id.addborderid);
		pickPhoto(Color.CYAN);
		// No touch before this press.
		press(R.id.addphotoid);
		// The border fixed earlier still shows at the corner after the second photo.
		assertNear(edgeOf(R.drawable.border_2), bitmap(image).getPixel(2, 2));
	}

	@Test
	public void saveWritesThePngAndRefusesWhileAnEditIsOpen() throws Exception {
		open(0);
		press(R.id.addborderid);
		image.performClick();
		press(R.id.savebtnid);
		// A border tapped but not confirmed blocks saving with its own message; each open edit
		// below does the same, and nothing is written.
		assertEquals("Border not selected!", ShadowToast.getTextOfLatestToast());
		press(R.id.addborderid);
		typeText("Jungle");
		press(R.id.savebtnid);
		assertEquals("Text not placed!", ShadowToast.getTextOfLatestToast());
		touch(100, 100);
		press(R.id.addtextid);
		pickPhoto(Color.MAGENTA);
		press(R.id.savebtnid);
		assertEquals("Image not placed!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, saved().length);

		press(R.id.addphotoid);
		press(R.id.savebtnid);
		// The message starts with a space, and the assert matches it exactly.
		assertEquals(" Saved the Image Successfully!", ShadowToast.getTextOfLatestToast());
		File[] files = saved();
		assertEquals(1, files.length);
		// One PNG named with a run of digits after the fixed prefix.
		assertTrue(files[0].getName().matches("Edited_jungle_images_\\d+\\.png"));
		Bitmap file = BitmapFactory.decodeFile(files[0].getPath());
		assertEquals(480, file.getWidth());
		assertEquals(360, file.getHeight());
		// The saved file keeps the fixed border at its corner and the photo at (190, 240).
		assertNear(edgeOf(R.drawable.border_2), file.getPixel(2, 2));
		assertEquals(Color.MAGENTA, file.getPixel(190, 240));
	}

	@Test
	public void shareSendsTheSavedFile() throws Exception {
		open(0);
		press(R.id.sharebtnid);
		// Sharing before any save only shows a message and starts no activity.
		assertEquals("Please save the Image!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivity());
		press(R.id.savebtnid);
		press(R.id.sharebtnid);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", stream.getScheme());
		// The shared stream is a file Uri pointing at the one saved PNG.
		assertEquals(saved()[0].getPath(), stream.getPath());
	}
}
