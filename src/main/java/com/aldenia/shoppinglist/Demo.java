/*
 * Shows a two-step demo screen and keeps MainActivity.pager on the matching page: page 0 while the
 * all-items panel shows, page 1 for the selected-items panel. ibNext toggles between the two and
 * swaps its arrow icon. mainActivityIsOpen is set in onCreate and cleared in onStop and
 * onBackPressed.
 */
package com.aldenia.shoppinglist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class Demo extends Activity {
	RelativeLayout allItem_container, selectedItemContainer;
	/**
	 * Static, so it reads true only from this activity's onCreate until its next onStop or back
	 * press.
	 */
	private static boolean mainActivityIsOpen;
	
	public static boolean mainActivityIsOpen(){
		return mainActivityIsOpen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);

		mainActivityIsOpen = true;
		allItem_container = (RelativeLayout) findViewById(R.id.allItemDemo);
		selectedItemContainer = (RelativeLayout) findViewById(R.id.selectedItemDemo);

		// Restore to first tab
		allItem_container.setVisibility(View.VISIBLE);
		selectedItemContainer.setVisibility(View.GONE);
		// Reaches the pager through a static field, which must already be set when this activity
		// starts.
		MainActivity.pager.setCurrentItem(0);

		// Close button init
		findViewById(R.id.ibClose).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.ibNext).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ImageButton btn = (ImageButton) v;
						// The all-items panel's visibility decides the direction, so each tap
						// moves to the other page.
						if (allItem_container.getVisibility() == View.VISIBLE) {
							btn.setImageResource(R.drawable.ic_action_back);
							// Show selected item tab
							allItem_container.setVisibility(View.GONE);
							selectedItemContainer.setVisibility(View.VISIBLE);
							MainActivity.pager.setCurrentItem(1);

						} else if (allItem_container.getVisibility() == View.GONE) {
							// Go back to Add item mode
							btn.setImageResource(R.drawable.ic_action_forward);
							allItem_container.setVisibility(View.VISIBLE);
							selectedItemContainer.setVisibility(View.GONE);
							MainActivity.pager.setCurrentItem(0);
						}

					}

				});

	}
	
	@Override
	protected void onStop(){
		super.onStop();
		mainActivityIsOpen = false;
	}

	@Override
	public void onBackPressed() {
		finish();
		mainActivityIsOpen = false;
	}
}
