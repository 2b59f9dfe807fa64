/*
 * Steps one image view through fifteen frame drawables with next and previous buttons. A select
 * button requests an interstitial ad and opens the Landscape activity. On create the activity
 * starts an ad load whose listener shows the ad as soon as it arrives, schedules a download popup
 * 7000 ms later through customHandler, and sets six circular icons that each open a store listing.
 * The back key opens an exit popup instead of leaving, and only that popup's close button finishes
 * the activity. Both popups are stored in the single pwindo field, so every popup listener acts on
 * whichever popup was built last.
 */
package com.altelor.jungleframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class App2Activity extends Activity implements View.OnClickListener {

	/**
	 * Index of the frame on screen, kept in 0..14 by onClick and read by changeImage; 0 matches
	 * the drawable set in onCreate.
	 */
	int frameIndex = 0;
	/**
	 * Most recently created popup, exit or download; every popup listener dismisses through this
	 * field, and downloadPopupWindow checks it so it does not open over a showing popup.
	 */
	private PopupWindow pwindo;
	/**
	 * Being static, this refers to the view of the most recently created instance of this
	 * activity; onCreate sets it and changeImage updates it.
	 */
	static ImageView myImage;
	/**
	 * Overwritten by each popup link listener just before it starts the store activity.
	 */
	Intent intent;
	private InterstitialAd interstitial;
	/**
	 * loadPopup schedules the download popup only while this is false, and it starts false.
	 */
	boolean popup_shown = false;

	/**
	 * Built while the activity is constructed on the main thread, so runnables posted here run on
	 * that thread, where popups can be shown.
	 */
	final Handler customHandler = new Handler();
	
	/**
	 * Delayed task that opens the download popup.
	 */
	private final Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Any failure while showing the popup is swallowed, so the delayed callback cannot
				// crash the activity.
				downloadPopupWindow();
			} catch (Exception e) {
			}
			// Drops any other pending post of this runnable, so one scheduled run shows at most
			// one popup.
			customHandler.removeCallbacks(mRunnable);}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		
		// Interstitial shared by onCreate, displayInterstitial and the select button.
		interstitial = new InterstitialAd(this);

		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder().build();

		// The first ad is requested at once; the listener below shows it when it loads, so an ad
		// can appear without any tap.
		interstitial.loadAd(adRequest);

		// Every completed load shows the ad, including loads that displayInterstitial starts.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				displayInterstitial();

			}

		});

		// Posts mRunnable to run 7000 ms after creation.
		loadPopup();

		ImageButton btprevious = (ImageButton) findViewById(R.id.imageButton2);
		ImageButton btnext = (ImageButton) findViewById(R.id.imageButton1);
		ImageButton btnSelect = (ImageButton) findViewById(R.id.imageButton3);
		
		ImageView moreAppsOne = (ImageView) findViewById(R.id.imageView1);
		ImageView moreAppsTwo = (ImageView) findViewById(R.id.imageView2);
		ImageView moreAppsThree = (ImageView) findViewById(R.id.imageView3);
		ImageView moreAppsFour = (ImageView) findViewById(R.id.imageView4);
		ImageView moreAppsFive = (ImageView) findViewById(R.id.imageView5);
		ImageView moreAppsSix = (ImageView) findViewById(R.id.imageView6);

		myImage = (ImageView) findViewById(R.id.imageView7);

		// The tag mirrors the drawable id so it names the frame on screen; changeImage keeps the
		// two in step.
		myImage.setImageResource(R.drawable.jungle_frames_1);

		myImage.setTag(R.drawable.jungle_frames_1);

		btprevious.setOnClickListener(this);
		btnext.setOnClickListener(this);
		btnSelect.setOnClickListener(this);
		moreAppsOne.setOnClickListener(this);
		moreAppsTwo.setOnClickListener(this);
		moreAppsThree.setOnClickListener(this);
		moreAppsFour.setOnClickListener(this);
		moreAppsFive.setOnClickListener(this);
		moreAppsSix.setOnClickListener(this);

		// Each icon is decoded, cut to a 100x100 circle and set on its view; the decode order does
		// not follow view numbers, so the listing opened by a view is the one in onClick's case
		// for that view's id.
		Bitmap bMapOne = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		Bitmap bMapRoundOne = getRoundedShape(bMapOne);

		moreAppsOne.setImageBitmap(bMapRoundOne);
	
		Bitmap bMapTwo = BitmapFactory.decodeResource(getResources(),R.drawable.kejriwal_fakecall_india);
		
		Bitmap bMapRoundTwo = getRoundedShape(bMapTwo);

		moreAppsFive.setImageBitmap(bMapRoundTwo);

		Bitmap bMapThree = BitmapFactory.decodeResource(getResources(),R.drawable.fake_call_gf);

		Bitmap bMapRoundThree = getRoundedShape(bMapThree);

		moreAppsFour.setImageBitmap(bMapRoundThree);

		Bitmap bMapFour = BitmapFactory.decodeResource(getResources(),R.drawable.fake_call_pol_prank);

		Bitmap bMapRoundFour = getRoundedShape(bMapFour);

		moreAppsTwo.setImageBitmap(bMapRoundFour);
		
		Bitmap bMapFive = BitmapFactory.decodeResource(getResources(),R.drawable.street_food_reeipe);
		
		Bitmap bMapRoundFive = getRoundedShape(bMapFive);

		moreAppsThree.setImageBitmap(bMapRoundFive);
		
		Bitmap bMapSix = BitmapFactory.decodeResource(getResources(),R.drawable.pocket_tags);
		
		Bitmap bMapRoundSix = getRoundedShape(bMapSix);
		
		moreAppsSix.setImageBitmap(bMapRoundSix);

	}

	// Scales the bitmap into a 100x100 image clipped to a circle.
	public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
	    // Output size is fixed, so the result is always 100x100 whatever the source size.
	    int targetWidth = 100;
	    int targetHeight = 100;
	    Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, 
	            targetHeight,Bitmap.Config.ARGB_8888);

	    Canvas canvas = new Canvas(targetBitmap);
	    Path path = new Path();
	    // Centre (100 - 1) / 2 = 49.5 on both axes and radius min(100, 100) / 2 = 50, so the
	    // circle spans the bitmap and pixels outside it stay transparent.
	    path.addCircle(((float) targetWidth - 1) / 2,
	        ((float) targetHeight - 1) / 2,
	        (Math.min(((float) targetWidth), 
	        ((float) targetHeight)) / 2),
	        Path.Direction.CCW);

	    canvas.clipPath(path);
	    // The whole source is scaled into 100x100 without keeping its aspect ratio; a 200x100
	    // source, for example, is squeezed to half its width.
	    canvas.drawBitmap(scaleBitmapImage, 
	        new Rect(0, 0, scaleBitmapImage.getWidth(),
	        scaleBitmapImage.getHeight()), 
	        new Rect(0, 0, targetWidth, 
	        targetHeight), null);
	    return targetBitmap;
	    }
	
	 public void displayInterstitial() {
		 // A loaded ad is shown; otherwise a fresh request is started, and the listener shows the ad
		 // once it loads.
		 AdRequest adRequest = new AdRequest.Builder().build();
	        if (interstitial.isLoaded()) {
	            interstitial.show();
	        } else {
			interstitial.loadAd(adRequest);
	        }
	    }

	/**
	 * Schedules the download popup; each call while popup_shown is false posts another delayed
	 * run.
	 */
	public void loadPopup() {
		if (!popup_shown)
			customHandler.postDelayed(mRunnable, 7000);

	}

	@Override
	protected void onDestroy() {
		// Removes a pending popup run, so it does not fire after the activity is destroyed.
		customHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Prints the clicked view id to standard output.
		System.out.println(v.getId());

		// The six icon ids open store listings through ACTION_VIEW intents with market: URIs; the
		// three image buttons drive next, previous and select.
		switch (v.getId()) {

		case R.id.imageView1:

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.fake.boys.prank"));
			startActivity(intent);

			break;

		case R.id.imageView4:

			Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.indian.girls.calling"));
			startActivity(intent2);

			break;
			
		case R.id.imageView3:

			Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.make.street.food.recipe"));
			startActivity(intent3);

			break;
			
		case R.id.imageView2:

			Intent intent4 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.dont.suit.scanner.kidspolice"));
			startActivity(intent4);

			break;
			
		case R.id.imageView5:

			Intent intent5 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.prankcall.mufflerman"));
			startActivity(intent5);

			break;
			
		case R.id.imageView6:

			Intent intent6 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.pockettagsnew2"));
			startActivity(intent6);

			break;


		case R.id.imageButton1:

			// Next wraps: from 14 the index becomes 15 and is reset to 0.
			frameIndex++;
			if (frameIndex == 15) {
				frameIndex = 0;
			}

			changeImage();
			break;
			
		case R.id.imageButton2:

			// Previous does not wrap: from 0 the index becomes -1 and is reset to 0, so the first
			// frame stays.
			frameIndex--;
			if (frameIndex == -1) {
				frameIndex = 0;
			}
			changeImage();

			break;
			
		case R.id.imageButton3:

			// Shows a loaded ad or starts a new load before Landscape opens; if the ad loads
			// later, the listener shows it then.
			displayInterstitial();
			Intent land = new Intent(App2Activity.this, Landscape.class);
			startActivity(land);

			break;
		}

	}

	/**
	 * Maps frameIndex n to drawable jungle_frames_(n+1), for example 3 to jungle_frames_4; an
	 * index outside 0..14 matches no case and leaves the image unchanged.
	 */
	private void changeImage() {

		// frameIndex must stay in 0..14; each case sets both the drawable and a tag holding the same
		// resource id, so the tag always names the frame on screen.
		switch (frameIndex) {
		case 0:
			myImage.setImageResource(R.drawable.jungle_frames_1);
			myImage.setTag(R.drawable.jungle_frames_1);
			break;
		case 1:
			myImage.setImageResource(R.drawable.jungle_frames_2);
			myImage.setTag(R.drawable.jungle_frames_2);
			break;
		case 2:
			myImage.setImageResource(R.drawable.jungle_frames_3);
			myImage.setTag(R.drawable.jungle_frames_3);
			break;
		case 3:
			myImage.setImageResource(R.drawable.jungle_frames_4);
			myImage.setTag(R.drawable.jungle_frames_4);
			break;
		case 4:
			myImage.setImageResource(R.drawable.jungle_frames_5);
			myImage.setTag(R.drawable.jungle_frames_5);
			break;
		case 5:
			myImage.setImageResource(R.drawable.jungle_frames_6);
			myImage.setTag(R.drawable.jungle_frames_6);
			break;
		case 6:
			myImage.setImageResource(R.drawable.jungle_frames_7);
			myImage.setTag(R.drawable.jungle_frames_7);
			break;
		case 7:
			myImage.setImageResource(R.drawable.jungle_frames_8);
			myImage.setTag(R.drawable.jungle_frames_8);
			break;
		case 8:
			myImage.setImageResource(R.drawable.jungle_frames_9);
			myImage.setTag(R.drawable.jungle_frames_9);
			break;
		case 9:
			myImage.setImageResource(R.drawable.jungle_frames_10);
			myImage.setTag(R.drawable.jungle_frames_10);
			break;
		case 10:
			myImage.setImageResource(R.drawable.jungle_frames_11);
			myImage.setTag(R.drawable.jungle_frames_11);
			break;
		case 11:
			myImage.setImageResource(R.drawable.jungle_frames_12);
			myImage.setTag(R.drawable.jungle_frames_12);
			break;
		case 12:
			myImage.setImageResource(R.drawable.jungle_frames_13);
			myImage.setTag(R.drawable.jungle_frames_13);
			break;
		case 13:
			myImage.setImageResource(R.drawable.jungle_frames_14);
			myImage.setTag(R.drawable.jungle_frames_14);
			break;
		case 14:
			myImage.setImageResource(R.drawable.jungle_frames_15);
			myImage.setTag(R.drawable.jungle_frames_15);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the default back handling, which would end the
		// activity, does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Each back press builds a new exit popup and stores it in pwindo.
			initiatePopupWindow();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initiatePopupWindow() {
		try {
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) App2Activity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// Inflates the exit layout, which holds six store links, a close button and a cancel
			// button.
			View layout = inflater.inflate(R.layout.popout,
					(ViewGroup) findViewById(R.id.popup_element));
			// The popup is created focusable, so it takes input focus while shown.
			pwindo = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			// The popup is shown before its views are wired; if a lookup below throws, the
			// exception is caught and the popup stays open with only the listeners set so far.
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

			Button appCloseBtn = (Button) layout
					.findViewById(R.id.app_close_button);

			ImageView appLinkone = (ImageView) layout
					.findViewById(R.id.islandimg);
			ImageView appLinktwo = (ImageView) layout
					.findViewById(R.id.prankhddimg);
			ImageView appLinkthree = (ImageView) layout
					.findViewById(R.id.animalimg);
			ImageView appLinkfour = (ImageView) layout
					.findViewById(R.id.lovetest);
			ImageView appLinkfive = (ImageView) layout
					.findViewById(R.id.pocketimg);
			ImageView appLinksix = (ImageView) layout.findViewById(R.id.photoimgfall);

			appLinkone.setOnClickListener(app_link1_click_listener);
			appLinktwo.setOnClickListener(app_link2_click_listener);
			appLinkthree.setOnClickListener(app_link3_click_listener);
			appLinkfour.setOnClickListener(app_link4_click_listener);
			appLinkfive.setOnClickListener(app_link5_click_listener);
			appLinksix.setOnClickListener(app_link6_click_listener);
			appCloseBtn.setOnClickListener(app_close_click_listener);

			Button btnClosePopup = (Button) layout
					.findViewById(R.id.btn_close_popup);
			btnClosePopup.setOnClickListener(cancel_button_click_listener);
		} catch (Exception e) {
			// Failures are printed and the activity keeps running.
			e.printStackTrace();
		}
	}

	/**
	 * Builds the delayed download popup; its store button opens the same listing as the second
	 * link of the exit popup. It is not shown over an open exit popup, whose buttons dismiss pwindo.
	 */
	private void downloadPopupWindow() {
		try {
			if (pwindo != null && pwindo.isShowing())
				return;
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) App2Activity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.downloadpop,
					(ViewGroup) findViewById(R.id.popup_download));
			// Replaces pwindo with the download popup, so later dismiss calls close this one.
			pwindo = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
			Button appLinkone = (Button) layout
					.findViewById(R.id.go_to_store_btn);
			ImageView popupclosebtn = (ImageView) layout
					.findViewById(R.id.closebtnimg);

			// The store button shares app_link2_click_listener with the exit popup's second link.
			appLinkone.setOnClickListener(app_link2_click_listener);
			popupclosebtn.setOnClickListener(cancel_button_click_listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens its store listing and then dismisses whichever popup pwindo holds; the five listeners
	 * below follow the same pattern with other listings.
	 */
	private View.OnClickListener app_link1_click_listener = new View.OnClickListener() {
		public void onClick(View v) {

			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.islandframe"));

			startActivity(intent);
			pwindo.dismiss();

		}
	};

	/**
	 * Reached from both popups; it dismisses the one most recently stored in pwindo.
	 */
	private View.OnClickListener app_link2_click_listener = new View.OnClickListener() {
		public void onClick(View v) {

			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.fakecallprankhd"));
			startActivity(intent);
			pwindo.dismiss();

		}
	};

	private View.OnClickListener app_link3_click_listener = new View.OnClickListener() {
		public void onClick(View v) {

			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=soundboard.code.AnimalSounds"));
			startActivity(intent);
			pwindo.dismiss();

		}
	};

	private View.OnClickListener app_link4_click_listener = new View.OnClickListener() {
		public void onClick(View v) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.indian.lovecalculatorprank"));
			startActivity(intent);
			pwindo.dismiss();

		}
	};

	private View.OnClickListener app_link5_click_listener = new View.OnClickListener() {
		public void onClick(View v) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.pockettagsnew2"));
			startActivity(intent);
			pwindo.dismiss();

		}
	};

	private View.OnClickListener app_link6_click_listener = new View.OnClickListener() {
		public void onClick(View v) {

			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.example.waterfallsframes"));
			startActivity(intent);
			pwindo.dismiss();

		}
	};

	/**
	 * Dismisses the popup and ends the activity.
	 */
	private View.OnClickListener app_close_click_listener = new View.OnClickListener() {
		public void onClick(View v) {

			pwindo.dismiss();
			// Dismisses first so the popup window closes before the activity ends.
			finish();

		}
	};

	/**
	 * Closes the popup and leaves the activity open; the exit popup's cancel button and the
	 * download popup's close image both use it.
	 */
	private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {
		public void onClick(View v) {

			pwindo.dismiss();

		}
	};

}
