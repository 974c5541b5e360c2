/*
 * A TextView that always draws in the NotoSans font from assets; all three constructors go through
 * init.
 */
package com.cyvivio.mytelecom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoTextView extends TextView {
	public static Typeface tf;
	
	public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RobotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RobotoTextView(Context context) {
		super(context);
		init();
	}

	/**
	 * Shows the text in NotoSans from assets, as RobotoToggleButton does.
	 */
	public void init() {

		// The asset is loaded again for every view, and each load replaces the static field.
		tf= Typeface.createFromAsset(getContext().getAssets(), "fonts/NotoSans.ttf");

		setTypeface(tf, Typeface.NORMAL);
		// With no transformation method, the text shows exactly as it is set.
		setTransformationMethod(null);
	}
}
