/*
 * Robolectric tests that drive MainActivity through its lock-screen behaviour: clock, date,
 * carrier and battery display, the glint animation, camera and key handling, unlocking by dragging
 * the drawer, themes, and relaunch on screen off. Each test builds the activity with start(),
 * which keeps the controller so the @After method can pause it. The activity's own threads post
 * updates to the main looper, so tests sleep real time and then drain that looper through idle()
 * before checking views. Robolectric shadows of the telephony service, vibrator and media player
 * let tests set what the activity reads and record what it did.
 */
package com.galdenix.ilauncher.slide.lockscreen.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The vibrator shadow keeps the last pattern played and stays null until something vibrates.
	 */
	Application app = RuntimeEnvironment.getApplication();
	Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	/**
	 * Set by start() and cleared by the screen-off test once it has destroyed the activity itself.
	 */
	ActivityController<MainActivity> controller;

	MainActivity start() {
		// setup() runs create, start and resume and makes the activity visible, so views and
		// receivers exist before the test acts.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	// pausing stops the clock and glint threads
	@After
	public void pause() {
		// Null when the test never started MainActivity or already destroyed it.
		if (controller != null) {
			controller.pause();
		}
	}

	/**
	 * Sleeping first gives background threads real time to post their updates; idling then runs
	 * everything queued on the main looper so views show those posts.
	 */
	void idle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Image views are checked by their drawable, other views by their background; either way the
	 * result is the resource id the drawable was loaded from.
	 */
	int shownResource(View view) {
		return shadowOf(view instanceof ImageView ? ((ImageView) view)
				.getDrawable() : view.getBackground()).getCreatedFromResId();
	}

	Intent battery(int level) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(
				BatteryManager.EXTRA_LEVEL, level);
	}

	/**
	 * Sets the operator name the telephony service reports; call it before start() so the activity
	 * reads it.
	 */
	void carrier(String name) {
		shadowOf((TelephonyManager) app.getSystemService(
				Context.TELEPHONY_SERVICE)).setNetworkOperatorName(name);
	}

	@Test
	public void lockScreenShowsClockDateCarrierAndBackground()
			throws Exception {
		carrier("Carrier");
		MainActivity activity = start();
		Thread.sleep(100);
		Date now = new Date();
		idle(0);
		// k counts hours 1 to 24, so five past midnight reads 24:05.
		assertEquals(new SimpleDateFormat("k:mm").format(now),
				text(activity, R.id.clock));
		assertEquals(new SimpleDateFormat("EEEE, MMMM d").format(now),
				text(activity, R.id.date));
		assertEquals("Carrier", text(activity, R.id.network_title));
		// With no signal set up, the full-strength blue icon is expected.
		assertEquals(R.drawable.signal_blue_100,
				shownResource(activity.findViewById(R.id.icon_network)));
		// No theme has been saved here, so the background is the first theme, index 0.
		assertEquals(ThemesActivity.mImageIds[0],
				shownResource(activity.findViewById(R.id.main_layout)));
	}

	@Test
	public void longCarrierNameIsCutTo13Characters() {
		carrier("ABCDEFGHIJKLMNOP");
		// The 16-letter name keeps only its first 13 letters, A through M.
		assertEquals("ABCDEFGHIJKLM", text(start(), R.id.network_title));
	}

	@Test
	public void batteryIconFollowsTheLevelBands() throws Exception {
		// Sticky, so the battery receiver gets level 1 as soon as it registers; 1 falls in the
		// lowest band, battery_25.
		app.sendStickyBroadcast(battery(1));
		View icon = start().findViewById(R.id.icon_battery);
		idle(0);
		assertEquals(R.drawable.battery_25, shownResource(icon));
		// each level changes the icon, but 0, which leaves it as it was
		int[][] bands = { { 50, R.drawable.battery_50 },
				{ 25, R.drawable.battery_25 }, { 75, R.drawable.battery_75 },
				{ 26, R.drawable.battery_50 }, { 76, R.drawable.battery_100 },
				{ 51, R.drawable.battery_75 }, { 0, R.drawable.battery_75 } };
		// The bands run 1 to 25, 26 to 50, 51 to 75 and 76 up; the levels sit on band edges, e.g.
		// 25 gives battery_25 but 26 gives battery_50, so moving an edge by one fails the test.
		for (int[] band : bands) {
			app.sendBroadcast(battery(band[0]));
			idle(0);
			assertEquals("level " + band[0], band[1], shownResource(icon));
		}
	}

	@Test
	public void cameraStartsImageCaptureForResult() {
		MainActivity activity = start();
		activity.findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity)
				.getNextStartedActivityForResult();
		// The camera click must start the capture intent for a result, with request code 1, not as
		// a plain start.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(1, started.requestCode);
	}

	@Test
	public void backAndMenuLeaveTheLockScreenUp() {
		MainActivity activity = start();
		// Each key gets a full down and up, so handling on either half is covered; the activity
		// must not finish for either key.
		for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU }) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertFalse(activity.isFinishing());
	}

	@Test
	public void glintLightsThePiecesOneAfterAnother() throws Exception {
		MainActivity activity = start();
		int[] pieces = { R.id.sli, R.id.de, R.id.to, R.id.unl, R.id.ock };
		// After 200 ms the first piece is lit; every 400 ms the light moves one piece on, so the
		// second pass expects piece 1 white and the rest grey 0xffc8c8c8.
		idle(200);
		for (int lit = 0; lit < 2; lit++) {
			for (int i = 0; i < pieces.length; i++) {
				assertEquals(i == lit ? Color.WHITE : 0xffc8c8c8,
						((TextView) activity.findViewById(pieces[i]))
								.getCurrentTextColor());
			}
			idle(400);
		}
	}

	List<ShadowMediaPlayer> unlock() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Any data source gets empty media info, so a player can be prepared and started without
		// real audio; the create listener records each player's shadow.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		MainActivity activity = start();
		MultiDirectionSlidingDrawer drawer = activity.slidingUnlocker;
		// The touch starts just inside the handle's left edge, moves to half that x and ends at x
		// 1, dragging the handle left.
		float x = drawer.getHandle().getLeft() + 1, y = 1;
		long t = SystemClock.uptimeMillis();
		// Timestamps 300 ms apart give the drag a finite speed.
		drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x / 2, y, 0));
		drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 1, y, 0));
		// A second of simulated time lets the drawer finish opening, after which the activity must
		// be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
		return players;
	}

	@Test
	public void unlockingPlaysTheLockSoundAndVibratesWhenSet() {
		// lockSound and vibrate are default-preference keys read on unlock.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("lockSound", true).putBoolean("vibrate", true)
				.commit();
		List<ShadowMediaPlayer> players = unlock();
		// The first player created is the lock sound, and it must have reached STARTED.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// The pattern waits 0 ms, vibrates 200, pauses 100, vibrates 200.
		assertArrayEquals(new long[] { 0, 200, 100, 200 },
				shadowOf(vibrator).getPattern());
	}

	@Test
	public void unlockingIsSilentByDefaultAndResumingClosesTheDrawer() {
		// With neither preference set, no player is created and nothing vibrates.
		assertTrue(unlock().isEmpty());
		assertNull(shadowOf(vibrator).getPattern());
		// Coming back to the activity must leave the drawer closed.
		controller.pause().resume();
		assertFalse(controller.get().slidingUnlocker.isOpened());
	}

	@Test
	public void chosenThemeBecomesTheLockScreenBackground() {
		ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class)
				.setup().get();
		ViewGroup content = themes.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
		assertTrue(themes.isFinishing());
		// A fresh MainActivity reads the saved index and shows mImageIds[1].
		assertEquals(ThemesActivity.mImageIds[1],
				shownResource(start().findViewById(R.id.main_layout)));
	}

	@Test
	public void screenOffBringsTheLockScreenBackUntilUnlocked()
			throws Exception {
		start();
		// Paused and stopped but not destroyed, the activity still answers screen off by
		// relaunching itself.
		controller.pause().stop();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent()
				.getClassName());
		// The relaunch comes from outside an activity, so it carries NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Once destroyed, screen off starts nothing; clearing controller keeps the @After pause
		// off a destroyed activity.
		controller.destroy();
		controller = null;
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
