/*
 * Shows the theme images side by side in one row; tapping one saves its position under
 * SELECTED_BACKGROUND in the Share preferences and closes the screen.
 */
package com.galdenix.ilauncher.slide.lockscreen.free;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ThemesActivity extends Activity {
	/**
	 * Positions in this array are what gets saved, so reordering it changes which image an earlier
	 * choice shows.
	 */
	static int[] mImageIds = new int[] { R.drawable.theme_1,
			R.drawable.theme_2, R.drawable.theme_3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout themes = new LinearLayout(this);
		for (int i = 0; i < mImageIds.length; i++) {
			final int selected = i;
			ImageView theme = new ImageView(this);
			theme.setImageResource(mImageIds[i]);
			theme.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// commit writes before finish runs, so the next screen to read the preference
					// sees the new index.
					getSharedPreferences("Share", Context.MODE_PRIVATE).edit()
							.putInt("SELECTED_BACKGROUND", selected).commit();
					finish();
				}
			});
			// Width 0 with weight 1 gives each image an equal share of the row.
			themes.addView(theme, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		setContentView(themes);
	}
}
