/*
 * Shows a slide-to-unlock lock screen over a saved background: a clock, the date, the carrier
 * name, a signal icon and a battery icon. The screen closes itself when the sliding drawer is
 * opened. onCreate wires the views, reads the sound and vibration flags from the default
 * preferences, registers the battery and screen-off receivers and shows an ad. onDestroy
 * unregisters both receivers. onResume starts two background threads, a one-second clock tick and
 * a word-by-word highlight of the unlock label, and both loop on the shared volatile runIt flag
 * that onPause clears. The back and menu keys, and unlocking, show interstitial ads.
 */
package com.galdenix.ilauncher.slide.lockscreen.free;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Views such as clock, date and iconBattery are null until onCreate runs, so the handlers and
 * receivers below must not fire before it.
 */
public class MainActivity extends Activity {
	Context context = MainActivity.this;
	boolean lookScreenEnabled = true;
	boolean lockSound = false;
	boolean vibrate = false;
	private SharedPreferences preferences = null;
	SharedPreferences sh = null;

	MultiDirectionSlidingDrawer slidingUnlocker;

	ImageView iconNetwork, iconBattery;
	TextView networkName;
	TextView clock, date, curr, prev;

	private int selectedResult;
	private int batteryLevel;
	private boolean useCustom;
	private String backgroundpath;

	ReceiverUnlocker mReceiver = new ReceiverUnlocker();
	Thread timer, glint;
	String[] days = new String[] { "Saturday", "Sunday", "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday" };

	String[] months = new String[] { "January", "February", "March", "April",
			"May", "June", "July", "August", "September", "October",
			"November", "December" };

	private static final String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
	private final String STARTAPP_DEV_ID = "YOUR_STARTAPP_DEV_ID";
	private StartAppAd startAppAd;

	/**
	 * Runs on the thread that created it, so the timer thread can post ticks here and the
	 * TextViews are only touched from the UI thread.
	 */
	Handler clockHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Date thisdate = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(thisdate);
			String min = cal.get(Calendar.MINUTE) + "";
			// Midnight hour 0 is shown as 24, so 00:05 reads "24:05".
			int hr = (cal.get(Calendar.HOUR_OF_DAY) == 0 ? 24 : cal
					.get(Calendar.HOUR_OF_DAY));
			// Minutes below ten get a leading zero: minute 7 becomes "07", giving "13:07".
			clock.setText(hr + ":" + (min.length() <= 1 ? "0" + min : min));
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DATE);
			// Calendar.MONTH is zero-based, which matches the months array, so 0 gives "January".
			date.setText(MainActivity.sayDayName(thisdate) + ", "
					+ months[month] + " " + day);
		}

	};

	private PreferenceScreen prefScreen;
	private CheckBoxPreference checkBoxLock;
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences appSharedPrefs;

	/**
	 * Formats with the "EEEE" pattern, which gives the full weekday name in the default locale. It
	 * returns an empty string if formatting throws.
	 */
	public static String sayDayName(Date d) {
		String day = "";
		try {
			DateFormat f = new SimpleDateFormat("EEEE");
			day = f.format(d);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return day;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature request to come before setContentView, and
		// setFeatureInt to come after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		StartAppSDK.init(this, STARTAPP_DEV_ID, STARTAPP_APP_ID);
		startAppAd = new StartAppAd(this);

		sh = PreferenceManager.getDefaultSharedPreferences(context);
		lockSound = sh.getBoolean("lockSound", false);
		vibrate = sh.getBoolean("vibrate", false);

		slidingUnlocker = (MultiDirectionSlidingDrawer) findViewById(R.id.unlocker);
		slidingUnlocker.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				// Finishing first ends the lock screen; the ad, sound and vibration still run
				// afterwards from this callback.
				finish();
				showStartAppInterstitials();
				if (lockSound) {
					playLockSound();
				}
				if (vibrate) {
					startVibration();
				}
			}

		});

		iconNetwork = (ImageView) findViewById(R.id.icon_network);
		iconBattery = (ImageView) findViewById(R.id.icon_battery);
		networkName = (TextView) findViewById(R.id.network_title);
		networkName.setText(getPhoneServiceProvider());
		iconNetwork.setImageResource(R.drawable.signal_blue_100);
		clock = (TextView) findViewById(R.id.clock);
		clock.setTypeface(Typeface.createFromAsset(getAssets(), "Vera.ttf"));
		date = (TextView) findViewById(R.id.date);

		ImageView cam = (ImageView) findViewById(R.id.camera);
		cam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Starts the system image capture with request code 1.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, "");
				startActivityForResult(intent, 1);
			}
		});

		// Registering for the sticky battery broadcast delivers the current level at once, so the
		// icon is set right away. Both receivers stay registered until onDestroy.
		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		preferences = getSharedPreferences("Share", Context.MODE_PRIVATE);
		selectedResult = preferences.getInt("SELECTED_BACKGROUND", 0);
		// The saved index picks a drawable from ThemesActivity.mImageIds, and 0 is the default
		// when nothing has been saved yet.
		this.findViewById(R.id.main_layout).setBackgroundResource(
				ThemesActivity.mImageIds[selectedResult]);
		
		showMobileCoreInterstitial();
	}

	private CharSequence getPhoneServiceProvider() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String opeName = telephonyManager.getNetworkOperatorName();
		// Names longer than 12 characters are cut to their first 13. A 20-character name gives 13
		// characters, while a 12-character name is returned whole.
		if (opeName.length() > 12)
			return opeName.subSequence(0, 13);
		else
			return opeName;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showMobileCoreInterstitial();
			showStartAppInterstitials();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMobileCoreInterstitial();
			showStartAppInterstitials();
		}
		// Returns false whatever the key, after the super call has run, so the key is reported as
		// not consumed here.
		return false;
	}

	/**
	 * Shared stop flag for both worker threads. It is volatile so a change made on the UI thread
	 * in onPause is seen by their loops.
	 */
	volatile boolean runIt = true;

	/**
	 * When a message arrives, sets curr to white on the handler's thread.
	 */
	Handler whiteColor = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			curr.setTextColor(Color.WHITE);
		}
	};

	Handler grayColor = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			prev.setTextColor(0xffc8c8c8);
		}
	};

	/**
	 * Clearing the flag lets both loops exit after their current sleep.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		runIt = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		appSharedPrefs = getSharedPreferences("lookScreenEnabled",
				Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();

		// Must be set before the threads start, or a loop left stopped by onPause would exit at
		// once.
		runIt = true;

		// Resets the drawer so a returning lock screen shows closed.
		slidingUnlocker.close();
		if (timer != null && timer.isAlive()) {
			// Interrupting a live thread makes its sleep throw, and the catch returns, so at most
			// one clock thread runs at a time.
			timer.interrupt();
		}
		timer = new Thread(new Runnable() {

			@Override
			public void run() {
				while (runIt) {
					clockHandler.sendEmptyMessage(0);
					try {
						// Ticks once a second; the handler reads the real time each time, so a
						// late tick shows no stale time.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		});
		timer.start();

		if (glint != null && glint.isAlive())
			glint.interrupt();
		// Highlights the "slide to unlock" text pieces one after another
		glint = new Thread(new Runnable() {

			@Override
			public void run() {
				while (runIt) {
					// Each pass grays the last word and whitens the next, 400 ms apart. With the
					// 300 ms pause after the fifth word, one sweep takes 5 × 400 + 300 = 2300 ms.
					for (int i = 0; i < 5; i++) {
						prev = curr;
						if (prev != null)
							prev.post(new Runnable() {
								// Copies the field when the Runnable is built, because prev and
								// curr are reassigned on this thread before the post runs.
								TextView view = prev;

								@Override
								public void run() {
									view.setTextColor(0xffc8c8c8);
								}
							});

						if (i == 0)
							curr = (TextView) findViewById(R.id.sli);
						if (i == 1)
							curr = (TextView) findViewById(R.id.de);
						if (i == 2)
							curr = (TextView) findViewById(R.id.to);
						if (i == 3)
							curr = (TextView) findViewById(R.id.unl);
						if (i == 4)
							curr = (TextView) findViewById(R.id.ock);

						curr.post(new Runnable() {
							TextView view = curr;

							@Override
							public void run() {
								view.setTextColor(Color.WHITE);
								// This method returns the dimensions of the
								// display the application is on. We will save
								// the
								// result
								DisplayMetrics dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay()
										.getMetrics(dm);

								int width = dm.widthPixels;
								// Screens wider than 475 pixels get size 20 for the highlighted
								// word; others get 18.
								if (width > 475)
									view.setTextSize(20);
								else
									view.setTextSize(18);

							}
						});
						try {
							Thread.sleep(400);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}
					// Grays the fifth word so no word stays lit during the pause between sweeps.
					curr.post(new Runnable() {
						TextView view = curr;

						@Override
						public void run() {
							view.setTextColor(0xffc8c8c8);
						}
					});
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}

			}
		});
		glint.start();
	}

	public void playLockSound() {

		MediaPlayer mp = MediaPlayer.create(MainActivity.this,
				R.raw.iphone_lock_sound);

		// Frees the player once playback ends, since each unlock creates a new one.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();

	}

	public void startVibration() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// No delay, then 200 ms on, 100 ms off and 200 ms on; repeat index -1 plays it once.
		long[] pattern = { 0, 200, 100, 200 };
		v.vibrate(pattern, -1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBatInfoReceiver);
		unregisterListener();
	}

	private void unregisterListener() {
		try {
			// Nulling the field makes later calls skip, and the catch absorbs the
			// IllegalArgumentException thrown when the receiver is not registered.
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	private void setBatteryLifeResource(int resourceId) {
		iconBattery.setImageResource(resourceId);
	}

	private void showMobileCoreInterstitial() {
		MobileCore.showInterstitial(this, null);
		MobileCore.refreshOffers();
	}


	private void showMobileCoreStickeez() {
		if (MobileCore.isStickeeReady()) {
			MobileCore.showStickee(this);
		}
	}

	private void showStartAppInterstitials() {
		startAppAd.showAd();
		// Shows the ad that is already loaded, then loads the next one.
		startAppAd.loadAd();
	}

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing extra reads as 0, and level 0 matches no range below, so the icon stays as
			// it was.
			batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

			// The ranges are 1–25, 26–50, 51–75 and above 75, each mapped to its icon; for
			// example, a level of 60 shows battery_75.
			if (batteryLevel > 0 && batteryLevel <= 25) {
				setBatteryLifeResource(R.drawable.battery_25);
			}
			if (batteryLevel > 25 && batteryLevel <= 50) {
				setBatteryLifeResource(R.drawable.battery_50);
			}
			if (batteryLevel > 50 && batteryLevel <= 75) {
				setBatteryLifeResource(R.drawable.battery_75);
			}
			if (batteryLevel > 75) {
				setBatteryLifeResource(R.drawable.battery_100);
			}
		}
	};

}
