package com.nirhart.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Stand-in for the parallax scroll library's ParallaxScrollView, which is not served here: a plain
 * ScrollView that layouts can name, without the parallax effect.
 */
public class ParallaxScrollView extends ScrollView {

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
