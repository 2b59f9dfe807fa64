/*
 * Runs a picture editor on one drawable, whose resource id is read from the tag of
 * App2Activity.myImage. The user can cycle borders over it, add text, and add a circle-cropped
 * gallery photo, then save the result as a PNG on external storage and share the saved file. Three
 * flags keep one mode open at a time: a button enters its mode only when no mode is open, and a
 * second press commits that mode's preview. Previews are built in proxy or bMapRotateBorder by the
 * tap and touch listeners, and each commit copies its result into finalSaveImg. Saving writes
 * finalSaveImg, and later edits build on it; an interstitial ad is loaded at start and shown on
 * save when ready.
 */
package com.altelor.jungleframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class Landscape extends Activity {
	ImageView iv;
	ImageView addText;
	ImageView addBorder;
	ImageView addImage;
	ImageView saveImage;
	ImageView shareImage;
	ImageView ivAddOne;
	/**
	 * Last touch position on the image view, in view pixels. The touch listener writes it before
	 * each redraw, and redrawImage and redrawImagefromGallery use it unchanged as bitmap
	 * coordinates.
	 */
	float touchX,touchY;
	private InterstitialAd interstitial;
	/**
	 * The committed result. Saving writes it, text, border and photo steps use it as their base
	 * once earlier edits exist, and each commit replaces it.
	 */
	Bitmap finalSaveImg=null;
    /**
     * Gallery photo scaled to fit 180 dp and cut to a circle; the touch listener pastes it at each
     * touch in photo mode.
     */
    Bitmap scaledBitmap=null;
	Bitmap frame=null;
	/**
	 * Work bitmap holding a frame composited over a freshly decoded picture, before it is copied
	 * into bMapRotateBorder.
	 */
	Bitmap out = null;
	Bitmap outWithRotate=null;
	/**
	 * Border preview shown while border mode is open. It stays non-null once border mode has been
	 * opened, which the text dialog reads as an existing edit.
	 */
	Bitmap bMapRotateBorder=null;
	/**
	 * Base for text placement built by the text dialog; the touch listener draws the text onto a
	 * copy of it, and a text commit replaces it with the placed result.
	 */
	Bitmap bMapRotateText=null;
	/**
	 * Composite of the picture with the photo placed, first at (100,150), then at the committed
	 * drag position.
	 */
	Bitmap addedImageMap=null;
	/**
	 * Composite with the photo at its starting position; it is committed when photo mode is closed
	 * without any touch.
	 */
	Bitmap dragImgSelected=null;
	Bitmap fscaledBitmap=null;
	/**
	 * Activity context for the inflater and dialog builder inside anonymous listeners, where this
	 * names the listener rather than the activity.
	 */
	private  Context context = this;
	/**
	 * Last text accepted from the dialog; redrawImage draws this string.
	 */
	private String m_Text ="";
	/**
	 * Mode flags. At most one is true, because each button sets its own flag only when all three
	 * are false.
	 */
	boolean borderSelected=false,textSelected=false,imageSelected=false;
	Bitmap bMapRotate = null;
	/**
	 * Preview from the latest touch in text or photo mode. It is null until a touch and is reset
	 * to null after each commit, so a later commit can tell that no touch happened.
	 */
	Bitmap proxy=null;
	/**
	 * File path of the last save. It is null until the first save, and the share button refuses
	 * until then.
	 */
	String path=null;
    /**
     * Index of the previewed border. It persists across border sessions, so reopening border mode
     * resumes cycling from the last index.
     */
    int borderIndex=0;
    
// Defined here so that it is shared by drawTextToBitmap and redrawImage.
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
	/**
	 * Builds the view, shows the starting picture and wires every button; all editing happens in
	 * the listeners registered here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main3);
		
	 // Create the interstitial.
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    // Create ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequest);
	    iv = (ImageView) findViewById(R.id.imageViewland);
		addText = (ImageView) findViewById(R.id.addtextid);
		addBorder = (ImageView) findViewById(R.id.addborderid);
		addImage = (ImageView) findViewById(R.id.addphotoid);
		saveImage = (ImageView) findViewById(R.id.savebtnid);
		shareImage = (ImageView) findViewById(R.id.sharebtnid);
		ivAddOne = (ImageView) findViewById(R.id.selimgid);
		// One generator is shared by all saves for file numbers.
		Random r = new Random();
		// The tag is cast to Integer and decoded as a drawable resource. The same id is decoded
		// again wherever an unedited base is needed.
		Bitmap bMap = BitmapFactory.decodeResource(getResources(), (Integer) App2Activity.myImage.getTag());
        Matrix mat = new Matrix();
        // A 0-degree rotation leaves the picture upright. mat is captured by changeImage and by
        // the text dialog and applied in their copies too.
        mat.postRotate(0);
         bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), mat, true);
    
            iv.setImageBitmap(bMapRotate);
            // Until an edit is committed, the starting picture is what save writes.
            finalSaveImg=bMapRotate;
        addImage.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View arg0) {
  				// With no mode open, the button starts a gallery pick; the result arrives in
  				// onActivityResult, which opens photo mode.
  				if(borderSelected==false && textSelected==false && imageSelected==false){
  				pickImageFromGallery();
  				}else if(borderSelected==true){
  					Toast.makeText(getApplicationContext()," Border not selected!", Toast.LENGTH_SHORT).show();
  				}
  				else if(textSelected==true){
  					Toast.makeText(getApplicationContext(),"Text not placed!" ,Toast.LENGTH_SHORT).show();
  				}else{
  					addImage.setBackgroundResource(R.drawable.choose_photo);
  					// proxy is null when no touch has moved the photo since the pick, so the
  					// composite at the starting position is kept.
  					if(proxy==null){
  					 addedImageMap=dragImgSelected;
  					}
  					else{
  					addedImageMap=proxy;
  					}
  					finalSaveImg=addedImageMap;
  					    iv.setImageBitmap(addedImageMap);
  					    imageSelected=false;
  						Toast.makeText(getApplicationContext(),"Image placed!" ,Toast.LENGTH_SHORT).show();
  						// Clearing proxy keeps a later text or photo commit from picking up this
  						// preview.
  						proxy=null;
  				}
  			}
  		});
        shareImage.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {	
 				// path is set only by a save, so sharing always sends the last saved PNG file.
 				if(path!=null){
 				   Intent sharingIntent = new Intent(Intent.ACTION_SEND); 
 				   Uri screenshotUri = Uri.fromFile(new File(path));
 				   sharingIntent.setType("image/png");
 				   sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
 				   startActivity(Intent.createChooser(sharingIntent, "Share image using"));
 				   } else{
 					   Toast.makeText(getApplicationContext(),"Please save the Image!",Toast.LENGTH_SHORT).show();
 				   } 
 			}
 		 });
		// Taps change the picture only in border mode. In text or photo mode, the touch listener
		// below consumes the events and returns true, so these clicks do not fire while a preview
		// is being dragged.
		iv.setOnClickListener(new ImageView.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				// In border mode each tap moves borderIndex to the next border before redrawing. The
 				// first tap therefore shows border_2 (borderIndex=1). Tapping at borderIndex=6 gives 7,
 				// the no-border view. Tapping at 7 wraps to 0, border_1.
 				if(borderSelected==true){
 					System.out.println(borderIndex);
 					// Every case advances borderIndex by one and redraws; only case 7 wraps.
 					switch(borderIndex){
 				case 0:borderIndex= borderIndex+1;
 				   changeImage();
				 break;
 				case 1:borderIndex= borderIndex+1;
 				changeImage();
 				break;
 				case 2:borderIndex= borderIndex+1;
 				changeImage();
 				break;
 				case 3:borderIndex= borderIndex+1;
			 	changeImage();
			 	break;
 				case 4:borderIndex= borderIndex+1;
				changeImage();
				break;
 				case 5:borderIndex= borderIndex+1;
				changeImage();
				break;
 				case 6:borderIndex= borderIndex+1;
			 		      changeImage();
			 		     break;
				case 7:borderIndex= borderIndex+1;
				// cycle back to the first border
				if(borderIndex==8){
				borderIndex=0;
				}
					changeImage();
					break;	
 			}
 			
 			}		
 		}
 			
// Decodes border_1 to border_7 for indices 0 to 6 and shows that frame over the current picture;
// index 7 shows the picture unframed. The base depends on the edit fields: with neither text nor
// photo it is a fresh decode of the starting drawable, with both it is finalSaveImg, and with one
// of them it is that one. No base reads the preview in bMapRotateBorder, so each tap replaces the
// previous frame instead of stacking frames.
private void changeImage() {
	switch (borderIndex) {
		case 0:
			frame = BitmapFactory.decodeResource(getResources(), R.drawable.border_1);
			if(bMapRotateText==null && addedImageMap==null){
			Bitmap urImage = BitmapFactory.decodeResource(getResources(), (Integer) App2Activity.myImage.getTag());
			out = combineImages(frame, urImage);
			// Copied with the 0-degree matrix from onCreate, so the preview keeps the composite's
			// size.
			bMapRotateBorder =Bitmap.createBitmap(out , 0, 0, out.getWidth(), out.getHeight(), mat, true);
			iv.setImageBitmap(bMapRotateBorder);
			}else if(bMapRotateText!=null && addedImageMap!=null){
			// With both edits present, finalSaveImg already holds the text and the photo together.
			bMapRotateBorder = combineImages(frame, finalSaveImg);
			iv.setImageBitmap(bMapRotateBorder);
				
			}else{
			if(addedImageMap==null){
				bMapRotateBorder = combineImages(frame,bMapRotateText);
				iv.setImageBitmap(bMapRotateBorder);
				}
				else{
					bMapRotateBorder= combineImages(frame, addedImageMap);
					iv.setImageBitmap(bMapRotateBorder);
				}
			}
			break;
		case 1:
			frame = BitmapFactory.decodeResource(getResources(), R.drawable.border_2);
			if(bMapRotateText==null && addedImageMap==null){
			Bitmap urImage = BitmapFactory.decodeResource(getResources(), (Integer) App2Activity.myImage.getTag());
			out = combineImages(frame, urImage);
			bMapRotateBorder =Bitmap.createBitmap(out , 0, 0, out.getWidth(), out.getHeight(), mat, true);
			iv.setImageBitmap(bMapRotateBorder);
			}else if(bMapRotateText!=null && addedImageMap!=null){
			bMapRotateBorder = combineImages(frame, finalSaveImg);
			iv.setImageBitmap(bMapRotateBorder);
				
			}else{
			if(addedImageMap==null){
				bMapRotateBorder = combineImages(frame,bMapRotateText);
				iv.setImageBitmap(bMapRotateBorder);
				}else{
					bMapRotateBorder= combineImages(frame, addedImageMap);
					iv.setImageBitmap(bMapRotateBorder);
				}
			}
			break;
		case 2:
			frame = BitmapFactory.decodeResource(getResources(), R.drawable.border_3);
			if(bMapRotateText==null && addedImageMap==null){
			Bitmap urImage = BitmapFactory.decodeResource(getResources(), (Integer) App2Activity.myImage.getTag());
			out = combineImages(frame, urImage);
			bMapRotateBorder =Bitmap.createBitmap(out , 0, 0, out.getWidth(), out.getHeight(), mat, true);
			iv.setImageBitmap(bMapRotateBorder);
			}else if(bMapRotateText!=null && addedImageMap!=null){
			bMapRotateBorder = combineImages(frame, finalSaveImg);
			iv.setImageBitmap(bMapRotateBorder);
				
			}else{
			if(addedImageMap==null){
				bMapRotateBorder = combineImages(frame,bMapRotateText);
				iv.setImageBitmap(bMapRotateBorder);
				}else{
					bMapRotateBorder= combineImages(frame, addedImageMap);
					iv.setImageBitmap(bMapRotateBorder);
				}
			}
			break;
		case 3:
			frame = BitmapFactory.decodeResource(getResources(), R.drawable.border_4);
			if(bMapRotateText==null && addedImageMap==null){
			Bitmap urImage = BitmapFactory.decodeResource(getResources(), (Integer) App2Activity.myImage.getTag());
			out = combineImages(frame, urImage);
			bMapRotateBorder =Bitmap.createBitmap(out , 0, 0, out.getWidth(), out.getHeight(), mat, true);
			iv.setImageBitmap(bMapRotateBorder);
			}else if(bMapRotateText!=null && addedImageMap!=null){
			bMapRotateBorder = combineImages(frame, finalSaveImg);
			iv.setImageBitmap(bMapRotateBorder);
				
			}else{
			if(addedImageMap==null){
				bMapRotateBorder = combineImages(frame,bMapRotateText);
				iv.setImageBitmap(bMapRotateBorder);
				}else{
					bMapRotateBorder= combineImages(frame, addedImageMap);
					iv.setImageBitmap(bMapRotateBorder);
				}
			}
			break;
		case 4:
			frame = BitmapFactory.decodeResource(getResources(), R.drawable.border_5);
			if(bMapRotateText==null && addedImageMap==null){
			Bitmap urImage = BitmapFactory.decodeResource(getResources(), (Integer) App2Activity.myImage.getTag());
			out = combineImages(frame, urImage);
			bMapRotateBorder =Bitmap.createBitmap(out , 0, 0, out.getWidth(), out.getHeight(), mat, true);
			iv.setImageBitmap(bMapRotateBorder);
			}else if(bMapRotateText!=null && addedImageMap!=null){
			bMapRotateBorder = combineImages(frame, finalSaveImg);
			iv.setImageBitmap(bMapRotateBorder);
				
			}else{
			if(addedImageMap==null){
				bMapRotateBorder = combineImages(frame,bMapRotateText);
				iv.setImageBitmap(bMapRotateBorder);
				}else{
					bMapRotateBorder= combineImages(frame, addedImageMap);
					iv.setImageBitmap(bMapRotateBorder);
				}
			}
			break;
		case 5:
			frame = BitmapFactory.decodeResource(getResources(), R.drawable.border_6);
			if(bMapRotateText==null && addedImageMap==null){
			Bitmap urImage = BitmapFactory.decodeResource(getResources(), (Integer) App2Activity.myImage.getTag());
			out = combineImages(frame, urImage);
			bMapRotateBorder =Bitmap.createBitmap(out , 0, 0, out.getWidth(), out.getHeight(), mat, true);
			iv.setImageBitmap(bMapRotateBorder);
			}else if(bMapRotateText!=null && addedImageMap!=null){
			bMapRotateBorder = combineImages(frame, finalSaveImg);
			iv.setImageBitmap(bMapRotateBorder);
				
			}else{
			if(addedImageMap==null){
				bMapRotateBorder = combineImages(frame,bMapRotateText);
				iv.setImageBitmap(bMapRotateBorder);
				}else{
					bMapRotateBorder= combineImages(frame, addedImageMap);
					iv.setImageBitmap(bMapRotateBorder);
				}
			}
			break;
		case 6:
			frame = BitmapFactory.decodeResource(getResources(), R.drawable.border_7);
			if(bMapRotateText==null && addedImageMap==null){
			Bitmap urImage = BitmapFactory.decodeResource(getResources(), (Integer) App2Activity.myImage.getTag());
			out = combineImages(frame, urImage);
			bMapRotateBorder =Bitmap.createBitmap(out , 0, 0, out.getWidth(), out.getHeight(), mat, true);
			iv.setImageBitmap(bMapRotateBorder);
			}else if(bMapRotateText!=null && addedImageMap!=null){
			bMapRotateBorder = combineImages(frame, finalSaveImg);
			iv.setImageBitmap(bMapRotateBorder);
				
			}else{
			if(addedImageMap==null){
				bMapRotateBorder = combineImages(frame,bMapRotateText);
				iv.setImageBitmap(bMapRotateBorder);
				}else{
					bMapRotateBorder= combineImages(frame, addedImageMap);
					iv.setImageBitmap(bMapRotateBorder);
				}
			}
			break;
		case 7:
			 // no border: show the image without a frame
			 if(bMapRotateText==null && addedImageMap==null){
				 // Without edits, the unframed view is a fresh copy of the starting drawable; with
				 // any edit it is finalSaveImg, which a commit then keeps unchanged.
				 Bitmap urImage = BitmapFactory.decodeResource(getResources(), (Integer) App2Activity.myImage.getTag());
				 bMapRotateBorder =Bitmap.createBitmap(urImage , 0, 0, urImage.getWidth(), urImage.getHeight(), mat, true);
				 iv.setImageBitmap(bMapRotateBorder);
				 }else if(bMapRotateText!=null && addedImageMap!=null){
			       bMapRotateBorder = finalSaveImg;
				   iv.setImageBitmap(bMapRotateBorder);
				 
				 }else{
				   if(addedImageMap==null){
						bMapRotateBorder = finalSaveImg;
						iv.setImageBitmap(bMapRotateBorder);
						}else{
							bMapRotateBorder= finalSaveImg;
							iv.setImageBitmap(bMapRotateBorder);
						}
					}
			break;
		default:
			break;
	}
}
	});

        
    // With no mode open, a press asks for text. In text mode, a press commits the placed text or,
    // if there was no touch yet, leaves text mode with nothing drawn.
    addText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
      	  if(borderSelected==false && textSelected==false && imageSelected==false){ 
      	LayoutInflater li = LayoutInflater.from(context);
          View promptsView = li.inflate(R.layout.prompts, null);
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
          alertDialogBuilder.setView(promptsView);
          final EditText userInput = (EditText) promptsView
                          .findViewById(R.id.editTextDialogUserInput);
          alertDialogBuilder
          .setCancelable(false)
          .setPositiveButton("OK",
            		  
                  new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,int id) {
                    	  Editable result =userInput.getText();
                    	  m_Text=result.toString();
                    	  
                    	  // Text of 300 characters or more is ignored and text mode stays off.
                    	  if (m_Text != null && m_Text.length() < 300) {
                    	  addText.setBackgroundResource(R.drawable.select);
                    	  textSelected=true;
                    		  // With no border opened and no photo, the base is a fresh decode of
                    		  // the starting drawable. It is cut to the size of bMap, which was
                    		  // decoded from the same id.
                    		  if(bMapRotateBorder==null && addedImageMap==null){
                    		  Bitmap selImage = BitmapFactory.decodeResource(getResources(), (Integer) App2Activity.myImage.getTag());
                    		  // drawTextToBitmap returns a mutable copy and sets colour, size and
                    		  // shadow on the shared paint. The string itself is drawn at the
                    		  // touch point by redrawImage.
                    		  Bitmap mMap = drawTextToBitmap(getApplicationContext(),selImage, m_Text,0); 
                    		  bMapRotateText =Bitmap.createBitmap(mMap , 0, 0, bMap.getWidth(), bMap.getHeight(), mat, true);
                    		  iv.setImageBitmap(bMapRotateText);
                    		  Toast.makeText(getApplicationContext(),"Click on the image to draw the text!" ,Toast.LENGTH_SHORT).show();
                    		  }else{
                    		  // With a border and a photo, the text goes over finalSaveImg, which
                    		  // holds both.
                    		  if(bMapRotateBorder!=null && addedImageMap!=null){
                    			  System.out.println("dd");
                    			  bMapRotateText = drawTextToBitmap(getApplicationContext(),finalSaveImg, m_Text,90); 
                    	    	  iv.setImageBitmap(bMapRotateText);
                    	    	  Toast.makeText(getApplicationContext(),"Click on the image to draw the text!" ,Toast.LENGTH_SHORT).show();
                    	    	 }
                    		  
                    		  // Without a photo, the bordered image is the base and finalSaveImg
                    		  // is set to it at once; with a photo, the base is finalSaveImg.
                    		  if(addedImageMap==null){
                    			 bMapRotateText = drawTextToBitmap(getApplicationContext(),bMapRotateBorder, m_Text,90); 
                    			 finalSaveImg=bMapRotateText;
                    	    	  iv.setImageBitmap(bMapRotateText);
                    	    	  Toast.makeText(getApplicationContext(),"Click on the image to draw the text!" ,Toast.LENGTH_SHORT).show();
                    		  }else{
                    			  bMapRotateText = drawTextToBitmap(getApplicationContext(),finalSaveImg,m_Text,90);
                    		  }
                    		  iv.setImageBitmap(bMapRotateText);
                    		  Toast.makeText(getApplicationContext(),"Click on the image to draw the text!" ,Toast.LENGTH_SHORT).show();
                    		  }
                    	  }
                      }
                  })
          .setNegativeButton("Cancel",
                  new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,int id) {
                          dialog.cancel();
                      }
                  });
           // create alert dialog
           AlertDialog alertDialog = alertDialogBuilder.create();
           // show it
          alertDialog.show();
          } else if(borderSelected==true){
  			Toast.makeText(getApplicationContext(),"Border not selected!", Toast.LENGTH_SHORT).show();
  		
  		}else if(borderSelected==true){
  			Toast.makeText(getApplicationContext()," Border not selected!", Toast.LENGTH_SHORT).show();
  		
  		}
  		else if(textSelected==true){
  			
	// The second press closes text mode and restores the button image, whether or not text was
	// placed.
	addText.setBackgroundResource(R.drawable.add_text);
  		if(proxy==null){
  			Toast.makeText(getApplicationContext(),"Text not placed.To place text,Click on the image.Try again!" ,Toast.LENGTH_LONG).show();
  			textSelected=false;
  				  			}else{
  			// The touched preview becomes both the text base and the committed result.
  			bMapRotateText=proxy;
  		    finalSaveImg=bMapRotateText;
  			iv.setImageBitmap(bMapRotateText);
  			textSelected=false;
  			proxy=null;
  			Toast.makeText(getApplicationContext(),"Text placed!" ,Toast.LENGTH_SHORT).show();
  				  			}		
  		}else{
  					Toast.makeText(getApplicationContext(),"Image not placed!" ,Toast.LENGTH_SHORT).show();
  				
  				
  		}
       }
      });       
    
    // Each touch event records the position and redraws the preview from an unchanged base, so the
    // text or photo follows the finger without leaving a trail. Returning true keeps the move
    // events coming and stops the click listener. With no mode open it returns false, so border
    // taps reach onClick.
    iv.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {           
             boolean retVal = false;    
             if(bMapRotateText!=null && textSelected==true){
            	touchX = event.getX();
                touchY = event.getY();      
                 redrawImage(bMapRotateText,m_Text);
               retVal = true;
               }else if(addedImageMap!=null && imageSelected==true){
            	    touchX = event.getX();
                    touchY = event.getY();      
                     redrawImagefromGallery(finalSaveImg,scaledBitmap);
                     retVal=true;
               } 
      return retVal;

             }

    // Builds a fresh proxy of the base's size, then draws onto it a copy of the base with the
    // photo pasted at the touch point shifted 90 pixels up and left. For a 180-pixel photo, as at
    // density 1, the finger sits at the photo's centre.
    private void redrawImagefromGallery(Bitmap btmap,Bitmap drawbtmap) {
    	Matrix matrix = new Matrix();
    	Canvas c ;
    	proxy = Bitmap.createBitmap(btmap.getWidth(), btmap.getHeight(), Bitmap.Config.ARGB_8888);
	    c = new Canvas(proxy);
     	Bitmap mMap= drawBitmapToBitmap(getApplicationContext(),btmap,drawbtmap,90,touchX-90, touchY-90);
     	 c.drawBitmap(mMap, matrix, null);
    	iv.setImageBitmap(proxy);
    }
    // Texts shorter than 50 characters go on one line at the touch point. Longer ones are split
    // into parts by integer division, the last taking the rest, each following line shifted right
    // and down.
    private void redrawImage(Bitmap btmap,String plusText) {
    	// Room for four part lengths; at most three are used.
    	int divideLen[]=new int[4];
    int len_gText=plusText.length();
    	Canvas c ;
    	proxy= Bitmap.createBitmap(btmap.getWidth(), btmap.getHeight(), Bitmap.Config.ARGB_8888);
	    c = new Canvas(proxy);
	    // The base is drawn first, so each touch starts again from the unchanged picture.
	    c.drawBitmap(btmap,new Matrix(),null);
    	c.rotate(0, touchX, touchY);
    	 // long texts are split over two or three lines
    	 if(plusText.length()>=50){
    	  // Two lines for 50 to 79 characters. Example: 61 characters gives a half of 30, so line
    	  // one is 0..30 and line two is 30..min(61,61)=61, and the odd character goes to line
    	  // two.
    	  if(plusText.length()<80){
    	for(int i=0;i < 2;i++){
    		     divideLen[i]=len_gText/2;
    	    }
    	 c.drawText(plusText.substring(0,divideLen[0]),touchX, touchY, paint);
         c.drawText(plusText.substring(divideLen[0],Math.min(divideLen[0]+divideLen[1]+1,len_gText)),touchX+40, touchY+30,paint);
    	 }else{
    		 System.out.println("ddddd");
    		 // Three lines from 80 characters up; the dialog keeps text below 300. Example: 85
    		 // characters gives a third of 28, so the lines are 0..28, 28..56 and 56..85, offset
    		 // from the touch by (40,30) and (70,60) pixels.
    		 for(int i=0;i <= 2;i++){
	    		     divideLen[i]=len_gText/3;
	    	 }
	    	 c.drawText(plusText.substring(0,divideLen[0]),touchX, touchY, paint);
	         c.drawText(plusText.substring(divideLen[0],divideLen[0]+divideLen[1]),touchX+40, touchY+30,paint);
	         c.drawText(plusText.substring(divideLen[0]+divideLen[1],len_gText),touchX+70, touchY+60,paint);
    	     }
    	 
           } else{
			 c.drawText(plusText,touchX, touchY, paint);
		}
    	iv.setImageBitmap(proxy);
    }
      });
    
        // Pressing while in border mode fixes the previewed border as the image to save. Until a tap
        // previews one, bMapRotateBorder holds the image as it was, so nothing changes.
        addBorder.setOnClickListener(new View.OnClickListener() {
             
             @Override
             public void onClick(View v) {
            	// With no mode open, border mode opens with the current result as its preview, and
            	// taps on the image then show frames over it.
            	if(borderSelected==false && textSelected==false && imageSelected==false){
            	addBorder.setBackgroundResource(R.drawable.select);
            	bMapRotateBorder=finalSaveImg;
                borderSelected=true;
                Toast.makeText(getApplicationContext(),"Click on the image to preview borders!" ,Toast.LENGTH_SHORT).show();
      			}else if(borderSelected==true){
      				addBorder.setBackgroundResource(R.drawable.add_border);
      				// The previewed border becomes the committed result.
      				finalSaveImg=bMapRotateBorder;
      				iv.setImageBitmap(finalSaveImg);
      				borderSelected=false;
      			}
            	else if(textSelected==true){
  		         Toast.makeText(getApplicationContext(),"Text not placed!", Toast.LENGTH_SHORT).show();
  	    		}else{
  			     Toast.makeText(getApplicationContext(),"Image not placed!" ,Toast.LENGTH_SHORT).show();
  		     }
           }
      });
           
        	
        
        saveImage.setOnClickListener(new View.OnClickListener() {
   			@Override
   		public void onClick(View arg0) {
   	      // This runs on every press, in any mode, before the mode check.
   	      displayInterstitial();
   		 if(borderSelected==false && textSelected==false && imageSelected==false){  
   			// The file number falls from 50 to 2499. Repeats are possible, and FileOutputStream
   			// then overwrites the earlier file.
   			int fileNumber = r.nextInt(2450) + 50;
   			// Shows the bitmap that is about to be written.
   			iv.setImageBitmap(finalSaveImg);
   			File folder = new File(Environment.getExternalStorageDirectory()
   					.toString() + "/Jungle Frames Edited");
   			if(!folder.exists()) {
   			  folder.mkdirs();
   			}
   			File file = new File(Environment.getExternalStorageDirectory()
   					.toString()
   					+ "/Jungle Frames Edited/Edited_jungle_images_"+ fileNumber +".png");
   				
   			path = Environment.getExternalStorageDirectory()
   					.toString()
   					+ "/Jungle Frames Edited/Edited_jungle_images_"+ fileNumber +".png";
   			if (!file.exists()) {
   				try {
   					file.createNewFile();
   				} catch (IOException e) {
   					e.printStackTrace();
   				}
   			}
   			try {
   				FileOutputStream ostream = new FileOutputStream(file);
   			    // PNG is lossless, so the quality value 100 does not change the output.
   			    finalSaveImg.compress(Bitmap.CompressFormat.PNG, 100, ostream);
   			    ostream.close();
   				Toast.makeText(getApplicationContext()," Saved the Image Successfully!", Toast.LENGTH_SHORT).show();
   				} catch (NullPointerException e) {
   					e.printStackTrace();
   					Toast.makeText(getApplicationContext(),"Null error", Toast.LENGTH_SHORT).show();
   				} catch (FileNotFoundException e) {
   					e.printStackTrace();
   					Toast.makeText(getApplicationContext(),"File error", Toast.LENGTH_SHORT).show();
   				} catch (IOException e) {
   					e.printStackTrace();
   					Toast.makeText(getApplicationContext(),"IO error", Toast.LENGTH_SHORT).show();
   				}
   				
   		   	}else if(borderSelected==true){
   			Toast.makeText(getApplicationContext(),"Border not selected!", Toast.LENGTH_SHORT).show();
   		}
   			else if(textSelected==true){
   			Toast.makeText(getApplicationContext(),"Text not placed!" ,Toast.LENGTH_SHORT).show();
   		}else{
   			Toast.makeText(getApplicationContext(),"Image not placed!" ,Toast.LENGTH_SHORT).show();
   		}
   		}
   		});
                    
   		}
	   /**
	    * Request code 1 is the one onActivityResult checks.
	    */
	   public void pickImageFromGallery()
	   {   
		 Intent galleryIntent = new Intent(Intent.ACTION_PICK,
	                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		 startActivityForResult(galleryIntent, 1);
	  	 
	    }
   /**
    * Acts only on a successful pick with request code 1, and only when the chosen image resolves
    * to a file that exists. The photo is scaled, cut to a circle and composited over finalSaveImg,
    * and photo mode opens.
    */
   @Override
     public void onActivityResult(int requestCode, int resultCode,Intent data) {
	
     if (resultCode == RESULT_OK) {
          if (requestCode == 1) { 
        	  Uri currImageURI = data.getData();
              String s = getRealPathFromURI(currImageURI);
              File file = new File( s );
              if ( file.exists() )
              {
                  addImage.setBackgroundResource(R.drawable.select);
            	  Matrix matrix = new Matrix();
            	  String filePath = file.getPath();
            	  int rotateImage = getCameraPhotoOrientation(Landscape.this,currImageURI,filePath);
            	  System.out.println(rotateImage+"   cccccc");
                    	Bitmap d = BitmapFactory.decodeFile(file.getAbsolutePath()); 
                    	matrix.postRotate(0);
                    	Bitmap imageMap = Bitmap.createBitmap(d, 0, 0, d.getWidth(), d.getHeight(), matrix, true);
                    	 // scaleImage fits the photo inside a 180 dp square, and getCroppedBitmap
                    	 // then cuts the circle from that scaled copy.
                    	 fscaledBitmap=scaleImage(imageMap).getBitmap();
                    scaledBitmap=getCroppedBitmap(fscaledBitmap);
    				// The base layer is finalSaveImg, which holds the latest placed edit. The
    				// picture starts at (100,150) and touches move it from there.
    				Bitmap mMap = drawBitmapToBitmap(getApplicationContext(),finalSaveImg, scaledBitmap, 0,100,150);
    				addedImageMap =Bitmap.createBitmap(mMap , 0, 0, mMap.getWidth(), mMap.getHeight(), matrix, true);
    				// Kept so that a commit without any drag places the photo at its starting
    				// position.
    				dragImgSelected=addedImageMap;
    				imageSelected=true;
    				int orientation=getScreenOrientation();
                    if(orientation==Configuration.ORIENTATION_LANDSCAPE){
                     Toast.makeText(getApplicationContext(),"Click to draw the selected image!", Toast.LENGTH_SHORT).show();;
                    }
                    else{ 
                    	if(orientation==Configuration.ORIENTATION_PORTRAIT){
                    	Toast.makeText(getApplicationContext(),"Click to draw the selected image!", Toast.LENGTH_SHORT).show();;
                    	}
                    	}
    				Toast.makeText(getApplicationContext(),"Click to draw the selected image!" ,Toast.LENGTH_SHORT).show();
    				}                  
                }
             }
           }
     private int getDropboxIMGSize(Uri uri){
         Bitmap bitmap = null;
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
      	 String s = getRealPathFromURI(uri);
         File file = new File( s );
         bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
         int width = options.outWidth;
         return width;
    } 
    /**
     * Takes the configuration's orientation, and compares display width and height whenever it
     * equals ORIENTATION_UNDEFINED (0).
     */
    public int getScreenOrientation() {
    	Display getOrient = getWindowManager().getDefaultDisplay();
    	int orientation = getResources().getConfiguration().orientation;
    	// The orientation may be undefined (value 0); in that case
    	// compare the screen width and height to determine it
    	if(orientation==Configuration.ORIENTATION_UNDEFINED){
    	  // if height and width of screen are equal then
    	  // it is square orientation
    	  if(getOrient.getWidth()==getOrient.getHeight()){
    		orientation = Configuration.ORIENTATION_SQUARE;
    		   }else{ //if width is less than height then it is portrait
    			if(getOrient.getWidth() < getOrient.getHeight()){
    			 orientation = Configuration.ORIENTATION_PORTRAIT;
    			}else{ // otherwise it is landscape
    			 orientation = Configuration.ORIENTATION_LANDSCAPE;
    			}
    		   }
    	}
    	System.out.println(orientation);
    	return orientation; // return value 1 is portrait and 2 is Landscape Mode  
       }

	/**
	 * Crop the circle image from square bitmap
	 * 
	 * @param bitmap
	 *            - Bitmap to crop circle from
	 * @return Cropped circle image
	 */

    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        // The output is ARGB, so pixels outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent before the mask is drawn.
        canvas.drawARGB(0,0,0,0);
        paint.setColor(0xff424242);
        // The blur mask softens the circle's edge over a radius of 5 pixels.
        paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
        // The radius is half the width. For a 360x180 photo, the circle of radius 180 runs past
        // the top and bottom edges, so only the left and right ends are rounded.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        // SRC_IN keeps photo pixels only where the circle left alpha, scaled by that alpha at the
        // blurred edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
    
    /**
     * Reads the MediaStore orientation column for the URI; it returns -1 unless the query yields
     * exactly one row.
     */
    public static int getOrientation(Context context, Uri photoUri) {
    	Cursor cursor = context.getContentResolver().query(photoUri,
        new String[] { MediaStore.Images.ImageColumns.ORIENTATION },null, null, null);

        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();
        return cursor.getInt(0);
    }
    
    /**
     * Maps the file's EXIF orientation tag to clockwise degrees: 90, 180 or 270 for those three
     * tags. It returns 0 for any other value, for a missing tag, or when reading throws.
     */
    public  int getCameraPhotoOrientation(Context context,Uri imageUri, String imagePath){
   	 int rotate = 0;
   	 System.out.println(imagePath);
   	   try {
   		context.getContentResolver().notifyChange(imageUri, null);
        File imageFile = new File(imagePath);

           ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
           int orientation = exif.getAttributeInt(
                   ExifInterface.TAG_ORIENTATION,
                   ExifInterface.ORIENTATION_NORMAL);

           switch (orientation) {
           case ExifInterface.ORIENTATION_ROTATE_270:
               rotate = 270;
               break;
           case ExifInterface.ORIENTATION_ROTATE_180:
               rotate = 180;
               break;
           case ExifInterface.ORIENTATION_ROTATE_90:
               rotate = 90;
               break;
           }

           Log.i("RotateImage", "Exif orientation: " + orientation);
           Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
       e.printStackTrace();
   }
	return rotate;
    }
    private BitmapDrawable scaleImage(Bitmap bitmap) {
		// Get current dimensions
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Determine how much to scale: the dimension requiring less scaling is
		// closer to the its side. This way the image always stays inside your
		// bounding box AND either x/y axis touches it.
		int bounding = dpToPx(180);
	    Log.i("Test", "original width = " + Integer.toString(width));
	    Log.i("Test", "original height = " + Integer.toString(height));
	    Log.i("Test", "bounding = " + Integer.toString(bounding));
	    Log.i("Test", "w = " + width);
	    Log.i("Test", "h = " + height);

	    float xScale = (float) bounding / width;
	    float yScale = (float) bounding / height;
	    // Example: a 1000x500 photo at density 2 gives bounding 360, xScale 0.36 and yScale 0.72.
	    // The smaller value, 0.36, yields 360x180.
	    float scale  = (xScale <= yScale) ? xScale : yScale;
	    Log.i("Test", "xScale = " + Float.toString(xScale));
	    Log.i("Test", "yScale = " + Float.toString(yScale));
	    Log.i("Test", "scale = " + Float.toString(scale));

		// Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// Scale the bitmap
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		// Create a BitmapDrawable so that Android treats the density property
		// correctly
		BitmapDrawable result = new BitmapDrawable(scaledBitmap);

		return result;
	}
	
	/**
	 * Convert density independent pixels to device pixels.
	 * @param dp - The original dp value
	 * @return pixel value for the current screen density
	 */
	private int dpToPx(int dp) {
		float density = getApplicationContext().getResources().getDisplayMetrics().density;
		// Example: 180 dp at density 2.75 gives 495 pixels.
		return Math.round(dp * density);
	}
	
     /**
      * Without a cursor, or when the provider has no DATA column or leaves it null, the URI's own
      * path is used. Otherwise the first row's DATA column is taken.
      */
     private String getRealPathFromURI(Uri contentURI) {
    	    String result;
    	    Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
    	    if (cursor == null) {
    	        result = contentURI.getPath();
    	    } else {
    	        // Only the first row is read.
    	        cursor.moveToFirst(); 
    	        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
    	        result = idx < 0 || cursor.isNull(idx) ? contentURI.getPath() : cursor.getString(idx);
    	        cursor.close();
    	    }
    	    return result;
    	}
    
    /**
     * Returns a mutable copy of the bitmap and prepares the shared paint for drawing text: yellow,
     * 23 dp, with a white shadow.
     */
    public Bitmap drawTextToBitmap(Context gContext, Bitmap bitmap,String gText,int degree) { 
        Resources resources = gContext.getResources(); 
        float scale = resources.getDisplayMetrics().density;
        Bitmap.Config bitmapConfig = bitmap.getConfig(); 

        if(bitmapConfig == null) { 
                bitmapConfig = Bitmap.Config.ARGB_8888; 
        } 
        // resource bitmaps are imutable, 
        // so we need to convert it to mutable one 
        bitmap = bitmap.copy(bitmapConfig, true); 
        Canvas canvas = new Canvas(bitmap); 
        paint.setColor(Color.YELLOW); 
        // Example: at density 2 the text size is 46 pixels.
        paint.setTextSize((int) (23 * scale)); 
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE); 
        Rect bounds = new Rect(); 
        paint.getTextBounds(gText, 0, gText.length(), bounds); 
        // x and y centre the text bounds and serve only as the rotation pivot. Nothing is drawn on
        // this canvas after the rotation, so the returned copy carries no rotation.
        int x = (bitmap.getWidth() - bounds.width())/2;
        int y = (bitmap.getHeight() + bounds.height())/2;
        canvas.rotate(degree, x+ bounds.bottom, y + bounds.right);    
        return bitmap; 
 } 
  /**
   * Returns a mutable copy of the base with gbitmap drawn with its top-left corner at (xx,yy).
   */
  public Bitmap drawBitmapToBitmap(Context gContext, Bitmap bitmap,Bitmap gbitmap,int degree,float xx,float yy) { 
      Bitmap.Config bitmapConfig = bitmap.getConfig(); 

      if(bitmapConfig == null) { 
              bitmapConfig = Bitmap.Config.ARGB_8888; 
      } 
      // resource bitmaps are imutable, 
      // so we need to convert it to mutable one 
      bitmap = bitmap.copy(bitmapConfig, true); 
      Canvas canvas = new Canvas(bitmap); 
      // A local paint, separate from the shared text paint, so the text settings do not touch the
      // photo.
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setShadowLayer(1f, 0f, 1f, Color.WHITE); 
      canvas.drawBitmap(gbitmap, xx, yy, paint);
      return bitmap; 
} 
  
  /**
   * Stretches the frame to the image's size, then draws the image with the frame over it, so the
   * frame's transparent parts show the picture. The scaled frame is recycled after use, and the
   * four action buttons are enabled.
   */
  public Bitmap combineImages(Bitmap frame, Bitmap image) { 
	  Bitmap cs = null; 
	  frame= Bitmap.createScaledBitmap(frame, image.getWidth(), image.getHeight(), true);
	  // RGB_565 has no alpha, so the combined result is opaque.
	  cs = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.RGB_565);
      Canvas comboImage = new Canvas(cs); 
      comboImage.drawBitmap(image, 0f, 0f, null); 
      comboImage.drawBitmap(frame, 0f, 0f, null); 
      if(frame!=null)
	  {
		  frame.recycle();
		  
	  }
      	Runtime.getRuntime().gc();
        addText.setEnabled(true);
        addImage.setEnabled(true);
        saveImage.setEnabled(true);
        shareImage.setEnabled(true);	 
        return cs; 
} 
  /**
   * Renders the view into an ARGB bitmap sized from its layout params. Those must be positive
   * pixel sizes, since createBitmap rejects zero or negative sizes such as MATCH_PARENT.
   */
  public static Bitmap loadBitmapFromView(View v) {

      Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(b);
      // Lays the view out at that size before drawing it.
      v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
      v.draw(c);
      return b;
  }
  /**
   * Stacks the bitmaps top to bottom in one ARGB bitmap as tall as all heights together. The width
   * comes from comparing neighbouring bitmaps, and with fewer than two bitmaps it stays 0, so
   * createBitmap throws for a single or empty list.
   */
  private Bitmap combineImageIntoOne(ArrayList<Bitmap> bitmap) {

      int w = 0, h = 0;
      for (int i = 0; i < bitmap.size(); i++) {
          if (i < bitmap.size() - 1) {
              if (bitmap.get(i).getWidth() > bitmap.get(i + 1).getWidth()) {
                  w = bitmap.get(i).getWidth();
              } else {
                  w = bitmap.get(i + 1).getWidth();
              }
          }
          h += bitmap.get(i).getHeight();
      }
      Bitmap temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(temp);
      int top = 0;
      for (int i = 0; i < bitmap.size(); i++) {
          Log.d("HTML", "Combine: " + i + "/" + bitmap.size() + "1");
          // Each bitmap after the first is placed at the previous top plus its own height.
          top = (i == 0 ? 0 : top + bitmap.get(i).getHeight());
          canvas.drawBitmap(bitmap.get(i), 0f, top, null);
      }
      return temp;
  }
  
  // Invoke displayInterstitial() when you are ready to display an interstitial.
  public void displayInterstitial() {
   AdRequest adRequest = new AdRequest.Builder().build();
  	if (interstitial.isLoaded()) {
  		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		interstitial.show();
	} else {
   interstitial.loadAd(adRequest);
	}
  }
}
