/*
 * A Button that always draws its label in the NotoSans font from assets and shows the text as
 * written; every constructor ends in init.
 */
package com.cyvivio.mytelecom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RobotoButton extends Button {
	public static Typeface tf;
	
	public RobotoButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RobotoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RobotoButton(Context context) {
		super(context);
		init();
	}

	/**
	 * Shows the text in NotoSans from assets, as RobotoToggleButton does.
	 */
	public void init() {

		// Each new button loads the font again and replaces the shared static field.
		tf= Typeface.createFromAsset(getContext().getAssets(), "fonts/NotoSans.ttf");

		setTypeface(tf, Typeface.NORMAL);
		// A null transformation removes any all-caps transformation from the theme, so the label
		// shows exactly as written.
		setTransformationMethod(null);
	}
}
