/*
 * Runs the app's main screen. A navigation drawer swaps a newly built fragment into the content
 * frame for each of its six entries: a usage dashboard, dial-code purchase buttons, two contact
 * lists read from asset text files, settings and help. The nested fragments share state through
 * static fields that onCreate sets, chiefly the "MyTelecom" preferences, the language code and the
 * activity reference, so they depend on onCreate having run first. While the dashboard is resumed,
 * it starts a background task every three seconds that gets voice, text and data figures from
 * MyTelecomObject, writes the derived balance back to the preferences and redraws its labels and
 * three pie charts. Most user actions end either in an ACTION_CALL intent whose number is a
 * star-and-hash code built from string pieces, or in a preference write that other screens read
 * later.
 */
package com.cyvivio.mytelecom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class MainActivity extends ActionBarActivity{
	
	/**
	 * Keys of each drawer row map; the adapter's from array binds only FLAG and ITEM to views.
	 */
	private static final String ITEM = "item"; // name of item space
	private static final String FLAG = "flag"; // name of flag space
	private static final String COUNT = "count"; // name of count space
	
	/**
	 * Drawer labels, filled from string resources in onCreate; index i pairs with mFlags[i] and
	 * mCount[i], and the row-building loop reads exactly six entries.
	 */
	String mItems[] = new String[6];
	
	/**
	 * Icon drawables in drawer order, matching the positions selectItem handles: 0 home, 1
	 * additional, 2 emergency, 3 important, 4 settings, 5 help.
	 */
	int mFlags[] = new int[] {R.drawable.home_icon, 
			R.drawable.additional_icon,
			R.drawable.emergency_icon,
			R.drawable.important_icon,
			R.drawable.settings_icon,
			R.drawable.help_icon};
	
	
	/**
	 * Stored in each row map under COUNT, but no view is bound to that key, so these strings are
	 * not displayed.
	 */
	String mCount[] = new String[] {"1",
			"2",
			"3",
			"4",
			"5",
			"6"};
	
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	
	private CharSequence mTitle;
	private SimpleAdapter mAdapter;
	private List<HashMap<String,String>> mList;
	
	private ShareActionProvider mShareActionProvider;
	/**
	 * Assigned in onCreate; the static fragments and static helpers below read it directly, so it
	 * must be set before any of their views are built.
	 */
	static SharedPreferences sharedPrefs;
	
	/**
	 * Lets static code such as refresh finish and restart the activity; onCreate reassigns it each
	 * time the activity is created.
	 */
	public static Activity thisActivity;
	public static Typeface tf;
	
	public static FragmentManager fragmentManager;
	
	/**
	 * selectItem stores each newly built fragment in the matching field just before committing it.
	 */
	public static Fragment homeFragment = null;
	public static Fragment emergencyFragment = null;
	public static Fragment importantFragment = null;
	public static Fragment additionalFragment = null;
	public static Fragment settingsFragment = null;
	public static Fragment helpFragment = null;
	/**
	 * Language code read from preferences, "am" by default; readFile picks which half of each
	 * entry to show from it, and SettingsFragment checks its language toggles against it.
	 */
	public static String lang = "am";
	public static LayoutInflater lInflater;
	
	
	/**
	 * Ids of the seventeen header picker buttons; button i selects headerImages[i] and stores i +
	 * 1 as the 1-based "headerImage" preference.
	 */
	static final int[] headerButtons = new int[] {R.id.header_button_1,
		R.id.header_button_2,
		R.id.header_button_3,
		R.id.header_button_4,
		R.id.header_button_5,
		R.id.header_button_6,
		R.id.header_button_7,
		R.id.header_button_8,
		R.id.header_button_9,
		R.id.header_button_10,
		R.id.header_button_11,
		R.id.header_button_12,
		R.id.header_button_13,
		R.id.header_button_14,
		R.id.header_button_15,
		R.id.header_button_16,
		R.id.header_button_17};
	
	
	/**
	 * Header drawables in the same order as headerButtons; setHeaderImage and changeHeader index
	 * it with the stored 1-based value minus one.
	 */
	static final int[] headerImages = new int[] {R.drawable.sample_1,
		R.drawable.sample_2,
		R.drawable.sample_3,
		R.drawable.sample_4,
		R.drawable.sample_5,
		R.drawable.sample_6,
		R.drawable.sample_7,
		R.drawable.sample_8,
		R.drawable.sample_9,
		R.drawable.sample_10,
		R.drawable.sample_11,
		R.drawable.sample_12,
		R.drawable.sample_13,
		R.drawable.sample_14,
		R.drawable.sample_15,
		R.drawable.sample_16,
		R.drawable.sample_17};
		
	/**
	 * Both are overwritten from string resources in onCreate, which runs before the options menu
	 * calls doShare.
	 */
	private String googlePlayLink = "Google Play Link";
	private String shareMessage = "Share Message";
	
	/**
	 * Builds the activity in a fixed order: apply the saved language, check the terms flag,
	 * inflate the layout, start MyTelecomService, set up the action bar and drawer, pick the first
	 * screen, then run the first-launch steps. The locale has to be applied before setContentView
	 * and the getString calls so the layout and labels come out in the chosen language.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Set locale
				sharedPrefs = getSharedPreferences("MyTelecom", Context.MODE_PRIVATE);
				// Only "am" selects the am locale; any other stored value falls back to "en".
				lang  = sharedPrefs.getString("lang", "am");
				
				Locale locale;
				if(lang.compareTo("am") == 0){
					locale = new Locale("am");
				} else {
					locale = new Locale("en");	
				}
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				// Updates the base context's resource configuration so that later resource lookups
				// use the chosen locale.
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		
		thisActivity = this;
		
		// finish() only schedules the close and does not return, so the rest of onCreate still
		// runs after WelcomeActivity is started.
		boolean agreed = sharedPrefs.getBoolean("termsagreed", false);
		if(!agreed){
			thisActivity.finish();
			Intent myIntent = new Intent(thisActivity, WelcomeActivity.class);
			thisActivity.startActivity(myIntent);
		}
		setContentView(R.layout.activity_main);
		
		googlePlayLink = getResources().getString(R.string.google_play_link);
		shareMessage = getResources().getString(R.string.share_message);

		//Start Service
		startService(new Intent(this, MyTelecomService.class));
		
		setupActionBar();
		
		//Navigation Drawer items
		mItems = new String[] {
			getResources().getString(R.string.menu_home),
			getResources().getString(R.string.additional_services),
			getResources().getString(R.string.emergency_numbers),	
			getResources().getString(R.string.important_numbers),
			getResources().getString(R.string.menu_settings),
			getResources().getString(R.string.menu_help)
		};
		
		//Set Up Navigation Drawer
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Populate an arrayList of HashMAps (used to populate the listView)
        mList = new ArrayList<HashMap<String,String>>();
        // Builds one map per drawer row from the three parallel arrays; the bound of 6 must not
        // exceed their lengths, or the indexing throws.
        for (int i = 0; i < 6; i++) { 
                HashMap<String, String> hm = new HashMap<String,String>();
                hm.put(ITEM, mItems[i]);
                hm.put(COUNT, mCount[i]);
                // The drawable id is stored as a string; when SimpleAdapter binds a string to an
                // ImageView, it parses it as an integer and sets it as the image resource.
                hm.put(FLAG, Integer.toString(mFlags[i]) );
                mList.add(hm);
        }
        
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		// Keys and view ids pair by position: FLAG goes to R.id.flag and ITEM to R.id.item.
		String[] from = { FLAG, ITEM};
		int[] to = { R.id.flag, R.id.item};
		
		
		mAdapter = new SimpleAdapter(getApplicationContext(), mList, R.layout.drawer_list_item, from, to);
	
		mDrawerList.setAdapter(mAdapter);
		// Checks the home row to match the default screen; the settings-first branch below moves
		// the check to row 4.
		mDrawerList.setItemChecked(0, true);
		
		// Supplies the drawer indicator in the action bar; both callbacks invalidate the options
		// menu so it is rebuilt whenever the drawer opens or closes.
		mDrawerToggle = new ActionBarDrawerToggle(
			this,
			mDrawerLayout,
			R.drawable.ic_drawer, 
			R.string.drawer_open,
			R.string.drawer_close
		) {
			
			@Override
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		// Runs only on a fresh start; after a recreation the fragment manager restores the
		// fragment that was showing, so no fragment is added here.
		if(savedInstanceState == null){
			//Change Shared Pref
			SharedPreferences.Editor mEditor = sharedPrefs.edit();
			//Go to settings first
			boolean settingsFirst = sharedPrefs.getBoolean("settingsfirst", false);
			// One-shot flag: when "settingsfirst" is set, the settings screen (position 4) opens
			// instead of home, and the flag is cleared so the next start goes home.
			if(settingsFirst) {
				selectItem(4);
				mDrawerList.setItemChecked(4, true);
				mEditor.putBoolean("settingsfirst", false);
				mEditor.commit();
			} else {
				selectItem(0);
			}
		}
		
		
		// These steps need the terms to be agreed as well, so the WelcomeActivity path skips them;
		// committing "firstRun" as false below keeps them from running again.
		firstRun = sharedPrefs.getBoolean("firstRun", true);
		if(firstRun && sharedPrefs.getBoolean("termsagreed", false)){

			mHandler = new Handler();
			
			mDrawerLayout.openDrawer(mDrawerList);
			// Opens the drawer on the first launch and closes it again 3000 ms later.
			mHandler.postDelayed(new Runnable() {
			    public void run() {
			    	
			    	mDrawerLayout.closeDrawer(mDrawerList);
			    }
			}, 3000L);
			
			//Add Developer Number into Contacts
			AsyncTasker asyncTasker = new AsyncTasker();
			// The contact lookup and insertion run on AsyncTasker's worker thread, not on the main
			// thread.
			asyncTasker.execute();
			
			//Change Shared Pref
			SharedPreferences.Editor mEditor = sharedPrefs.edit();
			
			// The home fragment reads these flags when it builds its view: "doanimate" makes the
			// balance text blink and "displaynotice" shows the recharge notice.
			mEditor.putBoolean("doanimate", true);
			mEditor.putBoolean("firstRun", false);
			mEditor.putBoolean("displaynotice", true);
			mEditor.commit();
		}
		
		// Sets this activity's transition to slide in from the top and slide out to the bottom.
		overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
	}
	
	/**
	 * Replaced by the first-launch drawer demo and by every drawer click; it only posts delayed
	 * runnables on the main thread.
	 */
	public Handler mHandler;
	/**
	 * Read from the "firstRun" preference in onCreate; it stays true until the first-launch block
	 * has committed false.
	 */
	public boolean firstRun = true;
	
	/**
	 * First-launch background task: asks MyTelecomObject whether the developer number is already a
	 * contact, and inserts it only when contactExists reports it absent.
	 */
	private class AsyncTasker extends AsyncTask<Void, Void, Void> {
		
		public AsyncTasker(){
			
		}
		
		@Override
	    protected void onPreExecute() {
	       
	    }

	    @Override
	    protected Void doInBackground(Void... arg0) {
	    	
			// Runs on the worker thread; both the resource lookup and the contacts query happen
			// off the main thread.
			if(!MyTelecomObject.getInstance(getBaseContext()).contactExists(getResources().getString(R.string.developer_number))){
				addDeveloperContact();
			} 
	    	
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) { 
	        
	    }
	    
	}
	
	private void runAd(final Context context){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					MyTelecomObject.getInstance(context).getInternetStatus();
				} catch(Exception ex){
				}
			}
		}, 23000);
	}
	
	/**
	 * Inserts one contact with a display name and a mobile number as a single ContactsContract
	 * batch; a failure is only logged.
	 */
	public void addDeveloperContact(){
		String name = getResources().getString(R.string.developer_name);
		String phone = getResources().getString(R.string.developer_number);
		
		ArrayList < ContentProviderOperation > ops = new ArrayList < ContentProviderOperation > ();
		// Position of the raw-contact insert within ops, here 0; the two data rows use it as a
		// back reference, so they receive the new raw contact's id when the batch is applied.
		int rawContactInsertIndex = ops.size();
		// A null account type and name create a contact kept on the device without a sync account.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null)
          		.build());

      	ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
      		.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
	        .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
	        .withValue(StructuredName.DISPLAY_NAME, name)
	        .build());

      	ops.add(ContentProviderOperation.newInsert(
      		ContactsContract.Data.CONTENT_URI)
        	.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
        	.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
        	.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
        	.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
        	.build());

      	// Any exception from applyBatch is caught here and only logged, so the caller gets no sign
      	// that the insert failed.
      	try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			Log.d("myTelecom", "Contact addition problem.");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
	}
	
	/**
	 * Enables the home-as-up affordance that the drawer toggle turns into the drawer icon, hides
	 * the default title, shows the inflated action_bar_title view in its place and sets a fixed
	 * blue background.
	 */
	private void setupActionBar() {
		
		ActionBar ab = getSupportActionBar();
	    ab.setDisplayHomeAsUpEnabled(true);
	    ab.setHomeButtonEnabled(true);
	    ab.setDisplayShowCustomEnabled(true);
	    ab.setDisplayShowTitleEnabled(false);
	    ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0085B2")));
	    LayoutInflater inflator = (LayoutInflater) this
	              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      View v = inflator.inflate(R.layout.action_bar_title, null);
	    ab.setCustomView(v);
	}

	/**
	 * Inflates the menu and gives the share item's ShareActionProvider its intent; this runs again
	 * after each invalidateOptionsMenu from the drawer callbacks.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Inflate actionsbar items
		getMenuInflater().inflate(R.menu.main, menu);
		
		// Locate MenuItem with ShareActionProvider
		MenuItem item = menu.findItem(R.id.menu_share);

	    // Fetch and store ShareActionProvider
	    mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
		
		mShareActionProvider.setShareIntent(doShare());
		
		return super.onCreateOptionsMenu(menu);
	}
	

	
	/**
	 * Builds a plain-text ACTION_SEND intent whose text is the share message and the store link
	 * joined by one space.
	 */
	public Intent doShare(){
		Intent intent = new Intent(Intent.ACTION_SEND); 
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareMessage + " " + googlePlayLink);

	    return intent;
	}
	
	
	public Intent rateApp(Context context){
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		return goToMarket;
	}
	
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean itemSelected;
		
		// The drawer toggle consumes taps on the action bar home button and opens or closes the
		// drawer; every other item goes to the default handling.
		if (mDrawerToggle.onOptionsItemSelected(item)){
			itemSelected = true;
		} else {
			itemSelected = super.onOptionsItemSelected(item);
		}

		return itemSelected;
	}
	
	
	/**
	 * Restarts the activity through the static reference: it finishes the current instance and
	 * starts a new one, whose onCreate reads the saved "lang" again and so reloads every string.
	 */
	private static void refresh(){
		thisActivity.finish();
		Intent myIntent = new Intent(thisActivity, MainActivity.class);
		thisActivity.startActivity(myIntent);				
	}
	
	//Listener Classes
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		/**
		 * Closes the drawer at once and replaces the content 300 ms later on mHandler; position is
		 * final so the delayed runnable can read it.
		 */
		@Override
		public void onItemClick(AdapterView parent, final View view, final int position, long id) { 
			
			mHandler = new Handler();
			mDrawerLayout.closeDrawer(mDrawerList);
			mHandler.postDelayed(new Runnable() {
			    public void run() {
			    	selectItem(position);
			    }
			}, 300L);
			
		}
	}

	public void showAlert(String message){
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Maps a drawer position to a new fragment and replaces whatever is in content_frame, tagging
	 * it "FRAGMENT_" plus the position. Every call builds a fresh instance, even when the same row
	 * is picked again.
	 */
	private void selectItem(int position) {
		fragmentManager = getSupportFragmentManager();
		
		if(position == 0){
			homeFragment = new HomeFragment(this);
			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).replace(R.id.content_frame, homeFragment, "FRAGMENT_" + position).commit();
		} else if(position == 1){
			additionalFragment = new AdditionalFragment(this);
			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).replace(R.id.content_frame, additionalFragment, "FRAGMENT_" + position).commit();
		} else if(position == 2){
			emergencyFragment = new EmergencyFragment(this);
			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).replace(R.id.content_frame, emergencyFragment, "FRAGMENT_" + position).commit();
		} else if(position == 3){
			importantFragment = new ImportantFragment(this);
			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).replace(R.id.content_frame, importantFragment, "FRAGMENT_" + position).commit();
		} else if(position == 4){
			settingsFragment = new SettingsFragment(this);
			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).replace(R.id.content_frame, settingsFragment, "FRAGMENT_" + position).commit();
		} else if(position == 5){
			helpFragment = new HelpFragment(this);
			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).replace(R.id.content_frame, helpFragment, "FRAGMENT_" + position).commit();
		} else {
			// Any position outside 0..5 falls back to the help screen and reuses its tag
			// "FRAGMENT_5".
			helpFragment = new HelpFragment(this);
			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).replace(R.id.content_frame, helpFragment, "FRAGMENT_5").commit();
		}
	}
	
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	
	/**
	 * Dashboard screen: shows the balance, the spend per service and three pie charts, and offers
	 * dial-code actions for balance, card top-up, call-back and transfer. While it is resumed, an
	 * AsyncTasker refreshes it every TIME_LENGTH ms.
	 */
	public static class HomeFragment extends Fragment {
		
		/**
		 * Root view set in onCreateView; onStart, the click handlers and the contact-pick
		 * callbacks find their widgets through it, so they need the view to exist.
		 */
		public View mainView;
		/**
		 * The contact button tapped last; its content description, "number1" or "number2", tells
		 * showSelectedNumber which field gets the picked number.
		 */
		public View contactButton;
		
		private Runnable runnable;
		public String contactName = "";
		public String contactNumber = "";
		
		/**
		 * Bound to the looper of the thread that constructs the fragment; it carries the repeating
		 * refresh runnable.
		 */
		Handler handler = new Handler();
		/**
		 * Counts refresh runs since the last onResume; 0 gives animated charts and an animated
		 * count-up, and later values draw the result directly.
		 */
		int index = 0;
		public final int TIME_LENGTH = 3000; 
		
		String lastNumber = "";
		
		public HomeFragment(){
		}

		/**
		 * Keeps the activity passed by selectItem; the no-argument constructor leaves it null.
		 */
		public HomeFragment(Activity act){
			activity = act;
		}
		
		public Activity activity;
			
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		/**
		 * Runs after onCreateView, so mainView is set; it moves focus to the header image frame so
		 * that no input field starts with focus.
		 */
		@Override
		public void onStart() {
			super.onStart();
			FrameLayout imageFrameLayout = (FrameLayout) mainView.findViewById(R.id.image_frame_layout);
			imageFrameLayout.requestFocus();
		}
		
		/**
		 * Builds the dashboard: header image, fonts and date, then the notice and chart visibility
		 * from preferences, then one immediate updateData and zeroed charts before the repeating
		 * refresh starts, and finally the click and focus listeners.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_home, container, false);
			
			FrameLayout imageFrameLayout = (FrameLayout) rootView.findViewById(R.id.image_frame_layout);
			imageFrameLayout.requestFocus();
			
			MainActivity.setHeaderImage(rootView);

			tf = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/Harabara.otf");
			
			TextView bigNewFontText = (TextView) rootView.findViewById(R.id.feature_title_1);
			bigNewFontText.setTypeface(tf, Typeface.BOLD);
			
			TextView bigNewFontText1 = (TextView) rootView.findViewById(R.id.percent_1);
			bigNewFontText1.setTypeface(tf, Typeface.BOLD);
			
			TextView bigNewFontText2 = (TextView) rootView.findViewById(R.id.percent_2);
			bigNewFontText2.setTypeface(tf, Typeface.BOLD);
			
			TextView bigNewFontText3 = (TextView) rootView.findViewById(R.id.percent_3);
			bigNewFontText3.setTypeface(tf, Typeface.BOLD);
			
			TextView textView1 = (TextView) rootView.findViewById(R.id.dayField);
			textView1.setText(MyTelecomObject.getInstance(rootView.getContext()).getToday());
			textView1.setTypeface(null, Typeface.ITALIC);
			
			// "doanimate" is set on the first launch and by topUp; when it is true,
			// animateTextView starts the blinking balance text.
			boolean doAnimate = sharedPrefs.getBoolean("doanimate", false);
			if(doAnimate){
				animateTextView(rootView, 0);
			}
			
			// The two branches differ only in visibility; updateData, called below, can still hide
			// the notice after a recharge or show it again when "anotherrecharged" is true.
			boolean displayNotice = sharedPrefs.getBoolean("displaynotice", false);
			if(displayNotice){
				LinearLayout noticeLayout = (LinearLayout) rootView.findViewById(R.id.recharge_notice_layout);
				noticeLayout.setVisibility(ViewGroup.VISIBLE);
				noticeLayout.invalidate();
				ScrollView parentLayout = (ScrollView) rootView.findViewById(R.id.scroll_1);
				parentLayout.invalidate();
				rootView.invalidate();
				rootView.requestLayout();		
			} else {
				LinearLayout noticeLayout = (LinearLayout) rootView.findViewById(R.id.recharge_notice_layout);
				noticeLayout.setVisibility(ViewGroup.GONE);
				noticeLayout.invalidate();
				ScrollView parentLayout = (ScrollView) rootView.findViewById(R.id.scroll_1);
				parentLayout.invalidate();
				rootView.invalidate();
				rootView.requestLayout();
			}
			mainView = rootView;	
			updateData(rootView);
			// Draws all three rings at 0% with index 0, so they animate from the start; the first
			// refresh replaces these values.
			setUpCharts(rootView, 0, 0, 0, 0);
			
			// The refresh starts only after mainView and the widgets above exist, because each
			// refresh writes into them.
			runHandler(rootView);
			
			// A stored 1 shows the chart block and 0 hides it, each with the matching rotation of
			// the toggle button; any other stored value leaves the layout's own visibility.
			int charts_visible = sharedPrefs.getInt("charts_visible", 1);
			final LinearLayout graphsHolder = (LinearLayout) rootView.findViewById(R.id.big_graph_layout);
			ImageButton hideShowButton = (ImageButton) rootView.findViewById(R.id.hide_show_button);
			if(charts_visible == 1){
				graphsHolder.setVisibility(View.VISIBLE);
				hideShowButton.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), R.anim.rotation2));
			}else if(charts_visible == 0){
				graphsHolder.setVisibility(View.GONE);
				hideShowButton.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), R.anim.rotation));
			}
			hideShowButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Decides from the block's current visibility, then saves the new state as
					// "charts_visible" so the next build of this view restores it.
					if(graphsHolder.isShown()){
						slideUp(graphsHolder);
						view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.rotation));
						
						SharedPreferences.Editor mEditor = sharedPrefs.edit();
						mEditor.putInt("charts_visible", 0);
						mEditor.commit();
					} else {
						slideDown(graphsHolder);
						view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.rotation2));
						
						SharedPreferences.Editor mEditor = sharedPrefs.edit();
						mEditor.putInt("charts_visible", 1);
						mEditor.commit();
					}
					
				}
			});
			
			Button balanceButton = (Button) rootView.findViewById(R.id.balanceButton);
			balanceButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					checkBalance();
				}
			});
			
			Button cardButton = (Button) rootView.findViewById(R.id.card_button);
			cardButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					checkCardNumber();
				}
			});
			
			Button callBackButton = (Button) rootView.findViewById(R.id.call_back_button);
			callBackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					checkPhoneNumber(0);
				}
			});
	
			Button transferButton = (Button) rootView.findViewById(R.id.transfer_button);
			transferButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					checkPhoneNumber(1);
				}
			});
			
			// Both contact buttons use getPhoneNumber; setting the content description first is
			// how the result callback later tells which field to fill.
			ImageButton contactButton1 = (ImageButton) rootView.findViewById(R.id.contacts_button1);
			contactButton1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setContentDescription("number1");
					getPhoneNumber(v);
				}

			});

			ImageButton contactButton2 = (ImageButton) rootView.findViewById(R.id.contacts_button2);
			contactButton2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setContentDescription("number2");
					getPhoneNumber(v);
				}
			});
			
			// Each of the four input fields hides the soft keyboard when it loses focus.
			EditText text1 = (EditText) rootView.findViewById(R.id.card_number);
			text1.setOnFocusChangeListener(new MyFocusChangeListener());
            
			EditText text2 = (EditText) rootView.findViewById(R.id.call_back_number);
			text2.setOnFocusChangeListener(new MyFocusChangeListener());
			
			EditText text3 = (EditText) rootView.findViewById(R.id.transfer_number);
			text3.setOnFocusChangeListener(new MyFocusChangeListener());
			
			EditText text4 = (EditText) rootView.findViewById(R.id.amount);
			text4.setOnFocusChangeListener(new MyFocusChangeListener());
            
            mainView = rootView;

			return rootView;
		}
		
		/**
		 * Starts the fade-out and sets GONE right away, so the space the view took collapses at
		 * once.
		 */
		public void slideUp(View view) {
			Animation slideUp = AnimationUtils.loadAnimation(view.getContext(), R.anim.abc_fade_out);
		    view.startAnimation(slideUp);
		    view.setVisibility(ViewGroup.GONE);
		}
		
		/**
		 * Visibility is set before the slide-in starts, so the animation runs on a visible view.
		 */
		public void slideDown(View view) {
			view.setVisibility(ViewGroup.VISIBLE);
			
			Animation slideDown = AnimationUtils.loadAnimation(view.getContext(), R.anim.abc_slide_in_bottom);
		    view.startAnimation(slideDown);
			
		}
		
		/**
		 * Hides the soft keyboard for the window of the field that lost focus; gaining focus does
		 * nothing.
		 */
		private class MyFocusChangeListener implements OnFocusChangeListener {

		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
					InputMethodManager imm = (InputMethodManager)mainView.getContext().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        }
		    }
		}
		
		/**
		 * Defines a self-reposting runnable: each run starts an AsyncTasker with the current
		 * index, increments the index and schedules itself again TIME_LENGTH (3000) ms later. The
		 * first run is posted 3000 ms from here, and onResume also posts it.
		 */
		public void runHandler(View rootView){
			
			final View finalView = rootView;
			runnable = new Runnable() {
                @Override 
                public void run() {
                	asyncTaskerMethod(finalView, index);
                	index++;
                	handler.postDelayed(this, TIME_LENGTH);
	                }

			};
			
			handler.postDelayed(runnable, TIME_LENGTH);
		}
		
		/**
		 * removeCallbacks drops every pending post of the refresh runnable, which halts the cycle
		 * until onResume posts it again.
		 */
		@Override
		public void onPause() {
		  super.onPause();
		  handler.removeCallbacks(runnable);
		}

		/**
		 * Resetting index to 0 makes the next refresh animate the charts and the balance count
		 * again; the runnable is posted with no delay.
		 */
		@Override
		public void onResume() {
		  index = 0;
		  super.onResume();
		  handler.post(runnable);
		}
		
		/**
		 * A new AsyncTasker is made for each run, since one AsyncTask instance can be executed
		 * only once.
		 */
		public void asyncTaskerMethod(View rootView, int finalIndex){
			AsyncTasker asyncTasker = new AsyncTasker(rootView, finalIndex);
			asyncTasker.execute();
		}
		
		/**
		 * One refresh: doInBackground gets the usage figures from MyTelecomObject and writes the
		 * balance to preferences, and onPostExecute then writes the figures into rootView on the
		 * main thread. The fields below carry the results between the two steps.
		 */
		private class AsyncTasker extends AsyncTask<Void, Void, Void> {
			
			/**
			 * All start at 0; an exception part-way through doInBackground leaves the rest at 0
			 * for onPostExecute.
			 */
			float voiceRaw = 0, voiceCost = 0, smsCost = 0, dataCost = 0;
			int smsRaw = 0;
			double dataRaw = 0;
			float balance = 0;
			View rootView;
			int finalIndex;
			
			public AsyncTasker(View rootView, int finalIndex){
				this.rootView = rootView;
				this.finalIndex = finalIndex;
			}
			
			public int roundUp(int num, int divisor) {
				return (num + divisor - 1) / divisor;
			}
			
			@Override
		    protected void onPreExecute() {
		       
		    }

		    /**
		     * smsCost(0) and getDataDetails() run before the preferences are read, and their
		     * return values are not used here; every exception is swallowed, so a failed refresh
		     * simply shows whatever fields were filled.
		     */
		    @Override
		    protected Void doInBackground(Void... arg0) {
		    	try {
		    		SharedPreferences.Editor mEditor = sharedPrefs.edit();
		    		//Get Detailed Data for Voice and SMS costs
					MyTelecomObject.getInstance(rootView.getContext()).smsCost(0);  
		    		
		    		//Get Data Information
		    		MyTelecomObject.getInstance(rootView.getContext()).getDataDetails();
					
		    		// Java evaluates the fallback argument first, so getVoiceRaw runs even when
		    		// "totalDuration" is stored; the integer is divided by 60 as a float, so 150
		    		// gives 2.5, shown with the minutes label.
		    		voiceRaw = (float) sharedPrefs.getInt("totalDuration", MyTelecomObject.getInstance(rootView.getContext()).getVoiceRaw()) / 60;
		    		smsRaw = sharedPrefs.getInt("totalSmsCount", 0);
		    		
		    		// These fallbacks are also computed on every call; the stored floats win when
		    		// the keys exist.
		    		smsCost = sharedPrefs.getFloat("totalSmsCost", (float) MyTelecomObject.getInstance(rootView.getContext()).smsCost(0));
		    		dataRaw = sharedPrefs.getFloat("realDataCount", (float) MyTelecomObject.getInstance(rootView.getContext()).getDataDetails());
		    		// A negative data figure counts as no usage, giving 0 MB and 0 cost; otherwise
		    		// dataCost converts the amount into a cost.
		    		if(dataRaw >= 0){
		    			dataCost = (float) MyTelecomObject.getInstance(rootView.getContext()).dataCost(dataRaw);
		    		} else {
		    			dataRaw = 0;
		    			dataCost = 0;
		    		}
		    		double balanceAfterRecharge = sharedPrefs.getFloat("balanceafterrecharge", 0);
	
					// While "refreshdb" is true (its default), the voice cost is recomputed from
					// the minutes; otherwise the stored "totalCallCost" is used, and the
					// recomputed value is only its fallback.
					boolean refreshCalllog = sharedPrefs.getBoolean("refreshdb", true);
					if(refreshCalllog){
						voiceCost = MyTelecomObject.getInstance(rootView.getContext()).voiceCost(voiceRaw);
					} else {
						voiceCost = sharedPrefs.getFloat("totalCallCost", MyTelecomObject.getInstance(rootView.getContext()).voiceCost(voiceRaw));
					}
					
					// With no stored recharge figure (0) the balance stays 0; otherwise it is the
					// recharge amount minus the three costs, so 50 - 12.5 - 3 - 4.5 gives 30.
					if(balanceAfterRecharge == 0){
						balance = 0;
					} else {
						balance = (float) balanceAfterRecharge - voiceCost - smsCost - dataCost;
						
					}
					// A negative result is clamped to 0, so costs above the recharge amount never
					// show a negative balance.
					if(balance < 0){
						balance = 0;
					}
		    		
					mEditor.putFloat("totalBalance", balance);
					// "totalCost" is updated only while the balance is positive; it adds
					// "deductedamount" to the three costs, the same sum shown as spent on screen.
					if(balance > 0){
						mEditor.putFloat("totalCost", voiceCost+smsCost+dataCost+sharedPrefs.getFloat("deductedamount", 0));
					}
					mEditor.commit(); 
		    	} catch(Exception ex){
		    	}
		    	
		        return null;
		    }

		    /**
		     * If "recharged2" is set, updateData resets the display instead of showing figures;
		     * otherwise the balance, the charts and the six detail labels are written. Both paths
		     * end by swapping the progress container for the main content.
		     */
		    @Override
		    protected void onPostExecute(Void result) {  
		    	boolean setRecharged = sharedPrefs.getBoolean("recharged2", false);
	    		
	    		if(setRecharged){
	    			updateData(rootView);
	    		} else {
	    			// The count-up runs only for a positive balance; index 0 posts a timed count,
	    			// and later indexes set the final text at once.
	    			if(balance > 0){
	    				animateTextView(0, balance, rootView, finalIndex);
	    			}
			    	
			    	setUpCharts(rootView, voiceCost, smsCost, dataCost, finalIndex);

			    	// "#0.00" keeps two decimals and at least one integer digit, so 2.5 becomes
			    	// "2.50" and 0.456 becomes "0.46".
			    	DecimalFormat df = new DecimalFormat("#0.00");
			    	DecimalFormat df2 = new DecimalFormat("#0.00");
			    	TextView voiceDetail = (TextView) rootView.findViewById(R.id.voice_detail);
			    	voiceDetail.setText(df.format(voiceRaw) + " " + rootView.getContext().getResources().getString(R.string.string_minutes_short));
			    	TextView voiceBirr = (TextView) rootView.findViewById(R.id.voice_birr);
			    	voiceBirr.setText(df.format(voiceCost) + " " + rootView.getContext().getResources().getString(R.string.string_br_short));
			    	TextView smsDetail = (TextView) rootView.findViewById(R.id.sms_detail);
			    	smsDetail.setText(smsRaw + " " + rootView.getContext().getResources().getString(R.string.string_texts_short));
			    	TextView smsBirr = (TextView) rootView.findViewById(R.id.sms_birr);
			    	smsBirr.setText(df.format(smsCost) + " " + rootView.getContext().getResources().getString(R.string.string_br_short));
			    	TextView dataDetail = (TextView) rootView.findViewById(R.id.data_detail);
			    	dataDetail.setText(df.format(dataRaw) + " " + rootView.getContext().getResources().getString(R.string.string_mb_short));
			    	TextView dataBirr = (TextView) rootView.findViewById(R.id.data_birr);
			    	dataBirr.setText(df.format(dataCost) + " " + rootView.getContext().getResources().getString(R.string.string_br_short));
			    	TextView textView = (TextView) rootView.findViewById(R.id.spent_balance_amount);
			    	// Spent is the three costs plus "deductedamount"; 12.5 + 3 + 4.5 + 2 gives
			    	// "22.00" before the currency label.
			    	textView.setText(df.format(voiceCost+smsCost+dataCost+sharedPrefs.getFloat("deductedamount", 0)) + " " + rootView.getContext().getResources().getString(R.string.string_br_short));
			    	
			    	TextView textView2 = (TextView) rootView.findViewById(R.id.feature_title_1);
			    	textView2.setText(df2.format(balance));
	    		}
				// Swaps the loading indicator for the dashboard content; later refreshes repeat
				// the same visibility settings.
				LinearLayout progressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);
				progressContainer.setVisibility(View.GONE);
				LinearLayout bigLayoutContainer = (LinearLayout) rootView.findViewById(R.id.big_layout_container);
				bigLayoutContainer.setVisibility(View.VISIBLE);
		    }
		}
		
    	/**
    	 * Only when both "recharged2" and "termsagreed" are true does it call resetValues, zero
    	 * the labels and charts, clear the inputs, hide the notice and clear "recharged2", so the
    	 * reset runs once for each time the flag is set. Otherwise it only shows the recharge
    	 * notice when "anotherrecharged" is true, which is its default.
    	 */
    	@SuppressLint("NewApi")
		public void updateData(View rootView){
    		SharedPreferences.Editor mEditor = sharedPrefs.edit();
    		
    		boolean agreement = sharedPrefs.getBoolean("termsagreed", false);
    		boolean setRecharged = sharedPrefs.getBoolean("recharged2", false);

    		Log.d("myTelecom", "Agreement: " + agreement + " | Recharged2: " + setRecharged);
    		
			if(setRecharged && agreement){
				Log.d("myTelecom", "recharged true: canCancelAnimation - " + canCancelAnimation());
				
	    		MyTelecomObject.getInstance(rootView.getContext()).resetValues();
					
	    		// Checks the blinking balance text against the current "doanimate" flag again.
	    		animateTextView(rootView, 1);
				
	    		setUpCharts(rootView, 0, 0, 0, index);

		    	DecimalFormat df = new DecimalFormat("#0.00");
		    	TextView voiceDetail = (TextView) rootView.findViewById(R.id.voice_detail);
		    	voiceDetail.setText("0" + rootView.getContext().getResources().getString(R.string.string_minutes_short));
		    	TextView voiceBirr = (TextView) rootView.findViewById(R.id.voice_birr);
		    	voiceBirr.setText(df.format(0) + rootView.getContext().getResources().getString(R.string.string_br_short));
		    	TextView smsDetail = (TextView) rootView.findViewById(R.id.sms_detail);
		    	smsDetail.setText("0" + rootView.getContext().getResources().getString(R.string.string_texts_short));
		    	TextView smsBirr = (TextView) rootView.findViewById(R.id.sms_birr);
		    	smsBirr.setText(df.format(0) + rootView.getContext().getResources().getString(R.string.string_br_short));
		    	TextView dataDetail = (TextView) rootView.findViewById(R.id.data_detail);
		    	dataDetail.setText(df.format(0) + rootView.getContext().getResources().getString(R.string.string_mb_short));
		    	TextView dataBirr = (TextView) rootView.findViewById(R.id.data_birr);
		    	dataBirr.setText(df.format(0) + rootView.getContext().getResources().getString(R.string.string_br_short));
		    	
		    	EditText text1 = (EditText) rootView.findViewById(R.id.card_number);
                text1.setText("");
                
                EditText text2 = (EditText) rootView.findViewById(R.id.call_back_number);
                text2.setText("");
                
                EditText text3 = (EditText) rootView.findViewById(R.id.transfer_number);
                text3.setText("");
                
                EditText text4 = (EditText) rootView.findViewById(R.id.amount);
                // Refills the transfer amount with "5", the smallest amount checkPhoneNumber
                // accepts.
                text4.setText("5");
            
		    	LinearLayout noticeLayout = (LinearLayout) rootView.findViewById(R.id.recharge_notice_layout);
		    	noticeLayout.setVisibility(ViewGroup.GONE);
		    	noticeLayout.invalidate();
		    	ScrollView parentLayout = (ScrollView) rootView.findViewById(R.id.scroll_1);
		    	parentLayout.invalidate();
		    	rootView.invalidate();
		    	rootView.requestLayout();	
		    	
		    	// Clearing the flag means the next refresh shows live figures again instead of
		    	// resetting.
		    	mEditor.putBoolean("recharged2", false);
		    	mEditor.commit(); 
	    	} else {
	    		boolean anotherrecharged = sharedPrefs.getBoolean("anotherrecharged", true);
				if(anotherrecharged){
					LinearLayout noticeLayout = (LinearLayout) rootView.findViewById(R.id.recharge_notice_layout);
					noticeLayout.setVisibility(ViewGroup.VISIBLE);
				}
    			
	    	}
			// Both branches reach this point, so the dashboard content is shown even when nothing
			// was reset.
			LinearLayout progressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);
			progressContainer.setVisibility(View.GONE);
			
			LinearLayout bigLayoutContainer = (LinearLayout) rootView.findViewById(R.id.big_layout_container);
			bigLayoutContainer.setVisibility(View.VISIBLE);
    	}
    	
		/**
		 * True from API level 14 up; animateTextView calls animate().cancel() only when this
		 * holds.
		 */
		public static boolean canCancelAnimation() {
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
		    	return true;
		    } else {
		    	return false;
		    }
		}

		/**
		 * Rounds up to the next multiple of 0.5 by rounding 2x up to a whole number and halving
		 * it: 33.3 gives 0.5 * ceil(66.6) = 33.5, and 33.5 stays 33.5.
		 */
		public static float roundToHalf(float x){
		    return (float)(0.5*Math.ceil(2*x));
		}
		
		/**
		 * Turns three costs into rounded percentage shares and draws one two-slice ring per
		 * service: a coloured slice for the share and a grey slice for the rest of 100. With index
		 * 0 the rings animate to their goals over 1000 ms; otherwise the slices take the final
		 * values at once.
		 */
		public void setUpCharts(View rootView, double voiceCost, double smsCost, double dataCost, int index){
			double costSum = voiceCost+smsCost+dataCost;
			
			float voiceShare = roundToHalf((float)(voiceCost/costSum)*100);
			float smsShare = roundToHalf((float)(smsCost/costSum)*100);
			float dataShare = roundToHalf((float)(dataCost/costSum)*100);
			
			// The integer parts of the shares are summed; if the sum is over 100, one point is
			// taken from the first share, in the order voice, text, data, whose integer part
			// equals the largest, and if the sum is exactly 99 one point is added to it instead.
			// Equal costs give three shares of 33.5 with an integer sum of 99, so voice becomes
			// 34.5 and the labels read 34%, 33% and 33%.
			int totalSum = (int)voiceShare + (int)smsShare + (int)dataShare;
			int max3 = Math.max((int)voiceShare, Math.max((int)smsShare, (int)dataShare));
			// checking sum
			if(totalSum > 100){
				if((int)voiceShare == max3){
					voiceShare = voiceShare - 1;
				} else if((int)smsShare == max3){
					smsShare = smsShare - 1;
				} else if((int)dataShare == max3){
					dataShare = dataShare - 1;
				} 
			} else if(totalSum == 99){
				if((int)voiceShare == max3){
					voiceShare = voiceShare + 1;
				} else if((int)smsShare == max3){
					smsShare = smsShare + 1;
				} else if((int)dataShare == max3){
					dataShare = dataShare + 1;
				} 
			}
			//Pie Graph 1
			float share = 0;
			
			// Each ring is rebuilt from scratch: the old slices are removed, then a coloured slice
			// starting at 10 and a grey slice at 0 are added before the goals are set.
			PieGraph pg = (PieGraph) rootView.findViewById(R.id.graph_1);
			pg.setInnerCircleRatio(200);
			pg.removeSlices();
			
			PieSlice slice = new PieSlice();
			slice.setColor(Color.parseColor("#7F3EB6"));
			slice.setValue(10);
			pg.addSlice(slice);
    		
			PieSlice slice2 = new PieSlice();
			slice2.setColor(Color.parseColor("#DBE1E3"));
			slice2.setValue(0);
			pg.addSlice(slice2);
    		
			TextView textView = (TextView) rootView.findViewById(R.id.percent_1);
			// When the sum is 0, every share is 0/0 = NaN, which casts to 0. This guard keeps
			// share at 0, so every ring shows 0%.
			if(costSum != 0){
				share = voiceShare;
			}
			textView.setText(((int)share) + "%");
			
			// The grey goal fills the rest of the ring, so a share of 34.5 pairs with 65.5.
			slice.setGoalValue(share);
    		slice2.setGoalValue(100 - share);
			
			pg.setDuration(1000);
			pg.setInterpolator(new AccelerateDecelerateInterpolator());
			// Only index 0 animates, so the refreshes every 3 seconds after it do not replay the
			// animation.
			if(index == 0){
				pg.animateToGoalValues();
			} else {
	    		slice.setValue(share);
	    		slice2.setValue(100 - share);
			}
			
			//Pie Graph 2
			PieGraph pg1 = (PieGraph) rootView.findViewById(R.id.graph_2);
			// Same steps as the first ring, for the text share and percent_2.
			pg1.setInnerCircleRatio(200);
			pg1.removeSlices();
			
			slice = new PieSlice();
			slice.setColor(Color.parseColor("#D74D4B"));
			slice.setValue(10);
			pg1.addSlice(slice);
    		
			slice2 = new PieSlice();
			slice2.setColor(Color.parseColor("#DBE1E3"));
			slice2.setValue(0);
			pg1.addSlice(slice2);
			
			TextView textView1 = (TextView) rootView.findViewById(R.id.percent_2);
			if(costSum != 0){
				share = smsShare;
			}
			textView1.setText(((int)share) + "%");
			
			slice.setGoalValue(share);
    		slice2.setGoalValue(100 - share);
			
			pg1.setDuration(1000);
			pg1.setInterpolator(new AccelerateDecelerateInterpolator());
			if(index == 0){
				pg1.animateToGoalValues();
			} else {
	    		slice.setValue(share);
	    		slice2.setValue(100 - share);
			}
			
			//Pie Graph 3
			PieGraph pg2 = (PieGraph) rootView.findViewById(R.id.graph_3);
			// Same steps again, for the data share and percent_3.
			pg2.setInnerCircleRatio(200);
			pg2.removeSlices();
			
			slice = new PieSlice();
			slice.setColor(Color.parseColor("#FFC200"));
			slice.setValue(10);
			pg2.addSlice(slice);
    		
			slice2 = new PieSlice();
			slice2.setColor(Color.parseColor("#DBE1E3"));
			slice2.setValue(0);
			pg2.addSlice(slice2);
			
			TextView textView2 = (TextView) rootView.findViewById(R.id.percent_3);
			if(costSum != 0){
				share = dataShare;
			}
			textView2.setText(((int)share) + "%");
			
			slice.setGoalValue(share);
    		slice2.setGoalValue(100 - share);
			
			pg2.setDuration(1000);
			pg2.setInterpolator(new AccelerateDecelerateInterpolator());
			if(index == 0){
				pg2.animateToGoalValues();
			} else {
	    		slice.setValue(share);
	    		slice2.setValue(100 - share);
			}
		}
		
		/**
		 * Counts the balance text from initialValue to finalValue. With index 0 each step is
		 * posted to the handler with a growing delay, so the count slows down as it goes;
		 * otherwise every step is set at once, and the text ends on the final value written as a
		 * plain float string.
		 */
		public void animateTextView(float initialValue, float finalValue , View rootView, int index) {
		    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(0.8f);
		     
		    // start and end put the two bounds in order so the loop can count upward; a downward
		    // count is handled by subtracting the counter from initialValue.
		    final float start = Math.min(initialValue, finalValue);
		    final float end = Math.max(initialValue, finalValue);
		    final float difference = Math.abs(finalValue - initialValue);
		     
		    Handler handler = new Handler();
		    final TextView textView = (TextView) rootView.findViewById(R.id.feature_title_1);
		    
		    // The first step is the fractional part of finalValue and every later step is 1, so
		    // the count lands exactly on the final value. Example: 12.75 gives 0, 0.75, 1.75, …
		    // 12.75. A whole final value has no fractional part and steps by 1 from the start.
		    float countAddition = (float) (finalValue - Math.floor(finalValue));
		    if (countAddition == 0)
		    	countAddition = 1.00f;
		     
		    final DecimalFormat df2 = new DecimalFormat("#0.00");
		    for (float count = start; count <= end; count += countAddition) {
		    	// The delay in ms is the interpolated fraction times 5, rounded, times the current
		    	// count; at the last step the fraction is 1, so a final value of 12.75 is posted
		    	// at 5 * 12.75 = 63.75, cast to 63 ms.
		    	long time = (long) (Math.round(decelerateInterpolator.getInterpolation(count / difference) * 5) * count);
		         
		        final float finalCount;
		        // On a downward count the text shows initialValue minus the counter, so counting
		        // from 10 to 0 shows 10, 9 and so on down to 0.
		        if (initialValue > finalValue)
		            finalCount = initialValue - count;
		        else
		            finalCount = count;
		         
		        // After the first step the increment goes back to 1, so only the first step uses
		        // the fractional part.
		        if (count > start)
		            countAddition = 1.00f;
		         
		        // index is the refresh counter passed in, so only the first refresh after a resume
		        // posts the timed count.
		        if (index == 0){
		        	handler.postDelayed(new Runnable() {
		        		public void run() {
		        			textView.setText(df2.format(finalCount));
		        		}
			        }, time);
		        } else {
		        	textView.setText(finalCount+"");
		        }
		         
		    }
		}
		
		/**
		 * Dials "*804#" through ACTION_CALL, which needs the CALL_PHONE permission; the hash is
		 * percent-encoded so the tel: URI keeps it as part of the number instead of treating it as
		 * a fragment marker.
		 */
		public void checkBalance(){
			String encodedStar = Uri.encode("*");
			String encodedHash = Uri.encode("#");
			String phoneNumber = encodedStar + "804" + encodedHash;
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(callIntent);
		}

		/**
		 * Dials "*805*" followed by the card number and "#", so card 12345678901234 gives
		 * *805*12345678901234#, then stores the card number and sets "doanimate".
		 */
		public void topUp(String cardNumber){
			String encodedStar = Uri.encode("*");
			String encodedHash = Uri.encode("#");
			String phoneNumber = encodedStar + "805" + encodedStar + cardNumber + encodedHash;
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(callIntent);
			
			SharedPreferences.Editor mEditor = sharedPrefs.edit();
			
			mEditor.putString("cardnumber", cardNumber);
			mEditor.putBoolean("doanimate", true);
			mEditor.commit();
			
			// Starts the blinking at once on the current view, using the "doanimate" value just
			// committed.
			animateTextView(mainView, 0);
		}
		
		/**
		 * While "doanimate" is true, the balance text blinks with a 600 ms alpha fade from 0 to 1,
		 * reversed and repeated without end after a 100 ms offset. When it is false, the view
		 * animation is cancelled and, from API 14 up, so is any property animation.
		 */
		@SuppressLint("NewApi")
		public void animateTextView(View rootView, int index){
			TextView balanceTextView = (TextView) rootView.findViewById(R.id.feature_title_1);
			
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            Animation anim2 = new AlphaAnimation(0.0f, 1.0f);
            
            boolean doAnimate = sharedPrefs.getBoolean("doanimate", false);
            if(doAnimate){
            	 anim.setDuration(600); //You can manage the blinking time with this parameter
                 anim.setStartOffset(100);
                 anim.setRepeatMode(Animation.REVERSE);
                 anim.setRepeatCount(AlphaAnimation.INFINITE);
                 balanceTextView.startAnimation(anim);
                 
                 Log.d("myTelecom", "Animation Started");
            } else {
            	anim.cancel();
            	balanceTextView.clearAnimation();
            	
            	if(canCancelAnimation()){
            		balanceTextView.animate().cancel();
            	}
            	
            	Log.d("myTelecom", "Animation Cancelled");
            }
             
		}
		
		/**
		 * Dials "*807*", the number and "#", so 0123456789 gives *807*0123456789#.
		 */
		public void callMeBack(String number){
			String encodedStar = Uri.encode("*");
			String encodedHash = Uri.encode("#");
			String phoneNumber = encodedStar + "807" + encodedStar + number + encodedHash;
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(callIntent);
		}
		
		/**
		 * Dials "*806*", the number, "*", the amount and "#", so 0123456789 with 10 gives
		 * *806*0123456789*10#.
		 */
		public void balanceTransfer(String number, String amount){
			String encodedStar = Uri.encode("*");
			String encodedHash = Uri.encode("#");
			String phoneNumber = encodedStar + "806" + encodedStar + number + encodedStar + amount + encodedHash;
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(callIntent);
		}

		/**
		 * Toast.LENGTH_LONG gives a long toast; any other value gives a short one.
		 */
		public void showToast(View mainView, String message, int length){
				// Inflates toast_layout with the caution icon and the message and shows it centred
				// vertically on the screen.
				lInflater = LayoutInflater.from(mainView.getContext());
				View layout = lInflater.inflate(R.layout.toast_layout,(ViewGroup) mainView.findViewById(R.id.toast_layout_root));

				// Setting the ImageView
		        ImageView image = (ImageView) layout.findViewById(R.id.image);
		        image.setImageResource(R.drawable.caution);
		        
		        // Setting the text
		        TextView text = (TextView) layout.findViewById(R.id.text);
		        text.setText(message);
		        
		        Toast toast = new Toast(mainView.getContext().getApplicationContext());
		        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		        if(length == Toast.LENGTH_LONG){
		        	toast.setDuration(Toast.LENGTH_LONG);
		        } else {
		        	toast.setDuration(Toast.LENGTH_SHORT);
		        }
		        toast.setView(layout);
		        toast.show();
		}
		
		/**
		 * Accepts exactly 14 characters as a card number; any other length, an empty field
		 * included, shows the warning toast and dials nothing.
		 */
		public void checkCardNumber() {
			EditText cardNumber = ((EditText) mainView.findViewById(R.id.card_number));
			String cardNumberString = cardNumber.getText().toString();
			
			if(cardNumberString.length() == 14){
				topUp(cardNumberString);
			} else {
				showToast(mainView, getResources().getString(R.string.warning_check_card_number) , Toast.LENGTH_LONG);
			}
		}
		
		/**
		 * buttonIndex 0 reads the call-back field and calls callMeBack; 1 reads the transfer field
		 * and also needs an amount. The number must be exactly 10 characters, the form
		 * showSelectedNumber produces.
		 */
		public void checkPhoneNumber(int buttonIndex){
			EditText phoneNumberField = null;
			if(buttonIndex == 0){
				phoneNumberField = ((EditText) mainView.findViewById(R.id.call_back_number));
			} else {
				phoneNumberField = ((EditText) mainView.findViewById(R.id.transfer_number));
			}
			
			String phoneNumberString = phoneNumberField.getText().toString();
			
			if(phoneNumberString.length() == 10){
				if(buttonIndex == 1){
					int amount = 0;
					EditText amountsField = ((EditText) mainView.findViewById(R.id.amount));
					// An empty amount field counts as 0, so it fails the minimum below.
					if(amountsField.getText().toString().compareTo("") != 0){
						amount = Integer.parseInt(amountsField.getText().toString());
					}
					// Amounts under 5 are refused with a warning, and the field is reset to 5; the
					// field text itself, not the parsed integer, goes into the dial string.
					if(amount >= 5){
						balanceTransfer(phoneNumberString, amountsField.getText().toString());
					} else {
						showToast(mainView, getResources().getString(R.string.warning_less_than_5_br) , Toast.LENGTH_LONG);
						amountsField.setText("5");
					}
				} else {
					callMeBack(phoneNumberString);
				}
			} else {
				showToast(mainView, getResources().getString(R.string.warning_proper_number) , Toast.LENGTH_LONG);
			}
		}
		
		/**
		 * Remembers which button asked, then opens the phone-number picker with request code 1;
		 * the pick arrives in onActivityResult.
		 */
		public void getPhoneNumber(View v) {
			
			this.contactButton = v;
			
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(Phone.CONTENT_TYPE);
			startActivityForResult(intent, 1);
	}

		/**
		 * Handles a picked phone row: it queries the number, name and type in that column order,
		 * stores the name and number in the fields and passes them to showSelectedNumber. A null
		 * intent or URI does nothing, and the cursor is closed in finally.
		 */
		@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			if(data != null){
				Uri uri = data.getData();

		        if (uri != null) {
		        	
		        	Cursor c = null;
		            try{ 
		                c = mainView.getContext().getApplicationContext().getContentResolver().query(uri, new String[]{
		                   ContactsContract.CommonDataKinds.Phone.NUMBER,  
		                   ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		                   ContactsContract.CommonDataKinds.Phone.TYPE },
		                   null, null, null);

		                // moveToFirst is false for an empty result, which leaves contactName,
		                // contactNumber and both fields unchanged.
		                if (c != null && c.moveToFirst()) {
		                    String number = c.getString(0);
		                    int type = c.getInt(2);
		                    String name = c.getString(1);
		                    contactName = c.getString(1);
		                    contactNumber = c.getString(0);
		                    showSelectedNumber(type, number, name);
		                }
		            } finally {
		                if (c != null) {
		                    c.close();
		                }
		            }

		        }
			}
	    }

	    /**
	     * Works on contactNumber, set just before in onActivityResult, and writes it into the
	     * call-back field when the tapped button is tagged "number1" and into the transfer field
	     * otherwise, with the same clean-up in both branches.
	     */
	    public void showSelectedNumber(int type, String number, String name) {
			if(contactButton.getContentDescription().toString().compareTo("number1") == 0){
				EditText editText = ((EditText) mainView.findViewById(R.id.call_back_number));
				String tempString = contactNumber.replace("[*]", "").replace("-", "").replace(" ", "").replace("+", "");
				// Keeps the last 8 characters and prefixes "09", giving 10 characters to
				// satisfy the length check in checkPhoneNumber. Example: "+12 34-567-8901" becomes
				// "12345678901", then "0945678901". A number of fewer than 8 characters is kept as
				// it is.
				tempString = (tempString.length() < 8) ? tempString : "09" + (tempString.substring(tempString.length()-8, tempString.length()));
				editText.setText(tempString);
			} else {
				EditText editText = ((EditText) mainView.findViewById(R.id.transfer_number));
				String tempString = contactNumber.replace("[*]", "").replace("-", "").replace(" ", "").replace("+", "");
				tempString = (tempString.length() < 8) ? tempString : "09" + (tempString.substring(tempString.length()-8, tempString.length()));
				editText.setText(tempString);
			}
	        
	    }

		
	}
	
	/**
	 * Shows the stored 1-based header choice in image_features; the default 16 gives sample_16,
	 * and a value outside 1..17 leaves the image the layout set.
	 */
	public static void setHeaderImage(View rootView){
		int currentHeader = sharedPrefs.getInt("headerImage", 16);
		ImageView settingsHeaderView = (ImageView) rootView.findViewById(R.id.image_features);
		for(int i = 0; i < headerImages.length; i++){
			if(currentHeader == i+1){
				settingsHeaderView.setImageResource(headerImages[i]);
			}
		}
	}

	/**
	 * Builds a vertical list from the asset file files/<fileName>.txt: each title line becomes an
	 * icon-and-title header with a white 2 dp rule under it, and each other line becomes a row
	 * with the contact text and a call button. A spacer goes between sections and after the last
	 * one.
	 */
	public static LinearLayout readFile(String fileName, View rootView, Activity activity){
		LinearLayout parentLayout = new LinearLayout(rootView.getContext());
		
		parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    
	    parentLayout.setOrientation(LinearLayout.VERTICAL);
	    
	    LinearLayout titleHolder;
	    RobotoTextView titleTitle;
	    ImageView titleIcon;
	    LinearLayout dummyHolder;
	    
	    boolean isTitle = false;
	    boolean isContact = false;
	    
	    int index = 0;
	    
	    try {
	    	
	    	// The list fragments call this from doInBackground, so the file is read and the views
	    	// are built on a worker thread.
	    	InputStream is = rootView.getContext().getAssets().open("files/" + fileName + ".txt");
	    	Scanner sc = new Scanner(is);
	    	
	        while(sc.hasNextLine()){
	        	String currentLine = sc.nextLine();	
			    
	        	// Lines starting with '#' are section titles, the rest are contacts
	        	if(currentLine.indexOf('#') == 0){
	        		isTitle = true;
	        		isContact = false;
	        	} else {
	        		isContact = true;
	        		isTitle = false;
	        	}

	        	if(isTitle == true){
	        		
	        		titleHolder = (LinearLayout) LayoutInflater.from(rootView.getContext()).inflate(R.layout.linearlayout_title_holder, null);
	    			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, rootView.getContext().getResources().getDisplayMetrics());
	    			titleHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	    			titleHolder.setGravity(Gravity.CENTER_VERTICAL);
	    			
	    			titleIcon = (ImageView) LayoutInflater.from(rootView.getContext()).inflate(R.layout.imageview_title_icon, null);
	    			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, rootView.getContext().getResources().getDisplayMetrics());
	    			titleIcon.setLayoutParams(new ViewGroup.LayoutParams(height,height));
	    			
	    			
	    			titleTitle = (RobotoTextView) LayoutInflater.from(rootView.getContext()).inflate(R.layout.textview_title_title, null);
	    			
	    			dummyHolder = (LinearLayout) LayoutInflater.from(rootView.getContext()).inflate(R.layout.linearlayout_title_dummy, null);
	    			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, rootView.getContext().getResources().getDisplayMetrics());
	    			dummyHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	    			dummyHolder.setBackgroundColor(Color.WHITE);
	    			
	    			// A title line has the form #<local title>$<English title>; the icon always
	    			// comes from the English part and only the text shown depends on lang, so
	    			// "#X$Banks" shows "Banks" in en and "X" otherwise, both with the bank icon.
	    			if(lang.compareTo("en") == 0){
	    				setTitleIcon(titleIcon, currentLine.substring(currentLine.indexOf("$") + 1, currentLine.length()));
	    				titleTitle.setText(currentLine.substring(currentLine.indexOf("$") + 1, currentLine.length()));
	    			} else {
	    				setTitleIcon(titleIcon, currentLine.substring(currentLine.indexOf("$") + 1, currentLine.length()));
	    				titleTitle.setText(currentLine.substring(1, currentLine.indexOf("$")));
	    			}
	    			titleHolder.addView(titleIcon);
	    			titleHolder.addView(titleTitle);
	    			
	    			parentLayout.setGravity(Gravity.CENTER_VERTICAL);
	    			
	    			// index counts sections, so no spacer comes before the first title.
	    			if(index != 0){
	    				View spacer = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_separator, null);
					    spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
					    parentLayout.addView(spacer);
	    			}
	    			
	    			parentLayout.addView(titleHolder);
	    			parentLayout.addView(dummyHolder);
	    			
	    			index++;
	        	} else if(isContact == true){
	        		
	        		LinearLayout contactHolder = (LinearLayout) LayoutInflater.from(rootView.getContext()).inflate(R.layout.linearlayout_contact_holder, null);
	        		
	    			contactHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, rootView.getContext().getResources().getDisplayMetrics());
	    			
		    		contactHolder.setPadding(height,height,height, 0);
	    			
	    			RobotoTextView contactTitle = (RobotoTextView) LayoutInflater.from(rootView.getContext()).inflate(R.layout.textview_contact_title, null);
	    			contactTitle.setLayoutParams(new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
	    			
	    			// A contact line has the form <local name>#<English name>#<number>: the last
	    			// '#' splits off the number and the first '#' splits the two names, so
	    			// "A#B#123" shows "B" above 123 in en and "A" above 123 otherwise.
	    			int tempIndex = currentLine.lastIndexOf("#");
	    			String tempContact = currentLine.substring(0, tempIndex);
	    			String tempNumber = currentLine.substring(tempIndex + 1, currentLine.length());
	    			if(lang.compareTo("en") == 0){
	    				contactTitle.setText(Html.fromHtml("<big>" + tempContact.substring(tempContact.indexOf("#") + 1, tempContact.length()) + "</big><br/>" + tempNumber));
	    			} else {
	    				
	    				contactTitle.setText(Html.fromHtml("<big>" + tempContact.substring(0, tempContact.indexOf("#")) + "</big><br/>" + tempNumber));
	    			}
	 
	    			RobotoButton contactButton = (RobotoButton) LayoutInflater.from(rootView.getContext()).inflate(R.layout.imagebutton_contact_button, null);
	    			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, rootView.getContext().getResources().getDisplayMetrics());
	    			contactButton.setLayoutParams(new TableLayout.LayoutParams(0, height, 0.8f));
	    			
	    			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, rootView.getContext().getResources().getDisplayMetrics());
	    			contactButton.setPadding(height,height,height,height);
	    			// The row's button hands tempNumber and the given activity to MyClickListener.
	    			contactButton.setOnClickListener(new MyClickListener(tempNumber, activity));
	    			contactHolder.addView(contactTitle);
	    			
	    			View separator = new View(rootView.getContext());
	    			separator.setLayoutParams(new TableLayout.LayoutParams(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, rootView.getContext().getResources().getDisplayMetrics())), ViewGroup.LayoutParams.MATCH_PARENT, 0.97f));
	    			contactHolder.addView(separator);
	    			
	    			contactHolder.addView(contactButton);
	    			parentLayout.addView(contactHolder);
	    			
	        	}
	        }
	        sc.close();

	        // A closing spacer follows the last row; its height of 20 is in raw pixels, unlike the
	        // dp-converted sizes above.
	        View spacer = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_separator, null);
		    spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
		    parentLayout.addView(spacer);

	        return parentLayout;
	    } catch (IOException e) {
	    }
	    
		// Reached when the asset cannot be opened; the layout is returned with no rows.
		return parentLayout;	
	}
	
	/**
	 * Picks the section icon by exact, case-sensitive English title, so these strings must match
	 * the asset files letter for letter; any other title gets the banks icon.
	 */
	public static void setTitleIcon(ImageView view, String title){
		
		
		if(title.compareTo("Hospitals") == 0){
			view.setImageResource(R.drawable.emergency_hospital);
		} else if(title.compareTo("Police") == 0){
			view.setImageResource(R.drawable.emergency_police);
		} else if(title.compareTo("Fire Birgade") == 0){
			view.setImageResource(R.drawable.emergency_fire);
		} else if(title.compareTo("Banks") == 0){
			view.setImageResource(R.drawable.important_banks);
		} else if(title.compareTo("Insurance Companies") == 0){
			view.setImageResource(R.drawable.important_insurance);
		} else if(title.compareTo("Airlines") == 0){
			view.setImageResource(R.drawable.important_airlines);
		} else if(title.compareTo("Mass Media") == 0){
			view.setImageResource(R.drawable.important_mass_media);
		} else if(title.compareTo("Theatre and Cinema") == 0){
			view.setImageResource(R.drawable.important_theatre);
		} else {
			view.setImageResource(R.drawable.important_banks);
		}
	}
	
	/**
	 * Help screen: its buttons call the customer service or developer number, send the developer a
	 * text or an e-mail, or open one of three configured URLs, all started from mainView's
	 * context.
	 */
	public static class HelpFragment extends Fragment {
		
		View mainView;
		Activity activity;
		
		public HelpFragment(){
			
		}
		
		public HelpFragment(Activity act){
			activity = act;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_help, container, false);
			
			MainActivity.setHeaderImage(rootView);
	        
	        Button callButton = (Button) rootView.findViewById(R.id.customer_service_call_button);
	        callButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					callCustomerService(0);
				}
			});
	        
	        ImageButton callButton2 = (ImageButton) rootView.findViewById(R.id.developer_call_button);
	        callButton2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					callCustomerService(1);
				}
			});
	        
	        ImageButton textButton = (ImageButton) rootView.findViewById(R.id.developer_text_button);
	        textButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					textDeveloper(0);
				}
			});
	        
	        ImageButton emailButton = (ImageButton) rootView.findViewById(R.id.developer_email_button);
	        emailButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					textDeveloper(1);
				}
			});
	        
	        ImageButton facebookButton = (ImageButton) rootView.findViewById(R.id.facebook_button);
	        facebookButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					openUrl(1);
				}
			});
	        
	        ImageButton twitterButton = (ImageButton) rootView.findViewById(R.id.twitter_button);
	        twitterButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					openUrl(2);
				}
			});
	        

	        ImageButton gplusButton = (ImageButton) rootView.findViewById(R.id.gplus_button);
	        gplusButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					openUrl(3);
				}
			});
	        
	        mainView = rootView;
			return rootView;
		}
		
		/**
		 * callee 0 dials customer_service_number and any other value dials developer_number, both
		 * through ACTION_CALL.
		 */
		public void callCustomerService(int callee) {
			
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			if(callee == 0){
				callIntent.setData(Uri.parse("tel:" + mainView.getContext().getResources().getString(R.string.customer_service_number)));
			} else {
				callIntent.setData(Uri.parse("tel:" + mainView.getContext().getResources().getString(R.string.developer_number)));
			}

			mainView.getContext().startActivity(callIntent);
		}
		
		/**
		 * index 0 opens a text compose screen through an smsto: URI; any other value opens an
		 * e-mail compose screen through mailto:, with a subject extra under the plain key
		 * "subject".
		 */
		public void textDeveloper(int index){
			Intent textIntent = new Intent(Intent.ACTION_SENDTO);
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			
			if(index == 0){
				textIntent.setData(Uri.parse("smsto:" + mainView.getContext().getResources().getString(R.string.developer_number)));
				mainView.getContext().startActivity(textIntent);
			} else {
				emailIntent.setData(Uri.parse("mailto:" + mainView.getContext().getResources().getString(R.string.developer_email)));
				emailIntent.putExtra("subject", "About myTelecom");
				mainView.getContext().startActivity(emailIntent);
			}
			
		}
		
		/**
		 * urlId 1 and 2 pick the first two URL resources; any other value falls through to the
		 * third.
		 */
		public void openUrl(int urlId){
			Intent urlIntent = new Intent(android.content.Intent.ACTION_VIEW);
			
	        urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
	        if(urlId == 1){
	        	urlIntent.setData(Uri.parse(mainView.getContext().getResources().getString(R.string.app_facebook_url)));
	        } else if(urlId == 2){
	        	urlIntent.setData(Uri.parse(mainView.getContext().getResources().getString(R.string.app_twitter_url)));
	        } else {
	        	urlIntent.setData(Uri.parse(mainView.getContext().getResources().getString(R.string.app_google_plus_url)));
	        }
	        mainView.getContext().startActivity(urlIntent);
		}
		
	}
	
	/**
	 * Shows the "important" contact list: the view is returned at once with its waiting indicator,
	 * and AsyncTasker builds the list off the main thread and then swaps it in.
	 */
	public static class ImportantFragment extends Fragment {
		
		View mainView;
		Activity activity;
		
		public ImportantFragment(){
			
		}
		
		public ImportantFragment(Activity act){
			activity = act;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_important, container, false);
			
			MainActivity.setHeaderImage(rootView);
			
			AsyncTasker asyncTasker = new AsyncTasker(rootView);
			asyncTasker.execute();
	        
	        mainView = rootView;
			return rootView;
		}
		
		private class AsyncTasker extends AsyncTask<Void, Void, Void> {
			
			View rootView;
			LinearLayout parentLayout;
			
			public AsyncTasker(View rootView){
				this.rootView = rootView;
			}
			
			@Override
		    protected void onPreExecute() {
		       
		    }

		    @Override
		    protected Void doInBackground(Void... arg0) {
		    	
		    	// The name selects files/important.txt in the assets; the activity passed in is
		    	// the one given to the constructor.
		    	parentLayout = readFile("important", rootView, activity);
		    	
		        return null;
		    }

		    /**
		     * Runs on the main thread: it removes the progress bar and its caption from
		     * home_parent_content and appends the built list in their place.
		     */
		    @Override
		    protected void onPostExecute(Void result) { 
		        LinearLayout parentLayout1 = (LinearLayout) rootView.findViewById(R.id.home_parent_content);
				ProgressBar waitingImage = (ProgressBar) rootView.findViewById(R.id.waiting_image);
				parentLayout1.removeView(waitingImage);
				TextView textView = (TextView) rootView.findViewById(R.id.waiting_image_text);
				parentLayout1.removeView(textView);
		        parentLayout1.addView(parentLayout);
		    }
		}
		
	}
	
	/**
	 * Same structure as ImportantFragment, but reads the "emergency" asset file.
	 */
	public static class EmergencyFragment extends Fragment {
		
		View mainView;
		Activity activity;
		
		public EmergencyFragment(){
			
		}
		
		public EmergencyFragment(Activity act){
			activity = act;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_emergency, container, false);
			
			MainActivity.setHeaderImage(rootView);
			
			AsyncTasker asyncTasker = new AsyncTasker(rootView);
			asyncTasker.execute();

	        mainView = rootView;
			return rootView;
		}
		
		private class AsyncTasker extends AsyncTask<Void, Void, Void> {
			
			View rootView;
			LinearLayout parentLayout;
			
			public AsyncTasker(View rootView){
				this.rootView = rootView;
			}
			
			@Override
		    protected void onPreExecute() {
		       
		    }

		    @Override
		    protected Void doInBackground(Void... arg0) {
		    	
		    	parentLayout = readFile("emergency", rootView, activity);
		    	
		        return null;
		    }

		    @Override
		    protected void onPostExecute(Void result) { 
		        LinearLayout parentLayout1 = (LinearLayout) rootView.findViewById(R.id.home_parent_content);
				ProgressBar waitingImage = (ProgressBar) rootView.findViewById(R.id.waiting_image);
				parentLayout1.removeView(waitingImage);
				TextView textView = (TextView) rootView.findViewById(R.id.waiting_image_text);
				parentLayout1.removeView(textView);
		        parentLayout1.addView(parentLayout);
		    }
		}
		
	}
	
	/**
	 * Settings screen with language toggles, a header picker, time-style toggles and two
	 * notification toggles, each of which writes one preference when clicked. The radio groups
	 * share a listener that does nothing, so each toggle's click listener is what stores the
	 * choice.
	 */
	public static class SettingsFragment extends Fragment {
		
		View mainView;
		Activity activity;
		
		public SettingsFragment(){
			
		}
		
		public SettingsFragment(Activity act){
			activity = act;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
			
			MainActivity.setHeaderImage(rootView);
			
			OnCheckedChangeListener ToggleListener =  new RadioGroup.OnCheckedChangeListener() {
		        public void onCheckedChanged(RadioGroup group, int checkedId) {
		         // checkedId is the RadioButton selected
		        }
			};
			
			//ToggleButton 1
			RadioGroup radioGroup1 = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
			radioGroup1.setOnCheckedChangeListener(ToggleListener);
			
			ToggleButton toggle1 = (ToggleButton) rootView.findViewById(R.id.radio0);
			// A language toggle is checked when lang matches it; a tap calls changeLocale, which
			// restarts the activity only if the language actually changes.
			if(lang.compareTo("am") == 0){
				toggle1.setChecked(true);
			} else {
				toggle1.setChecked(false);
			}
			toggle1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					changeLocale("am");
				}
			});
	        
	        ToggleButton toggle2 = (ToggleButton) rootView.findViewById(R.id.radio1);
	        if(lang.compareTo("en") == 0){
				toggle2.setChecked(true);
			} else {
				toggle2.setChecked(false);
			}
	        toggle2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					changeLocale("en");
				}
			});
			
	        int i;
	        // j copies i so that each listener keeps its own index; the stored header value is j +
	        // 1.
	        for (i=0; i<headerButtons.length; i++) {
	        	final int j = i;
                ImageButton headerButton = (ImageButton) rootView.findViewById(headerButtons[i]);
                headerButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						changeHeader(j+1 , view);
					}
				});
	        } 
	        
	        mainView = rootView;
	        
	        // Needs mainView, set just above, to dim every header button and highlight the saved
	        // one.
	        setButtonAlpha();
            
            final HorizontalScrollView hsv = (HorizontalScrollView)rootView.findViewById(R.id.scroll_view);
            hsv.post(new Runnable() {        
                @Override
                public void run() {
                }
            });
	        
	        
            // Builds 24 labels, one per slot i: the prefix comes from the 6-hour band of i (0-5,
            // 6-11, 12-17, 18-23), the hour is written on a 12-hour face with two digits, with 0
            // and 12 shown as 12, and the minutes are the current ones. At minute 7, slot 13 gives
            // the time_evening prefix, "01:07" and then the time_text string.
            String[] ethiopianTimes = new String[24];
            
            for(i = 0; i < 24; i++){
            	String prefix = "";
            	
            	if((i >= 0 && i < 6)){
            		prefix = rootView.getResources().getString(R.string.time_morning);
                } else if((i >= 6 && i < 12)){
                	prefix = rootView.getResources().getString(R.string.time_afternoon);
                } else if((i >= 12 && i < 18)){
                	prefix = rootView.getResources().getString(R.string.time_evening);
                } else {
                	prefix = rootView.getResources().getString(R.string.time_night);
                }
            	
            	String time = "";
            	if(i == 0 || i == 12){
            		time = "12";
            	} else if(i > 0 && i < 12){
            		time = i + "";
            	} else {
            		time = (i-12) + "";
            	}
            	
            	java.util.Calendar calendar
                = java.util.Calendar.getInstance();
            	
            	if(time.length() < 2){
            		time = "0" + time;
            	}
            	
            	// The minutes are read again for each slot, so all 24 labels carry the current
            	// minute.
            	String minutes = calendar.getTime().getMinutes() + "";
            	if(minutes.length() < 2){
            		minutes = "0" + minutes;
            	}
            	ethiopianTimes[i] = prefix + " " + time + ":" + minutes +  " " + rootView.getResources().getString(R.string.time_text);
            }
            
	            // The first toggle shows the slot for ethiopianIndex of the current hour and the
	            // second shows the slot equal to the current hour; at 14:05 the first shows slot 8
	            // (time_afternoon, "08:05") and the second slot 14 (time_evening, "02:05").
	            toggle1 = (ToggleButton) rootView.findViewById(R.id.radio02);
			    toggle1.setText(ethiopianTimes[getPosition(rootView, 0)]);
	        	toggle1.setTextOn(ethiopianTimes[getPosition(rootView, 0)]);
	        	toggle1.setTextOff(ethiopianTimes[getPosition(rootView, 0)]);
	        	toggle2 = (ToggleButton) rootView.findViewById(R.id.radio12);
	        	toggle2.setText(ethiopianTimes[getPosition(rootView, 1)]);
	        	toggle2.setTextOn(ethiopianTimes[getPosition(rootView, 1)]);
			    toggle2.setTextOff(ethiopianTimes[getPosition(rootView, 1)]);
	        	
            RadioGroup radioGroup12 = (RadioGroup) rootView.findViewById(R.id.radioGroup12);
            radioGroup12.setOnCheckedChangeListener(ToggleListener);
            
            // "timestyle" 0, the default, checks the first toggle and 1 checks the second; any
            // other value leaves both unchecked.
            if(sharedPrefs.getInt("timestyle", 0) == 0){
                toggle1.setChecked(true);
            } else {
            	toggle1.setChecked(false);
            }
            toggle1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					changeTimeStyle(0);
				}
			});
            
            if(sharedPrefs.getInt("timestyle", 0) == 1){
                toggle2.setChecked(true);
            } else {
            	toggle2.setChecked(false);
            }
            toggle2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					changeTimeStyle(1);
				}
			});
			
			ToggleButton balance_toggle1 = (ToggleButton) rootView.findViewById(R.id.notification_1_toggle_1);
	        ToggleButton balance_toggle2 = (ToggleButton) rootView.findViewById(R.id.notification_1_toggle_2);
	        
	        ToggleButton callback_toggle1 = (ToggleButton) rootView.findViewById(R.id.notification_2_toggle_1);
	        ToggleButton callback_toggle2 = (ToggleButton) rootView.findViewById(R.id.notification_2_toggle_2);
			
	        RadioGroup notification_group_1 = (RadioGroup) rootView.findViewById(R.id.notification_group_1);
	        notification_group_1.setOnCheckedChangeListener(ToggleListener);
            
            // "lowbalancenotification" defaults to true; both toggles of the pair are set from
            // that one value, so exactly one is checked.
            if(sharedPrefs.getBoolean("lowbalancenotification", true)){
                balance_toggle1.setChecked(true);
            } else {
            	balance_toggle1.setChecked(false);
            }
            balance_toggle1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setBalanceNotification(true);
				}
			});
            
            if(!sharedPrefs.getBoolean("lowbalancenotification", true)){
                balance_toggle2.setChecked(true);
            } else {
            	balance_toggle2.setChecked(false);
            }
            balance_toggle2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setBalanceNotification(false);
				}
			});
            
            
            RadioGroup notification_group_2 = (RadioGroup) rootView.findViewById(R.id.notification_group_2);
            notification_group_2.setOnCheckedChangeListener(ToggleListener);
            
             
            // Same pattern for "callbacknotification": the first toggle shows true and the second
            // shows false.
            if(sharedPrefs.getBoolean("callbacknotification", true)){
                callback_toggle1.setChecked(true);
            } else {
            	callback_toggle1.setChecked(false);
            }
            callback_toggle1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setCallbackNotification(true);
				}
			});
            
            if(!sharedPrefs.getBoolean("callbacknotification", true)){
                callback_toggle2.setChecked(true);
            } else {
            	callback_toggle2.setChecked(false);
            }
            callback_toggle2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setCallbackNotification(false);
				}
			});
            
	        
			return rootView;
		}
		
		/**
		 * Each of these setters commits one key synchronously, so the value is on disk before the
		 * click handler returns.
		 */
		public void setBalanceNotification(boolean result){
			SharedPreferences.Editor mEditor = sharedPrefs.edit();
			mEditor.putBoolean("lowbalancenotification", result);
			mEditor.commit();
		}
		
		public void setGSetting(boolean result){
			SharedPreferences.Editor mEditor = sharedPrefs.edit();
			mEditor.putBoolean("g", result);
			mEditor.commit();
		}
		
		public void setCallbackNotification(boolean result){
			SharedPreferences.Editor mEditor = sharedPrefs.edit();
			mEditor.putBoolean("callbacknotification", result);
			mEditor.commit();
		}
		
		/**
		 * Stores the tapped toggle's index, 0 or 1, as "timestyle".
		 */
		public void changeTimeStyle(int index){
			SharedPreferences.Editor mEditor = sharedPrefs.edit();
			mEditor.putInt("timestyle", index);
			mEditor.commit();
		}
		
		/**
		 * index 0 passes the current hour through ethiopianIndex; any other index returns the
		 * 24-hour value (0-23) unchanged.
		 */
		public int getPosition(View v, int index){
			java.util.Calendar calendar
            = java.util.Calendar.getInstance();
			if(index == 0){
				int hour = calendar.getTime().getHours();
				int amPm = calendar.get(java.util.Calendar.AM_PM);
				return ethiopianIndex(hour, amPm);
			} else {
				return calendar.getTime().getHours();
			}
		}
		
		/**
		 * Shifts a 24-hour value by six hours: 6-23 map to 0-17, 0 maps to 18 and 1-5 map to
		 * 19-23, so 14 gives 8 and 3 gives 21; any other input comes back unchanged.
		 */
		public int ethiopianIndex(int hour, int am_pm){
			if(hour == 0){
				return 18;
			} else if(hour >= 6 && hour <= 23){
				return hour - 6;
			} else {
				if(hour >= 1 && hour <= 5){
					return hour + 18;
				} 
			}
			return hour;
		}
		
		/**
		 * index is 1-based: it is saved as "headerImage" and shown from headerImages[index - 1],
		 * all buttons are dimmed and the tapped one is made fully opaque again, then a broadcast
		 * with action "UpdateMeOnHeaderChange" is sent.
		 */
		@SuppressLint("NewApi")
		public void changeHeader(int index, View button){
			SharedPreferences.Editor mEditor = sharedPrefs.edit();
			ImageView settingsHeaderView = (ImageView) mainView.findViewById(R.id.image_features);
			mEditor.putInt("headerImage", index);
			mEditor.commit();
			settingsHeaderView.setImageResource(headerImages[index-1]);
			changeAlphaAll();
			button.setAlpha(1f);
			mainView.getContext().sendBroadcast(new Intent("UpdateMeOnHeaderChange"));
		}
		
		/**
		 * Dims all seventeen header buttons to 30% opacity; callers then bring the chosen one back
		 * to full opacity.
		 */
		@SuppressLint("NewApi")
		public void changeAlphaAll(){
			int i;
	        for (i=0; i<headerButtons.length; i++) {
                ImageButton headerButton = (ImageButton) mainView.findViewById(headerButtons[i]);
                headerButton.setAlpha(0.3f);
	        }  	
		}
		
		/**
		 * Dims every button, then brings the one matching the stored header (default 16) back to
		 * full opacity and returns that value.
		 */
		@SuppressLint("NewApi")
		public int setButtonAlpha(){
			int currentHeader = sharedPrefs.getInt("headerImage", 16);
			changeAlphaAll();
			for (int i=0; i<headerButtons.length; i++) {
				if(currentHeader == i+1){
                ImageButton headerButton = (ImageButton) mainView.findViewById(headerButtons[i]);
                headerButton.setAlpha(1f);
				}
	        }
			return currentHeader;
		}
		
		/**
		 * Only a language different from lang is saved and applied: the default locale and the
		 * resources are updated and refresh restarts the activity. The "UpdateMeOnLocaleChange"
		 * broadcast is sent even when the language is unchanged.
		 */
		public void changeLocale(String localeString){
			
			if(lang.compareTo(localeString) != 0){
				Locale locale = new Locale(localeString);
				
				SharedPreferences.Editor mEditor = sharedPrefs.edit();
				
				mEditor.putString("lang", localeString);
				mEditor.commit();

				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());

				MainActivity.refresh();
			}

			mainView.getContext().sendBroadcast(new Intent("UpdateMeOnLocaleChange"));

		} 
		
	}
	
	/**
	 * Purchase screen: each of its seventeen buttons dials a "*999*1*1*..." code for the voice,
	 * text or internet options, and the buttons differ only in the index they pass.
	 */
	public static class AdditionalFragment extends Fragment {
		
		View mainView;
		Activity activity;
		
		public AdditionalFragment(){
			
		}
		
		public AdditionalFragment(Activity act){
			activity = act;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_additional, container, false);
			
			MainActivity.setHeaderImage(rootView);
			
			Button voiceButton1 = (Button) rootView.findViewById(R.id.voice_button_1);
			voiceButton1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getVoiceBundle(1, mainView);
				}
			});
	        
	        Button voiceButton2 = (Button) rootView.findViewById(R.id.voice_button_2);
	        voiceButton2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getVoiceBundle(2, mainView);
				}
			});
	        
	        Button voiceButton3 = (Button) rootView.findViewById(R.id.voice_button_3);
	        voiceButton3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getVoiceBundle(3, mainView);
				}
			});
			
			Button smsButton1 = (Button) rootView.findViewById(R.id.sms_button_1);
			smsButton1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getSMSBundle(1);
				}
			});
	        
	        Button smsButton2 = (Button) rootView.findViewById(R.id.sms_button_2);
	        smsButton2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getSMSBundle(2);
				}
			});
	        
	        Button smsButton3 = (Button) rootView.findViewById(R.id.sms_button_3);
	        smsButton3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getSMSBundle(3);
				}
			});
	        
	        Button smsButton4 = (Button) rootView.findViewById(R.id.sms_button_4);
	        smsButton4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getSMSBundle(4);
				}
			});
	        
	        Button smsButton5 = (Button) rootView.findViewById(R.id.sms_button_5);
	        smsButton5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getSMSBundle(5);
				}
			});
	        
	        Button smsButton6 = (Button) rootView.findViewById(R.id.sms_button_6);
	        smsButton6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getSMSBundle(6);
				}
			});
	        
	        Button smsButton7 = (Button) rootView.findViewById(R.id.sms_button_7);
	        smsButton7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getSMSBundle(7);
				}
			});
	        
	        Button internetButton1 = (Button) rootView.findViewById(R.id.internet_button_1);
	        internetButton1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getInternetBundle(1);
				}
			});
	        
	        Button internetButton2 = (Button) rootView.findViewById(R.id.internet_button_2);
	        internetButton2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getInternetBundle(2);
				}
			});
	        
	        Button internetButton3 = (Button) rootView.findViewById(R.id.internet_button_3);
	        internetButton3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getInternetBundle(3);
				}
			});
	        
	        Button internetButton4 = (Button) rootView.findViewById(R.id.internet_button_4);
	        internetButton4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getInternetBundle(4);
				}
			});
	        
	        Button internetButton5 = (Button) rootView.findViewById(R.id.internet_button_5);
	        internetButton5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getInternetBundle(5);
				}
			});
	        
	        Button internetButton6 = (Button) rootView.findViewById(R.id.internet_button_6);
	        internetButton6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getInternetBundle(6);
				}
			});
	        
	        Button internetButton7 = (Button) rootView.findViewById(R.id.internet_button_7);
	        internetButton7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getInternetBundle(7);
				}
			});
	        
	        mainView = rootView;
			return rootView;
		}
		
		/**
		 * Every code starts *999*1*1*1* and gets its suffix from index. The buttons pass 1, 2 and
		 * 3.
		 */
		public void getVoiceBundle(int index, View rootView){
			String encodedStar = Uri.encode("*");
			String encodedHash = Uri.encode("#");
			String phoneNumber = encodedStar + "999" + encodedStar + "1" + encodedStar + "1" + encodedStar + "1" + encodedStar;
			if(index == 1){
				phoneNumber+="1" + encodedStar + "1";
			} else if(index == 2){
				phoneNumber+="1" + encodedStar +"2";
			} else if(index == 3){
				phoneNumber+="2" + encodedStar + "1";
			} else if(index == 4){
				phoneNumber+="4" + encodedHash;
			} else if(index == 5){
				phoneNumber+="1" + encodedHash;
			} else {
				phoneNumber+=encodedHash;
			}
			// Every voice code is closed with "#", so index 2 gives *999*1*1*1*1*2#.
			phoneNumber+=encodedHash;
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(callIntent);
		}
		
		/**
		 * Text codes start with *999*1*1*3* and take a two-digit suffix chosen by index 1 to 7, so
		 * 5 gives *999*1*1*3*2*2#.
		 */
		public void getSMSBundle(int index){
			String encodedStar = Uri.encode("*");
			String encodedHash = Uri.encode("#");
			String phoneNumber = encodedStar + "999" + encodedStar + "1" + encodedStar + "1" + encodedStar + "3"+ encodedStar;
			if(index == 1){
				phoneNumber += "1" + encodedStar + "1";
			} else if(index == 2){
				phoneNumber += "1" + encodedStar + "2";
			} else if(index == 3){
				phoneNumber += "1" + encodedStar + "3";
			} else if(index == 4){
				phoneNumber += "2" + encodedStar + "1";
			} else if(index == 5){
				phoneNumber += "2" + encodedStar + "2";
			} else if(index == 6){
				phoneNumber += "3" + encodedStar + "1";
			} else if(index == 7){
				phoneNumber += "3" + encodedStar + "2";
			} else {
				phoneNumber += encodedHash;
			}
			phoneNumber+=encodedHash;
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(callIntent);
		}
		
		/**
		 * Internet codes start with *999*1*1*2* and use the same seven suffixes as the text codes,
		 * so 1 gives *999*1*1*2*1*1#.
		 */
		public void getInternetBundle(int index){
			String encodedStar = Uri.encode("*");
			String encodedHash = Uri.encode("#");
			String phoneNumber = encodedStar + "999" + encodedStar + "1" + encodedStar + "1" + encodedStar + "2"+ encodedStar;
			if(index == 1){
				phoneNumber+="1" + encodedStar + "1";
			} else if(index == 2){
				phoneNumber+="1" + encodedStar +"2";
			} else if(index == 3){
				phoneNumber+="1" + encodedStar + "3";
			} else if(index == 4){
				phoneNumber+="2" + encodedStar +"1";
			} else if(index == 5){
				phoneNumber+="2" + encodedStar + "2";
			} else if(index == 6){
				phoneNumber+="3" + encodedStar + "1";
			} else if(index == 7){
				phoneNumber+="3" + encodedStar + "2";
			} else {
				phoneNumber+=encodedHash;
			}
			phoneNumber+=encodedHash;
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(callIntent);
		}
		
	}
	
	//Fragment LoadingFragment
	public static class LoadingFragment extends Fragment {
				
		/**
		 * Inflates fragment_loading and keeps it as mainView; the fragment has no other logic.
		 */
		View mainView;
		Activity activity;
		
		public LoadingFragment(){
			
		}
		
		public LoadingFragment(Activity act){
			activity = act;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_loading, container, false);
			
			mainView = rootView;
			return rootView;
		}
	}
	
	
	//------------- Android Code Overrides ----------------
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggels
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

}
