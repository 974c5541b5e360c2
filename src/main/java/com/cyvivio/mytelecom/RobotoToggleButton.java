/*
 * ToggleButton whose three constructors all call init, which loads the NotoSans font from the
 * app's assets and applies it with normal style.
 */
package com.cyvivio.mytelecom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class RobotoToggleButton extends ToggleButton {
	/**
	 * Public and static, so each new instance replaces it with its own newly loaded Typeface.
	 */
	public static Typeface tf;
	
	public RobotoToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RobotoToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RobotoToggleButton(Context context) {
		super(context);
		init();
	}

	public void init() {

		tf= Typeface.createFromAsset(getContext().getAssets(), "fonts/NotoSans.ttf");

		setTypeface(tf, Typeface.NORMAL);
		// Removing the transformation method, such as the theme's all-caps, makes the on and off
		// labels show as written.
		setTransformationMethod(null);
	}
}
