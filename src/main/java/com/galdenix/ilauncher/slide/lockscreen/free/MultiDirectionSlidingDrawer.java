/*
 * A SlidingDrawer subclass that only passes its XML attributes to SlidingDrawer and declares its
 * own open-listener type extending SlidingDrawer's.
 */
package com.galdenix.ilauncher.slide.lockscreen.free;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

public class MultiDirectionSlidingDrawer extends SlidingDrawer {

	public interface OnDrawerOpenListener extends SlidingDrawer.OnDrawerOpenListener {
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
