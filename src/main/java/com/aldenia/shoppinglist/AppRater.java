/*
 * Decides on each launch whether to show a rating prompt, keeping its state in the private
 * "apprater" preferences: a launch counter, the first-launch time and a stop flag. app_launched
 * updates these through one editor and passes that same editor to showRateDialog, whose buttons
 * write to it later. The dialog can open the store page, stop all future prompts, or restart the
 * launch count, and isVisible tracks whether it is on screen.
 */
package com.aldenia.shoppinglist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

// Call app_launched(mContext) inside your main activity

public class AppRater {
	private final static String APP_TITLE = "Shopping List";
	private final static String APP_PNAME = "com.aldenia.shoppinglist";// Package Name

	private final static int DAYS_UNTIL_PROMPT = 1;// Min number of days
	private final static int LAUNCHES_UNTIL_PROMPT = 7;// Min number of launches

	/**
	 * Set true just before the dialog is shown, and set false in each of its four dismiss
	 * handlers.
	 */
	public static boolean isVisible = false;

	public static void showRateDialogIfNeeded(Context mContext) {
		app_launched(mContext);
	}
	
	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Dont show again
		if (prefs.getBoolean("dontshowagain", false)) {
			// Returns before anything is written, so once the user declines, the launch count and
			// first-launch time stop changing.
			return;
		}

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;

		// Show on first launch
		if (launch_count<=1) {
			// A fresh install has a stored count of 0, so the first launch makes it 1 and prompts
			// at once; the dialog is shown before the new values are committed at the end.
			showRateDialog(mContext, editor);
		}
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// Adds one day, 86,400,000 ms, to the first-launch time. Both conditions must hold,
			// and every launch from the seventh on prompts again until a button changes the stored
			// state.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}

		editor.commit();
	}

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("Rate Shopping List");
		
		View view=View.inflate(mContext, R.layout.app_rater, null);
		
		dialog.setContentView(view);
		
		TextView tv = (TextView) view.findViewById(R.id.tvRateMessage);
		tv.setText(Html.fromHtml("If you enjoy using " + APP_TITLE + ", please take a moment to rate it." +
				" It take less than a minute. <br/><br/> <b>Thanks for your support!</b>"));

		//Rater Bar -----
		RatingBar rt = (RatingBar) view.findViewById(R.id.ratingBar);
		rt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Fires on any touch of the rating bar and returns false so the bar still handles
				// the event; it opens the store entry for the running package name.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
				dialog.dismiss();
				isVisible=false;
				return false;
			}
		});
		
		//Buttons ---------
		Button b1 = (Button) view.findViewById(R.id.btnRate);
		b1.setText("Yes, Rate Shopping List");
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
				dialog.dismiss();
				isVisible=false;
			}
		});

		Button b2 = (Button) view.findViewById(R.id.btnNoThanks);
		b2.setText("No, thanks");
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stop flag can only be saved through an editor; with null, the dialog just
				// closes.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
				isVisible=false;
			}
		});

		Button b3 = (Button) view.findViewById(R.id.btnLater);
		b3.setText("Remind me later");
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores 1 so the next launch reads it as 2; the prompt returns on the sixth
				// launch after this, when the count is back to 7, while the first-launch time is
				// kept.
				editor.putLong("launch_count", 1);
				editor.commit();
				dialog.dismiss();
				isVisible=false;
			}
		});
		
		isVisible = true;
		dialog.show();

	}

}
