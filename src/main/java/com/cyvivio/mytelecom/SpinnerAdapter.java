/*
 * Array adapter for spinners that keeps the base class item views and only switches their typeface
 * to the NotoSans font loaded from assets.
 */
package com.cyvivio.mytelecom;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/*
 * Spinner Adapter Class
 *
 * This class overrides the ArrayAdapter Class and returns the spinner item views
 * with a custom font
 * 
 */

public class SpinnerAdapter extends ArrayAdapter<String> {

	/**
	 * Static, so each new adapter reloads the font and replaces it for all instances.
	 */
	public static Typeface tf;
	int recurso;
	/*
	 * Spinner Adapter Constructor 
	 * 
	 * Sets the context, the text view resource for the spinner items and the items in the spinner
	 * Also loads the font for the TextView(s) from the assets
	*/
	public SpinnerAdapter(Context context, int textViewResourceId,
			String[] objects) {
		super(context, textViewResourceId, objects);
		recurso = textViewResourceId;
		tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/NotoSans.ttf");
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The base adapter inflates or recycles the row from the given resource, so that resource
		// must be a TextView or this cast fails.
		TextView spinnerText = (TextView) super.getView(position, convertView, parent);
		spinnerText.setTypeface(tf);
		return spinnerText;
	}
}
