/*
 * Startup screen that shows a consent dialog once and then hands over to MainActivity. onCreate
 * reads a boolean from this activity's private preferences. If it is missing, onCreate measures
 * the screen diagonal in inches and opens the dialog; otherwise it goes straight to MainActivity.
 * In the dialog, releasing on accept stores the flag and opens MainActivity, releasing on read
 * more opens the privacy policy address, and the back key closes this activity. Navigation bars
 * are hidden in onCreate and again on every resume.
 */
package com.lanvevan.movenmatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LaunchActivity extends Activity  {
	
	SharedPreferences prefs;
	DisplayMetrics displayMetrics; 
	
	int screenWidth;
	int screenHeight;
	/**
	 * Diagonal in inches, set only on the consent path of onCreate; it stays 0 when consent is
	 * already stored.
	 */
	private double screenDiagonal;
	
	void openPrivacyPolicy()
	{
		try {
		  // Opens the address from the privacyeula string with whatever app handles a view intent.
		  startActivity(new Intent(Intent.ACTION_VIEW, 
				    Uri.parse(getString(R.string.privacyeula))));		 		
		} catch (ActivityNotFoundException anfe) {
			// no app can open the address; the dialog stays
		}
	}
	
	 public void showConsentDialog(final String titleText,final String  consentText,Context context) 
	    {  
	    	final Dialog dialog = new Dialog(context,R.style.myBackgroundStyle);   
	    	
	    	float textSize =0;
	    	float buttonSize =0;
	    	float titleSize =0;
	    	
	    	// Text sizes are fractions of the diagonal, in inches. A 5-inch screen gets text 5/45
	    	// ≈ 0.11 in, buttons 5/48 ≈ 0.10 in and title 5/25 = 0.2 in. From 7 inches up the
	    	// larger divisors slow the growth, so 10 inches gives 0.2, 0.19 and 0.33 in.
	    	if(screenDiagonal>=7)
	    	{
	    		textSize = (float) (screenDiagonal/50f);
	    		buttonSize = (float) (screenDiagonal/53f);
	    		titleSize = (float) (screenDiagonal/30f);
	    	}
	    	else
	    	{
		    	textSize = (float) (screenDiagonal/45f);
		    	buttonSize = (float) (screenDiagonal/48f);
		    	titleSize = (float) (screenDiagonal/25f);	    		
	    	}
	    	
	    	
	    	
	    	// Window features must be requested before setContentView, so this call has to stay
	    	// first.
	    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
	
	    	dialog.setContentView(R.layout.customdialog);  
	    	dialog.setCancelable(true);  
	         	          

	    	//set title text
	    	final TextView title = (TextView)dialog.findViewById(R.id.consenttitle);   
	    	SpannableString titleString = new SpannableString(titleText);		
	    	title.setText(titleString); 
	    	title.setTextSize(TypedValue.COMPLEX_UNIT_IN, titleSize);
	    	
	    	 final TextView text = (TextView)dialog.findViewById(R.id.consenttext);   
	    	 // Lets long consent text scroll within the TextView instead of being cut off.
	    	 text.setMovementMethod(ScrollingMovementMethod.getInstance());
	 		 text.setText(consentText);
	 	    	text.setTextSize(TypedValue.COMPLEX_UNIT_IN, textSize);
	    	

	      
	         final Button accept = (Button)dialog.findViewById(R.id.accept);
	         
	         accept.setTextSize(TypedValue.COMPLEX_UNIT_IN, buttonSize);
	         
	         // The button darkens on press and returns to normal on release or when the finger
	         // slides outside it. The action runs only when the finger lifts inside the button's
	         // bounds, so sliding off cancels it.
	         accept.setOnTouchListener(new View.OnTouchListener(){
	 			public boolean onTouch(View v, MotionEvent event) {
	 				
	 				
	 				if (event.getAction() == MotionEvent.ACTION_DOWN) {
	 					 accept.setBackgroundResource(R.drawable.pinkbuttondark);
	 				}
	 				else if (event.getAction()== MotionEvent.ACTION_UP)
	 				{
	 					 if(event.getX()>=0 &&event.getX()<=accept.getWidth() && event.getY()>=0 && event.getY()<=accept.getHeight())
	 					{
	 						 accept.setBackgroundResource(R.drawable.pinkbutton);
	 						 //close dialog, start your game
	 						 dialog.dismiss();
	 						 // The flag is written with commit, which writes synchronously, before
	 						 // MainActivity starts. Its key must match the one onCreate reads, or
	 						 // the dialog will show on every launch.
	 						 prefs = getPreferences(MODE_PRIVATE);
	 						 prefs.edit().putBoolean("ConsentAquired2", true).commit(); 
	 					     openMainActivity();
		 					// Reports the handled touch as a click, as touch listeners that act on
		 					// release are expected to.
		 					v.performClick();
	 					}
	 					else 
	 					{
	 						accept.setBackgroundResource(R.drawable.pinkbutton);
	 					}
	 				}
	 				else if (event.getAction()== MotionEvent.ACTION_MOVE)
	 				{
	 					if(event.getX()<0 ||event.getX()>accept.getWidth() || event.getY()<0 || event.getY()>accept.getHeight())
	 					{
	 						accept.setBackgroundResource(R.drawable.pinkbutton);
	 					}
	 				}
	 				// Returning false leaves the event unconsumed, so the button's default
	 				// handling still runs.
	 				return false;
	 			}});    
	         
	         final Button readMore = (Button)dialog.findViewById(R.id.readmore);
	         
	         readMore.setTextSize(TypedValue.COMPLEX_UNIT_IN, buttonSize);

	         readMore.setOnTouchListener(new View.OnTouchListener(){
	 			public boolean onTouch(View v, MotionEvent event) {
	 				
	 				if (event.getAction() == MotionEvent.ACTION_DOWN) {
	 					 readMore.setBackgroundResource(R.drawable.greybluebuttondark);
	 				}
	 				else if (event.getAction()== MotionEvent.ACTION_UP)
	 				{
	 					 if(event.getX()>=0 &&event.getX()<=readMore.getWidth() && event.getY()>=0 && event.getY()<=readMore.getHeight())
	 					{
	 						 readMore.setBackgroundResource(R.drawable.greybluebutton);
	 						//open the privacy policy
	 						 openPrivacyPolicy();
	 						v.performClick();
	 					}
	 					else 
	 					{
	 						readMore.setBackgroundResource(R.drawable.greybluebutton);
	 					}
	 				}
	 				else if (event.getAction()== MotionEvent.ACTION_MOVE)
	 				{
 					if(event.getX()<0 ||event.getX()>readMore.getWidth() || event.getY()<0 || event.getY()>readMore.getHeight())
 					{
 						readMore.setBackgroundResource(R.drawable.greybluebutton);
 					}
	 				}
	 				
	 				return false;
	 			}});    
	         
	         dialog.setOnKeyListener(new Dialog.OnKeyListener() {
	     		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	     			// Back finishes this activity and closes the dialog, leaving without storing
	     			// consent. Every key returns true, so the dialog consumes all key events, not
	     			// just back.
	     			if((keyCode ==  KeyEvent.KEYCODE_BACK)) 
	     			{
	     				finish();
	     				dialog.dismiss();
	     			}
					return true;
	     		}  
	     }); 
	        	
	         dialog.show();
	    }  	
	
	/**
	 * Starts MainActivity with no transition animation and finishes this activity, so back does
	 * not return here.
	 */
	void openMainActivity()
	{
	    Intent intent = new Intent(this, MainActivity.class);
	    startActivity(intent);
	    overridePendingTransition(0, 0);
		finish();
	}
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) 
	    {
		   // getPreferences is keyed to this activity, so the consent flag lives only in this
		   // activity's preference file.
		   prefs = getPreferences(MODE_PRIVATE);
		   
			// IMMERSIVE_STICKY exists only from KitKat, so older versions just hide the navigation
			// bar.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			else
				getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		   
	        //skip the consent dialog once consent has been given
		   if(prefs.getBoolean("ConsentAquired2", false)==false)
		   {
			    displayMetrics = new DisplayMetrics(); 
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); 

				screenWidth = displayMetrics.widthPixels;
				
				screenHeight = displayMetrics.heightPixels;

				float dpiX = displayMetrics.xdpi; 
				float dpiY = displayMetrics.ydpi;

				// Pixels divided by dots per inch on each axis give inches; for example, 1080 x
				// 1920 at 420 dpi is 2.57 x 4.57 in, a diagonal of about 5.24.
				float screenWidthInches = screenWidth / dpiX;
				float screenHeightInches = screenHeight / dpiY;

				
				screenDiagonal = Math.sqrt((screenWidthInches*screenWidthInches)+(screenHeightInches*screenHeightInches));
				
		        // An empty full-screen layout becomes the content behind the dialog.
		        RelativeLayout layout = new RelativeLayout(this);
		        
		        android.widget.RelativeLayout.LayoutParams params = new 
		        				RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
		        		                RelativeLayout.LayoutParams.FILL_PARENT);

		        layout.setLayoutParams(params);
		        		        

		        showConsentDialog(getString(R.string.consentTitle),getString(R.string.consentText),this); 
		        
		        setContentView(layout);
		   }
		   else
		   {
			   openMainActivity();
		   }
		   
	        super.onCreate(savedInstanceState);
	    }
	  
		@Override
		protected void onDestroy() {

			super.onDestroy();

			  if(displayMetrics!=null) displayMetrics = null;
			  if(prefs!=null) prefs =null;
		}	  
		 @Override
		    protected void onResume()
		    {
		    	super.onResume();

		        // Applies the same flags as onCreate each time the activity returns to the
		        // foreground.
		        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				else
					getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		    }
}
