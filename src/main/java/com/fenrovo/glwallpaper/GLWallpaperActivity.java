/*
 * Settings screen for an OpenGL live wallpaper: it hosts a preview GLWallpaperView and binds
 * checkboxes, seek bars and a spinner to fields of e.s, where e is the engine passed to
 * registerEngine. onResume builds the controls through initControls only once e and e.s exist.
 * Each change is written to e.s and stored by a background SaveSettingsTask. Unless
 * e.s.unlockSettings is set, lockSettings disables every control not named in the freeControls
 * string resource and moves the named ones into a separate section. Worker tasks fetch a promo
 * file to style the promo button, and download, shrink and store images; UI changes from those
 * threads are posted through handler.
 */
package com.fenrovo.glwallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.OpenGLEngine;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.zenmevia.game.Util;
import com.zenmevia.game.util.Crypto;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GLWallpaperActivity extends Activity implements OnTouchListener {
	public GLWallpaperView glview;
	public Button btnSetWallpaper, btnWallpaperSettings, btnImagePath, btnPromoCode, btnPromo, btnUnlockSettings;
	public CheckBox cbTrueColor;
	public LinearLayout llInfo, llWallpaperSettings, llMainLayout, llFreeSettings;
	public ProgressBar pbInfo;

	public TextView txtUnlockSettings, 
			txtWallpaperPerformance, txtScrollSpeed, txtScrollType, 
			txtScrollDelay, 
			txtFreeSettings, txtPremiumSettings, txtInfo, txtImagePathDescription;
	public SeekBar sbWallpaperPerformance, sbScrollSpeed, sbScrollDelay;
	public Spinner spnScrollType;
	
	/**
	 * Engine given to registerEngine; every listener and click handler dereferences e.s without a
	 * null check, so none may run before it is set.
	 */
	public GLWallpaperEngine e;
	public Class<? extends OpenGLEngine> engineClass;
	public String serviceName;
	public Handler handler;
	/**
	 * Request code for the gallery picker, matched again in onActivityResult.
	 */
	public static final int SELECT_IMAGE = 10001;
	/**
	 * Stamped by setValues; the spinner listener ignores selections within 600 ms of it, so
	 * programmatic setSelection calls are not saved.
	 */
	public long activityStartTime;
	/**
	 * Pixels per dp from the display metrics; scales the top margin of the scroll-down text.
	 */
	public float density;
	/**
	 * Written by ReadPromoFileTask in the background and read by its onPostExecute on the UI
	 * thread.
	 */
	public Bitmap promoBmpLeft, promoBmpRight;
	/**
	 * Both start as the promoUrl string resource and are replaced by the first two fields of the
	 * promo file when it is read.
	 */
	public String promoText, promoUrl;
	public String promoServer = "http://promo.example/wallpapers/";

	public boolean billingSupported;
	public String fullVersionURL;
	
	public int width, height, type;
	/**
	 * Set just before the live wallpaper chooser opens, so onResume can tell that the user is
	 * coming back from it.
	 */
	public boolean leftForWallpaperSelection;
	
	/**
	 * View ids resolved lazily from the freeControls resource; null until moveFreeControls or
	 * btnImagePathClick first fills it, and isFree needs it non-null.
	 */
	public int[] freeControls;
	public boolean showMoreWallpapers = true;	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("glwallpaper", "onCreate()");
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		width = getWindow().getAttributes().width; 
		height = getWindow().getAttributes().height;
		setContentView(R.layout.main);
		density = getResources().getDisplayMetrics().density;
		
    	glview = (GLWallpaperView)findViewById(R.id.glview);
		// Settings are loaded here only to choose the colour depth, and the EGL configuration is
		// set before glview.init.
		GLWallpaperSettings settings = new GLWallpaperSettings(this);
		settings.load();
		
		setEGLConfig(settings.trueColor);		
		
		glview.init(this);
		
		handler = new Handler();
		
		// Touches on the scroll view are passed to onTouch, which forwards them to the preview
		// behind it.
		View sv = findViewById(R.id.scrollView);
		sv.setOnTouchListener(this);
		
		track("Settings Screen", "Start");
		
	}

	public void registerEngine(GLWallpaperEngine glwe) {
		e = glwe;
	}
		
	/**
	 * Splits a comma-separated list of view id names, such as "a,b", and resolves each to an id; a
	 * name with no matching id resolves to 0.
	 */
	public int[] getFreeControls() {
		String[] sFreeControls = getResources().getString(R.string.freeControls).split(",");
		int[] fc = new int[sFreeControls.length];
		for(int i = 0; i < sFreeControls.length; i++) {
			fc[i] = getResources().getIdentifier(sFreeControls[i], "id", getPackageName());
		}
		return fc;
	}

	/**
	 * Walks the tree recursively. A free ViewGroup is moved whole without being searched. A
	 * Spinner is treated as a leaf even though it is a ViewGroup. A non-free leaf is disabled
	 * unless it is a plain Button; CheckBox extends Button, so it is still disabled.
	 */
	public void moveFreeControls(ViewGroup vg) {
		boolean hasFreeControls = false;
		ArrayList<View> viewsToMove = new ArrayList<View>();
		if(freeControls == null) {
			freeControls = getFreeControls();
		}
		int n = vg.getChildCount();
		for(int i = 0; i < n; i++) {
			View child = vg.getChildAt(i);
			if(child != null) {
				// A non-free group is searched at the next level, and that recursive call shows
				// the section headers for its own free leaves.
				if(child instanceof ViewGroup && !(child instanceof Spinner)) {
					if(isFree(child)) {
						viewsToMove.add(child);
					}
					else {
						moveFreeControls((ViewGroup)child);
					}
				}
				else {
					if(child instanceof Spinner) {
						Log.d("fireworks", "spinner!");
					}
					if(isFree(child)) {
						viewsToMove.add(child);
						// Only a free leaf sets this flag, so moving a free group alone leaves the
						// headers hidden.
						hasFreeControls = true;
					}
					else {
						if(!(child instanceof Button) || (child instanceof CheckBox)) {
							child.setEnabled(false);
						}
					}
				}
			} 
		}
		
		// Moves happen after the loop, because removing children while indexing through them would
		// shift the indices and skip views.
		for(View v : viewsToMove) {
			((ViewGroup)v.getParent()).removeView(v);
			llFreeSettings.addView(v);
		}
		if(hasFreeControls) {
			txtFreeSettings.setVisibility(View.VISIBLE);
			txtPremiumSettings.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Linear scan of freeControls by view id; a null view is never free.
	 */
	public boolean isFree(View v) {
		boolean isFree = false;
		for(int freeControl : freeControls) {
			if(v != null && v.getId() == freeControl) {
				isFree = true;
				break;
			}
		}
		return(isFree);
	}

	/**
	 * A control is usable when settings are unlocked or its id is in the free list.
	 */
	public boolean isAvailable(View v) {
		return(((GLWallpaperEngine)e).s.unlockSettings || isFree(v));
	}
	
	public void track(String action) {
		track(action, "", 0);
	}
	
	public void track(String action, String label) {
		track(action, label, 0);
	}
	
	/**
	 * Sends an analytics event with the package name as category; the shorter overloads pass an
	 * empty label and value 0.
	 */
	public void track(String action, String label, long value) {
		Tracker tr = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		tr.send(MapBuilder.createEvent(getPackageName(), action, label, value).build());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		track("Settings Screen", "Open");
		Log.d("wallpaper", "onResume()");
		// Coming back from the chooser with this wallpaper now active closes the settings screen;
		// otherwise the controls are rebuilt.
		if(leftForWallpaperSelection && wallpaperIsActive()) {
			leftForWallpaperSelection = false;
			finish();
		}
		else {
			leftForWallpaperSelection = false;
			if(e != null && e.s != null) {
				initControls();
				if(e.bt != null)
					e.bt.unpause();
			}
		}
	}

	@Override
	protected void onPause() {
		// Mirrors the unpause in onResume, so e.bt is paused whenever the screen is not in front.
		if(e != null && e.bt != null) {
			e.bt.pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("glwallpaper", "OpenGLActivity.onDestroy()");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("wallpaper", "onRestart()");
	}
	    
	/**
	 * True only when the current live wallpaper's service name equals serviceName;
	 * getWallpaperInfo returns null for a static wallpaper, which gives false.
	 */
	public boolean wallpaperIsActive() {
		WallpaperManager wm = WallpaperManager.getInstance(this);	    	
        WallpaperInfo wi = wm.getWallpaperInfo();
        return(wi != null && wi.getServiceName() != null && 
        		wi.getServiceName().equals(serviceName));
	}
	
	/**
	 * Runs on every onResume. View lookups are repeated each time, but the null checks below
	 * attach each listener only once. A new promo task starts on every call.
	 */
	public void initControls() {
		llMainLayout = (LinearLayout)findViewById(R.id.llMainLayout);
		llFreeSettings = (LinearLayout)findViewById(R.id.llFreeSettings);
		txtFreeSettings = (TextView)findViewById(R.id.txtFreeSettings);
		txtPremiumSettings = (TextView)findViewById(R.id.txtPremiumSettings);
		txtUnlockSettings = (TextView)findViewById(R.id.txtUnlockSettings);
		txtImagePathDescription = (TextView)findViewById(R.id.txtImagePathDescription);
		btnUnlockSettings = (Button)findViewById(R.id.btnUnlockSettings);
		btnSetWallpaper = (Button)findViewById(R.id.btnSetWallpaper);
		btnImagePath = (Button)findViewById(R.id.btnImagePath);
		btnPromoCode = (Button)findViewById(R.id.btnPromoCode);
		cbTrueColor = (CheckBox)findViewById(R.id.cbTrueColor);
		
		llInfo = (LinearLayout)findViewById(R.id.llInfo);
		pbInfo = (ProgressBar)findViewById(R.id.pbInfo);
		txtInfo = (TextView)findViewById(R.id.txtInfo);
		
		txtWallpaperPerformance = (TextView)findViewById(R.id.txtWallpaperPerformance);
		txtScrollSpeed = (TextView)findViewById(R.id.txtScrollSpeed);
		txtScrollType = (TextView)findViewById(R.id.txtScrollType);
		txtScrollDelay = (TextView)findViewById(R.id.txtScrollDelay);
		
		llWallpaperSettings = (LinearLayout)findViewById(R.id.llWallpaperSettings);
		btnWallpaperSettings = (Button)findViewById(R.id.btnWallpaperSettings);
		btnPromo = (Button)findViewById(R.id.btnPromo);
		btnPromo.setVisibility(View.VISIBLE);
		// Until the promo file arrives, the URL also serves as the label sent with promo click
		// events.
		promoUrl = getString(R.string.promoUrl);
		promoText = promoUrl;
		new ReadPromoFileTask().execute();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		// The bottom margin is one full display height, which leaves a screen of empty scroll
		// space below the text; the 20 dp top margin is 30 px at density 1.5.
		lp.setMargins(0, (int)(20 * density), 0, getWindowManager().getDefaultDisplay().getHeight());
		TextView txtScrollDown = (TextView)findViewById(R.id.txtScrollDown);
		txtScrollDown.setLayoutParams(lp);
		
		if(spnScrollType == null) {
			spnScrollType = (Spinner)findViewById(R.id.spnScrollType);
			spnScrollType.setPrompt("Select Location");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
		            R.layout.spinner_closed_item, getStringArray(GLWallpaperHelper.scroll_type_texts));
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spnScrollType.setAdapter(adapter);
			spnScrollType.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// ignore the selection fired while the controls are being filled in
					if(activityStartTime > SystemClock.uptimeMillis() - 600) { 
						Log.d("wallpaper", "spinner auto select");
					}
					else {
						// Positions 2 and above are all stored as 2.
						if(position >= 2) {
							position = 2;
						}
						e.s.scrollType = position;
						saveSettings();
					}
				}
				public void onNothingSelected(AdapterView<?> parentView) { }
			});
		}
		
		if(sbScrollSpeed == null) {
			sbScrollSpeed = (SeekBar)findViewById(R.id.sbScrollSpeed);
			sbScrollSpeed.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					// A progress of 0 is stored as 1, and onProgressChanged applies the same floor
					// to the label; saving happens only when the drag ends, not at each step.
					e.s.scrollSpeed = Math.max(1, seekBar.getProgress());
					saveSettings();
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if(progress < 1) {
						progress = 1;
					}
						txtScrollSpeed.setText(getString(R.string.scrollSpeed)+": "+progress);
				}
			});
		}

		if(sbScrollDelay == null) {
			sbScrollDelay = (SeekBar)findViewById(R.id.sbScrollDelay);
			sbScrollDelay.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					e.s.scrollDelay = Math.max(1, seekBar.getProgress());
					saveSettings();
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if(progress < 1) {
						progress = 1;
					}
						txtScrollDelay.setText(getString(R.string.scrollDelay)+": "+progress);
				}
			});
		}

		if(sbWallpaperPerformance == null) {
			sbWallpaperPerformance = (SeekBar)findViewById(R.id.sbWallpaperPerformance);
			sbWallpaperPerformance.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					e.s.wallpaperPerformance = Math.max(1, seekBar.getProgress());
					saveSettings();
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						if(progress < 1) {
							progress = 1;
						}
						txtWallpaperPerformance.setText(getString(R.string.wallpaperPerformance)+": "+progress);
				}
			});
		}
		
		// A locked flag hides its control entirely, whatever the unlock state.
		if(((GLWallpaperEngine)e).s.lockedImagePath) {
			txtImagePathDescription.setVisibility(View.GONE);
			btnImagePath.setVisibility(View.GONE);
		}
		if(((GLWallpaperEngine)e).s.lockedWallpaperPerformance) {
			txtWallpaperPerformance.setVisibility(View.GONE);
			sbWallpaperPerformance.setVisibility(View.GONE);
		}
		
		if(((GLWallpaperEngine)e).s.lockedScrollSpeed) {
			txtScrollSpeed.setVisibility(View.GONE);
			sbScrollSpeed.setVisibility(View.GONE);
		}
		
		if(((GLWallpaperEngine)e).s.lockedScrollDelay) {
			txtScrollDelay.setVisibility(View.GONE);
			sbScrollDelay.setVisibility(View.GONE);
		}
		
		if(((GLWallpaperEngine)e).s.lockedScrollType) {
			txtScrollType.setVisibility(View.GONE);
			spnScrollType.setVisibility(View.GONE);
		}
		
		// The promo code button is hidden when it is locked or when settings are already unlocked.
		if(((GLWallpaperEngine)e).s.lockedPromoCode || ((GLWallpaperEngine)e).s.unlockSettings) {
			btnPromoCode.setVisibility(View.GONE);
		}
		
		// lockSettings also resets e.s through loadDefaults, so a locked screen always shows
		// default values.
		if(((GLWallpaperEngine)e).s.unlockSettings) {
			unlockSettings();
		}
		else {
			lockSettings();
		}
		
		// Already the active wallpaper, so the button that opens the chooser is hidden.
		if(wallpaperIsActive()) {
			btnSetWallpaper.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens fullVersionURL with whatever app handles ACTION_VIEW.
	 */
	public void btnUnlockSettingsClick(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(fullVersionURL));
		startActivity(i);
	}
    
    public void btnPromoClick(View v) {
    	track("Promo Button Click", promoText);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(promoUrl));
		startActivity(i);
    }
    
	/**
	 * The toast tells the user which entry to pick, since the chooser cannot be pointed at this
	 * wallpaper.
	 */
	public void btnSetWallpaperClick(View v) {
		Log.d("wallpaper", "locale: "+getResources().getConfiguration().locale.getLanguage());
		
		Toast.makeText(this, 
				getString(R.string.pleaseSelect) + " '" + getString(R.string.name) + "' " + getString(R.string.fromTheList) + ".", 
				Toast.LENGTH_LONG).show();
    	
        Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		try {
			// Set before startActivity, so onResume sees it on return.
			leftForWallpaperSelection = true;
			startActivity(intent);
		}
		catch(Exception ex) {
			// Live wallpapers not supported on this device
			Toast.makeText(this, 
					getString(R.string.liveWallpaperNotSupported),
					Toast.LENGTH_LONG).show();
		}
	}
	
	public void btnWallpaperSettingsClick(View v) {
		expandCollapse(btnWallpaperSettings, llWallpaperSettings);
	}
	
	/**
	 * The clicked button's own id is checked against the free list; freeControls is loaded first
	 * because this can run before moveFreeControls has filled it.
	 */
	public void btnImagePathClick(View v) {
		if(freeControls == null) {
			freeControls = getFreeControls();
		}

		if(!((GLWallpaperEngine)e).s.unlockSettings && !isFree(v)) {
			toast(getString(R.string.lockedSelectImageMessage));
		}
		else {
			Intent intent  = new Intent(Intent.ACTION_PICK,
	        		android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        startActivityForResult(intent, SELECT_IMAGE);
		}
	}
		
	/**
	 * A new colour depth needs a new view with a fresh EGL configuration, so the old preview is
	 * removed and a replacement is built.
	 */
	public void cbTrueColorClick(View v) {
		e.s.trueColor = cbTrueColor.isChecked();
		saveSettings();

		if(e.s.trueColor) {
			Toast.makeText(this, getString(R.string.trueColorSelectedMessage) + " '" + getString(R.string.name) + "'", Toast.LENGTH_LONG).show();
		}
		
		FrameLayout fl = (FrameLayout)findViewById(R.id.frameLayout);
		fl.removeView(glview);
		glview = new GLWallpaperView(this);
		// stored now, not in the background: the new view's engine loads the settings as it starts
		e.s.save();

		setEGLConfig(e.s.trueColor);

		glview.init(this);
		// Index 0 keeps the preview behind the other children of the FrameLayout.
		fl.addView(glview, 0);
	}
	
	public void btnPromoCodeClick(View v) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setTitle("Unlock " + getString(R.string.name));
		alert.setMessage("Enter Promo Code");
		
		// Set an EditText view to get user input 
		final EditText input = new EditText(this); 
		alert.setView(input);
		 
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					// The input is lowercased, which makes the code case-insensitive, then hashed
					// with Crypto.SHA1 and compared to a fixed hex digest; any exception counts as
					// a wrong code.
					if(Crypto.SHA1(input.getText().toString().toLowerCase()).equals("019ab9696909d2310c57996ccf17bc3688696664")) {
						unlockFromPromoCode();
						GLWallpaperActivity.this.toast("unlocked!");
					}
					else {
						GLWallpaperActivity.this.toast("Sorry, wrong promo code!");
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
					GLWallpaperActivity.this.toast("Sorry, wrong promo code!");
				}
			} 
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) { 
				// Canceled. 
			} 
		});
		alert.show();
		
	}
	
	/**
	 * True colour asks for 8 bits per RGBA channel, otherwise 16-bit RGB 565 with no alpha;
	 * neither asks for depth or stencil bits, and the surface format is set to match.
	 */
	public void setEGLConfig(boolean trueColor) {
		if(trueColor) {
			glview.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		    glview.getHolder().setFormat(PixelFormat.RGBA_8888);
		}
		else {
			glview.setEGLConfigChooser(5, 6, 5, 0, 0, 0);
			glview.getHolder().setFormat(PixelFormat.RGB_565);
		}

	}
	
	/**
	 * The timestamp is taken first, so the spinner's 600 ms guard covers the setSelection call at
	 * the end.
	 */
	public void setValues() {
		activityStartTime = SystemClock.uptimeMillis();
		cbTrueColor.setChecked(e.s.trueColor);
		
		sbWallpaperPerformance.setProgress(e.s.wallpaperPerformance);
		sbScrollSpeed.setProgress(e.s.scrollSpeed);
		sbScrollDelay.setProgress(e.s.scrollDelay);
		spnScrollType.setSelection(e.s.scrollType);
	}
	
	/**
	 * Each call starts a new task that runs e.s.save off the UI thread.
	 */
	public void saveSettings() {
		new SaveSettingsTask().execute();
	}

	/**
	 * Sets the flag on e.s, hides the unlock button and the free section, and shows the unlocked
	 * text.
	 */
	public void unlockSettings() {
		((GLWallpaperEngine)e).s.unlockSettings = true;
		
        Button btnUnlock = (Button)findViewById(R.id.btnUnlockSettings);
        btnUnlock.setVisibility(View.GONE);
		txtUnlockSettings.setText(getString(R.string.settingsUnlockedText));

		LinearLayout ll = (LinearLayout)findViewById(R.id.llFreeSettings);
		ll.setVisibility(View.GONE);
	}
	
	/**
	 * Restarts the activity with its own intent, so the controls are rebuilt from scratch after
	 * unlockPermanently.
	 */
	public void unlockFromPromoCode() {
		((GLWallpaperEngine)e).s.unlockPermanently();
		Intent intent = getIntent();
    	finish();
    	startActivity(intent);
	}
	/**
	 * Free controls are moved and the others disabled before loadDefaults resets e.s and the
	 * unlock flag is cleared.
	 */
	public void lockSettings() {
		moveFreeControls(llMainLayout);
			((GLWallpaperEngine)e).s.loadDefaults();
		((GLWallpaperEngine)e).s.unlockSettings = false;

		LinearLayout ll = (LinearLayout)findViewById(R.id.llFreeSettings);
		ll.setVisibility(View.VISIBLE);

        Button btnUnlock = (Button)findViewById(R.id.btnUnlockSettings);
        btnUnlock.setVisibility(View.VISIBLE);
		txtUnlockSettings.setText(getString(R.string.settingsLockedText));

	}
	
	public void showInfoMessage(String message) {
		showInfoMessage(message, false);
	}
	
	/**
	 * Posted through handler, so any thread may call it; the progress bar appears only when
	 * showProgress is true.
	 */
	public void showInfoMessage(final String message, final boolean showProgress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				llInfo.setVisibility(View.VISIBLE);
				txtInfo.setVisibility(View.VISIBLE);
				txtInfo.setText(message);
				if(showProgress) {
					pbInfo.setVisibility(View.VISIBLE);
				}
				else {
					pbInfo.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Also posted through handler; hides the info row, its text and its progress bar together.
	 */
	public void hideInfoMessage() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				llInfo.setVisibility(View.GONE);
				txtInfo.setVisibility(View.GONE);
				pbInfo.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Milliseconds to "HH:MM" with seconds dropped. Example: 5,430,000 ms gives 5430 s, hour 1,
	 * minute (5430-3600)/60 = 30, so "01:30". Hours are not wrapped at 24.
	 */
	public String getTimeString(int progress) {
		int time = progress / 1000;
		int hour = time/60/60;
		int minute = (time - (hour*60*60))/60;
		
		String h = String.valueOf(hour);
		if(hour < 10) {
			h = "0" + h;
		}
		String m = String.valueOf(minute);
		if(minute < 10) {
			m = "0" + m;
		}
		
		return(h + ":" + m);
	}
	
	/**
	 * Packages with a null versionName are skipped, so they count as not installed.
	 */
	public boolean isInstalled(String packageName) {
		boolean appInstalled = false;
		final List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for (int i=0;i<packs.size();i++) {
		    PackageInfo p = packs.get(i);
		    if (p.versionName == null) {
		        continue ;
		    }
		    if(p.packageName.equals(packageName)) {
		    	appInstalled = true;
		    	break;
		    }
		}
		return(appInstalled);
	}
	
	/**
	 * Resolves each string resource id in order into a parallel String array.
	 */
	public String[] getStringArray(int[] stringResources) {
		ArrayList<String> strings = new ArrayList<String>();
		for(int r : stringResources) {
			strings.add(getString(r));
		}
		String[] s = new String[strings.size()];
		return(strings.toArray(s));
	}

	/**
	 * Reads the DATA column of the first row; managedQuery ties the cursor to the activity's
	 * lifecycle, and at least one row is expected.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
	}
	

	public void downloadComplete(Image downloaded) {
	}

	/**
	 * Blocking network read, called from DownloadImageTask's background thread. Returns null on
	 * any exception and posts an error text to txtInfo; decodeStream also returns null for data it
	 * cannot decode.
	 */
	public Bitmap downloadImage(final Image image) {
    	Bitmap bitmap = null;
    	try {
    		Log.d("glwallpaper", "downloading "+image.downloadUrl+"...");

	    	URL url = new URL(image.downloadUrl);
	        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        connection.setConnectTimeout(10000);
	        InputStream is = connection.getInputStream();

	        bitmap = BitmapFactory.decodeStream(is);
	        is.close();

	        Log.d("glwallpaper", "download done");
    	}
    	catch(Exception ex) {
    		Log.d("fireworks", "error!");
    		handler.post(new Runnable() {
    			public void run() {
    				txtInfo.setText("download error");
    			}
    		});
    		ex.printStackTrace();
    	}
        return(bitmap);
	}
	
	/**
	 * Scales the longer side down to maxSize and keeps the aspect ratio, truncating to whole
	 * pixels. Example: 2000x1000 with maxSize 1024 gives a factor of 0.512 and 1024x512. Images no
	 * larger than maxSize are returned unchanged.
	 */
	public Bitmap resizeImage(Bitmap bmp, int maxSize) {
		if(Math.max(bmp.getWidth(), bmp.getHeight()) > maxSize) {
			float resize = 1;
			int newWidth = maxSize, newHeight = maxSize;
			if(bmp.getWidth() >= bmp.getHeight()) {
				resize = (float)maxSize / (float)bmp.getWidth();
				newWidth = (int)(bmp.getWidth() * resize);
				newHeight = (int)(bmp.getHeight() * resize);
			}
			else {
				resize = (float)maxSize / (float)bmp.getHeight();
				newWidth = (int)(bmp.getWidth() * resize);
				newHeight = (int)(bmp.getHeight() * resize);
			}
			bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
		}
		return(bmp);
	}

	/**
	 * Writes a PNG to the app's private internal storage under image.filePath, and
	 * try-with-resources closes the stream; PNG is lossless, so the quality value of 100 has no
	 * effect, and failures are only logged.
	 */
	public void saveImage(Bitmap bmp, Image image) {
		try (FileOutputStream fos = openFileOutput(image.filePath, Context.MODE_PRIVATE)) {
    		Log.d("glwallpaper", "writing image to device: "+image.filePath);
	        bmp.compress(CompressFormat.PNG, 100, fos);
	        fos.flush();
		}
        catch(Exception ex) {
        	ex.printStackTrace();
        }
	}
	
	/**
	 * The base name is the text before the first underscore, or the whole name when there is none.
	 * Example: for "sky_3.png" the base is "sky", and every other file whose name contains "sky"
	 * is deleted.
	 */
	public void cleanPreviousVersions(String fileName) {
		String baseName = fileName.split("_")[0];
		for(String fn : getApplicationContext().fileList()) {
			if(!fn.equals(fileName) && fn.contains(baseName)) {
    			deleteFile(fn);
    		}
		}
	}
	
	/**
	 * GONE becomes VISIBLE with the expanded icon; any other state, including INVISIBLE, becomes
	 * GONE with the collapsed icon.
	 */
	public void expandCollapse(Button btn, View v) {
		if(v.getVisibility() == View.GONE) {
			Drawable img = getResources().getDrawable( R.drawable.expanded );
	        v.setVisibility(View.VISIBLE);
			btn.setCompoundDrawablesWithIntrinsicBounds(img , null, null, null);
		}
		else {
			Drawable img = getResources().getDrawable( R.drawable.collapsed );
	        v.setVisibility(View.GONE);
			btn.setCompoundDrawablesWithIntrinsicBounds(img , null, null, null);
		}
	}

	/**
	 * Posted through handler so background threads can show toasts.
	 */
	public void toast(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GLWallpaperActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * A nonzero string resource id wins; otherwise the image's own name is used, or "" when it is
	 * empty.
	 */
	public String getImageName(Image img) {
		return(img.nameStringId != 0 ? getString(img.nameStringId) : 
				(Util.isEmpty(img.name) ? "" : img.name));
	}
	
	public boolean isReachable(String url) {
		return(isReachable(url, 0));
	}
	
	/**
	 * Only an exception triggers a retry, so there are at most four attempts (retries 0 to 3); a
	 * non-200 reply returns false at once. Example: exceptions at retries 0, 1, 2 and 3 lead to a
	 * call with 4, which returns false.
	 */
	public boolean isReachable(String url, int retries) {
		boolean reachable = false;
		if(retries <= 3) {
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = httpclient.execute(httpGet);
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					reachable = true;
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
				reachable = isReachable(url, retries+1);
			}
		}
		return(reachable);
	}

	public boolean onTouchEvent(MotionEvent event) {
		Log.d("glwallpaper", "touched: "+event.toString());
		return(false);
	}
	
	public boolean xxonTouch(View v, MotionEvent event) {
		Log.d("wallpaper", "touch");
        return(false);
	}

	/**
	 * Returning false lets the scroll view still handle its own scrolling after the preview has
	 * seen the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        Log.d("glwallpaper", "onTouch: "+event.getX()+"x"+event.getY());
        glview.onTouchEvent(event);
        return(false);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Stores the file path of the picked image, saves it, and refreshes the widgets, which
    	// also restarts the spinner guard.
    	if(resultCode == RESULT_OK && requestCode == SELECT_IMAGE) {
    		Uri uri = data.getData();
    		e.s.imagePath = getRealPathFromURI(uri);
    		saveSettings();
    		setValues();
    	}
    }

	public class SaveSettingsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			e.s.save();
			return null;
		}
		
		protected void onPostExecute(String result) {
			Log.d("glwallpaper", "SaveSettingsTask.onPostExecute");
		}
	}
	
	/**
	 * Downloads one image, shrinks it to e.getMaxSize and stores it; the result is passed to
	 * downloadComplete.
	 */
	public class DownloadImageTask extends AsyncTask<Image, String, Image> {
		
		public ProgressDialog progressDialog = new ProgressDialog(GLWallpaperActivity.this);
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Image doInBackground(final Image... srcImages) {
			final Image image = srcImages[0];
			
			// The dialog is shown through handler from the background thread, not in onPreExecute.
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressDialog.setCancelable(false);
					progressDialog.setTitle("Downloading");
					progressDialog.setMessage("Fetching "+getImageName(image));
					progressDialog.show();
				}
			});
			
	    	Bitmap bmp = downloadImage(image);
	    	// A failed download returns null, so onPostExecute still dismisses the dialog and then
	    	// calls downloadComplete with null.
	    	if(bmp == null) {
	    		return(null);
	    	}
    		// publishProgress delivers each step's text to onProgressUpdate on the UI thread,
    		// where the dialog message is replaced.
    		publishProgress("Resizing image");
	        bmp = resizeImage(bmp, e.getMaxSize());
	        
    		publishProgress("Saving image");
	        saveImage(bmp, image);

            return(image);
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			progressDialog.setMessage(values[0]);
		}

		protected void onPostExecute(Image downloaded) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
	        downloadComplete(downloaded);
		}
	}

	/**
	 * Fetches a ';'-separated promo line: text, URL, three colours, then up to two icon URLs.
	 * Images are decoded here in the background and applied to the button in onPostExecute.
	 */
	public class ReadPromoFileTask extends AsyncTask<Void, Void, String> {
		
		public ProgressDialog progressDialog;
		
		@Override
		protected String doInBackground(Void... params) {
			String res = null;
			try {
				// promo file named after the package, falling back to the generic one
				String pUrl = promoServer + GLWallpaperActivity.this.getPackageName().replace(".", "").replace("comadermark", "");
				if(pUrl.endsWith("full") || pUrl.endsWith("free")) {
					pUrl = pUrl.substring(0, pUrl.length() - 4);
				}
				pUrl += ".txt";
				// When the package-specific file cannot be fetched, the shared promo.txt is used
				// instead.
				if(!isReachable(pUrl)) {
					pUrl = promoServer + "promo.txt";
				}
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(pUrl);
				HttpResponse response = httpclient.execute(httpGet);
				HttpEntity ht = response.getEntity();
				BufferedHttpEntity buf = new BufferedHttpEntity(ht);
				InputStream is = buf.getContent();
				BufferedReader r = new BufferedReader(new InputStreamReader(is));

				StringBuilder total = new StringBuilder();
				String line;
				// Lines are joined with no separator, so the file reads as a single ';'-separated
				// record.
				while((line = r.readLine()) != null) {
				    total.append(line);
				}
				res = total.toString();
				String[] split = res.split(";");
				// Cleared first so icons from an earlier run are not shown again when the new file
				// lists none.
				promoBmpLeft = null;
				promoBmpRight = null;
				if(split.length > 5) {
					URL url = new URL(split[5]);
					promoBmpLeft = BitmapFactory.decodeStream(url.openConnection().getInputStream());
					if(split.length > 6) {
						url = new URL(split[6]);
						promoBmpRight = BitmapFactory.decodeStream(url.openConnection().getInputStream());
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			// If an icon fails to load, the text read before the failure is still returned and
			// applied.
			return(res);
		}
		
		@Override
		protected void onPostExecute(String res) {
			if(res != null) {
				try {
					String[] split = res.split(";");
					promoText = split[0];
					promoUrl = split[1];
					btnPromo.setText(promoText);
					// Fields 2 to 4 are parsed by Color.parseColor into the gradient's top and
					// bottom colours and the border; any parse error skips the rest of the styling
					// through the catch.
					if(split.length > 4) {
						int gradTop = Color.parseColor(split[2]);
						int gradBottom = Color.parseColor(split[3]);
						int border = Color.parseColor(split[4]);
						GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { gradTop, gradBottom });
						grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
						// Eight equal values give all four corners the same 6 dp radius, one x and
						// one y value each; the border is 2 dp wide.
						float r = (float)dpToPx(6);
						grad.setCornerRadii(new float[]{ r, r, r, r, r, r, r, r});
						grad.setStroke(dpToPx(2), border);
						btnPromo.setBackgroundDrawable(grad);
					}
					
					// setCompoundDrawables uses each drawable's bounds, so each icon is given a 42
					// dp square first.
					int imgSize = dpToPx(42);
					BitmapDrawable imgLeft = null;
					BitmapDrawable imgRight = null;

					if(promoBmpLeft != null) { 
						imgLeft = new BitmapDrawable(promoBmpLeft);
						imgLeft.setBounds(0, 0, imgSize, imgSize);
					}
					if(promoBmpRight != null) { 
						imgRight = new BitmapDrawable(promoBmpRight);
						imgRight.setBounds(0, 0, imgSize, imgSize);
					}

					btnPromo.setPadding(dpToPx(10), dpToPx(4), dpToPx(10), dpToPx(4));
					btnPromo.setCompoundDrawables(imgLeft, null, imgRight, null);
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}
		
	/**
	 * Rounds dp times density; 6 dp at density 1.5 is 9 px, and 42 dp at 2.0 is 84 px.
	 */
	public int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    return Math.round(dp * displayMetrics.density);
	}

}
