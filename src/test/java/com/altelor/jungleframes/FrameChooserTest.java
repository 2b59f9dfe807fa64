/*
 * Launches App2Activity through the package manager's launch intent and checks the frame browser,
 * the select button that opens Landscape, the promo icons, the timed download popup and the
 * back-key exit popup. start, launch, bitmap, decode and centre are static so EditorTest can reuse
 * them. A shown frame is checked two ways: the ImageView's tag equals the drawable id, and its
 * centre pixel matches the decoded resource. Popups are found through the application shadow's
 * latest popup, so a test sees a new one only by comparing with the one it saw before.
 */
package com.altelor.jungleframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The frame chooser, started as Android starts it, from the launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class FrameChooserTest {

	/**
	 * Index i holds frame i + 1, so FRAMES[step % 15] turns the fifteenth step back into the first
	 * frame.
	 */
	static final int[] FRAMES = { R.drawable.jungle_frames_1, R.drawable.jungle_frames_2,
			R.drawable.jungle_frames_3, R.drawable.jungle_frames_4, R.drawable.jungle_frames_5,
			R.drawable.jungle_frames_6, R.drawable.jungle_frames_7, R.drawable.jungle_frames_8,
			R.drawable.jungle_frames_9, R.drawable.jungle_frames_10, R.drawable.jungle_frames_11,
			R.drawable.jungle_frames_12, R.drawable.jungle_frames_13, R.drawable.jungle_frames_14,
			R.drawable.jungle_frames_15 };

	static final int[] ICONS = { R.id.imageView1, R.id.imageView2, R.id.imageView3,
			R.id.imageView4, R.id.imageView5, R.id.imageView6 };

	/** Starts the activity an Intent names, as Android would: created, started, resumed. */
	static Activity start(Intent intent) throws Exception {
		// The component's class name must name a loaded Activity subclass; asSubclass throws
		// otherwise.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The launcher's start: the package manager resolves the manifest's launcher entry. */
	static App2Activity launch() throws Exception {
		// Read from the manifest; with no launcher entry this is null and start fails on
		// getComponent.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.altelor.jungleframes");
		return (App2Activity) start(intent);
	}

	static Bitmap bitmap(ImageView view) {
		// Only works when the view's drawable is a BitmapDrawable; anything else throws
		// ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static Bitmap decode(int drawable) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
	}

	static int centreOf(int drawable) {
		return centre(decode(drawable));
	}

	static int centre(Bitmap b) {
		// Integer halving picks the middle pixel, for example (240, 180) on a 480 x 360 bitmap.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static PopupWindow latestPopup() {
		// Application-wide, so it can be a popup left from earlier; callers compare against an
		// earlier result.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String nextListing(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market", intent.getData().getScheme());
		// The whole data string is returned so listings can be told apart in a set.
		return intent.getDataString();
	}

	@Test
	public void start() throws Exception {
		App2Activity activity = launch();
		ImageView frame = activity.findViewById(R.id.imageView7);
		assertEquals(R.drawable.jungle_frames_1, frame.getTag());
		assertEquals(centreOf(R.drawable.jungle_frames_1), centre(bitmap(frame)));
		for (int id : ICONS) {
			Bitmap icon = bitmap((ImageView) activity.findViewById(id));
			// Each icon is 100 x 100 with a transparent corner and an opaque centre.
			assertEquals(100, icon.getWidth());
			assertEquals(100, icon.getHeight());
			assertEquals(Color.TRANSPARENT, icon.getPixel(0, 0));
			assertEquals(255, Color.alpha(centre(icon)));
		}
	}

	@Test
	public void browseWrapsForwardAndStopsAtTheFirstBackward() throws Exception {
		App2Activity activity = launch();
		ImageView frame = activity.findViewById(R.id.imageView7);
		for (int step = 1; step <= 15; step++) {
			activity.findViewById(R.id.imageButton1).performClick();
			// Step 15 wraps to FRAMES[0], jungle_frames_1, so the loop shows next wrapping round.
			int shown = FRAMES[step % 15];
			assertEquals(shown, frame.getTag());
			assertEquals(centreOf(shown), centre(bitmap(frame)));
		}
		activity.findViewById(R.id.imageButton1).performClick();
		activity.findViewById(R.id.imageButton2).performClick();
		assertEquals(R.drawable.jungle_frames_1, frame.getTag());
		// Back from the first frame stays on it instead of wrapping to the last.
		activity.findViewById(R.id.imageButton2).performClick();
		assertEquals(R.drawable.jungle_frames_1, frame.getTag());
		assertEquals(centreOf(R.drawable.jungle_frames_1), centre(bitmap(frame)));
	}

	@Test
	public void pickOpensTheEditor() throws Exception {
		App2Activity activity = launch();
		activity.findViewById(R.id.imageButton3).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Landscape.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void promoIconsOpenSixListings() throws Exception {
		App2Activity activity = launch();
		Set<String> listings = new HashSet<>();
		for (int id : ICONS) {
			activity.findViewById(id).performClick();
			listings.add(nextListing(activity));
		}
		// Six icons give six distinct listings, so none share a link.
		assertEquals(6, listings.size());
	}

	@Test
	public void downloadPopupOpensOnceAfterSevenSeconds() throws Exception {
		for (int button : new int[] { R.id.go_to_store_btn, R.id.closebtnimg }) {
			App2Activity activity = launch();
			PopupWindow before = latestPopup();
			// At 6.9 seconds no new popup has appeared; 100 ms more brings it to 7 seconds, when
			// one does.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
			assertSame(before, latestPopup());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			PopupWindow popup = latestPopup();
			assertNotSame(before, popup);
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(button).performClick();
			assertFalse(popup.isShowing());
			// The store button opens a market listing, while the close button starts nothing; both
			// dismiss the popup.
			if (button == R.id.go_to_store_btn) {
				assertEquals("market://details?id=com.example.fakecallprankhd", nextListing(activity));
			} else {
				assertNull(shadowOf(activity).getNextStartedActivity());
			}
			// Fourteen more seconds bring no new popup, so it opens once per launch.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
			assertSame(popup, latestPopup());
		}
	}

	@Test
	public void backOpensTheExitPopup() throws Exception {
		App2Activity activity = launch();
		Set<String> listings = new HashSet<>();
		int[] links = { R.id.islandimg, R.id.prankhddimg, R.id.animalimg, R.id.lovetest,
				R.id.pocketimg, R.id.photoimgfall };
		for (int id : links) {
			// Each back press opens a fresh exit popup, and each link closes it and opens its own
			// listing.
			PopupWindow popup = pressBack(activity);
			popup.getContentView().findViewById(id).performClick();
			assertFalse(popup.isShowing());
			listings.add(nextListing(activity));
		}
		assertEquals(6, listings.size());

		PopupWindow popup = pressBack(activity);
		popup.getContentView().findViewById(R.id.btn_close_popup).performClick();
		assertFalse(popup.isShowing());
		// Closing the popup leaves the activity running, while the app-close button finishes it.
		assertFalse(activity.isFinishing());

		pressBack(activity).getContentView().findViewById(R.id.app_close_button).performClick();
		assertTrue(activity.isFinishing());
	}

	private static PopupWindow pressBack(Activity activity) {
		PopupWindow before = latestPopup();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PopupWindow popup = latestPopup();
		// A different popup than before shows each back press opens a new one, and the activity is
		// not finishing, so back alone does not leave.
		assertNotEquals(before, popup);
		assertTrue(popup.isShowing());
		assertFalse(activity.isFinishing());
		return popup;
	}
}
