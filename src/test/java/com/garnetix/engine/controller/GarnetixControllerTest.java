/*
 * Robolectric tests of the SDK through its controller calls, checked against what the backend
 * received. Each test starts a BackendServer on port 8630, launches the game, waits for its two
 * startup requests, then acts and checks request params, session fields, database rows,
 * preferences, toasts and dialogs. Some requests finish on background threads, so checks poll
 * through eventually, which idles the main looper to deliver queued UI work.
 */
package com.garnetix.engine.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetix.R;
import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.manager.UserManager;
import com.garnetix.engine.track.TrackerConfig;
import com.garnetix.example.ExampleActivity;
import com.garnetix.manager.TrackManager;
import com.garnetix.ui.origin.SplashDialog;
import com.garnetix.utils.GarnetixString;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each test drives the SDK as a game does: ExampleActivity starts the SDK, with the backend stand-in listening.
 */
@RunWith(RobolectricTestRunner.class)
public class GarnetixControllerTest {
	/**
	 * Every request the server gets, as its params plus "action". Index 0 is the launch report and
	 * index 1 the OPEN event, so a test's own requests start at index 2.
	 */
	private final List<Map<String, String>> received = BackendServer.received;
	private ActivityController<ExampleActivity> game;
	private GarnetixController controller;

	@Before
	public void setUp() throws Exception {
		BackendServer.start(8630);
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	private void startGame() throws Exception {
		// setup() drives create, start and resume; controller is read afterwards, once the game
		// has started the SDK.
		game = Robolectric.buildActivity(ExampleActivity.class).setup();
		controller = GarnetixController.getController();
		awaitRequests(2); // the launch report and OPEN
	}

	private static void idle() {
		// Runs main-looper tasks that are already due. Delayed tasks, such as SplashDialog's
		// two-second dismiss, stay queued, which is why the splash still shows in the first test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs check, with the main thread idled before each try, until it passes or five seconds are gone. */
	private static void eventually(Runnable check) throws InterruptedException {
		// i runs from 0 to 100, so there are 101 tries with 50 ms sleeps between them: 100 × 50 =
		// 5000 ms. Only AssertionError is retried, and the last one is rethrown.
		for (int i = 0;; i++) {
			idle();
			try {
				check.run();
				return;
			} catch (AssertionError e) {
				if (i == 100) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	private void awaitRequests(final int count) throws InterruptedException {
		eventually(new Runnable() {
			@Override
			public void run() {
				// The count must be exact, so a stray extra request fails just as a missing one
				// does.
				assertEquals(count, received.size());
			}
		});
	}

	private void awaitUserId(final String userId) throws InterruptedException {
		eventually(new Runnable() {
			@Override
			public void run() {
				assertEquals(userId, controller.getUserManager().getUserId());
			}
		});
	}

	private static void awaitToast(final String prefix) throws InterruptedException {
		eventually(new Runnable() {
			@Override
			public void run() {
				assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
			}
		});
	}

	/**
	 * Map equality ignores order but not keys, so an extra posted key such as userId makes the
	 * comparison fail.
	 */
	private static Map<String, String> action(String action, String... keysAndValues) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("action", action);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	@Test
	public void startReportsLaunchTracksOpenAndShowsSplash() throws Exception {
		startGame();
		// No toast means the start found no version or tracker mismatch.
		assertNull(ShadowToast.getLatestToast());
		assertEquals("Loading…", GarnetixString.network_loading_loading);
		assertEquals(game.get(), GarnetixController.getTopActivity());
		assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("referrer", received.get(0).get("action"));
		assertEquals("example-app", received.get(0).get("appId"));
		assertEquals("example-channel", received.get(0).get("channelId"));
		// With no stored referrer, the key is absent rather than empty.
		assertFalse(received.get(0).containsKey("android_referrer"));
		// No userId here: nobody is logged in yet, and NetworkClient drops null values.
		assertEquals(action("track", "appId", "example-app", "event", "OPEN"), received.get(1));
	}

	@Test
	public void installReferrerIsReportedByTheNextStartOnly() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// idle delivers the broadcast to ReferrerReceiver, which stores the referrer before the
		// game starts.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
		idle();
		startGame();
		assertEquals("utm_source=test", received.get(0).get("android_referrer"));
		// The start removes the stored referrer after reporting it, so only one launch report
		// carries it.
		assertFalse(app.getSharedPreferences("GarnetixReferrer", Context.MODE_PRIVATE).contains("Referrer"));
	}

	@Test
	public void startToastsSdkVersionAndTrackerMismatches() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain Activity starts the SDK with a chosen version and tracker. Each toast is
		// compared character for character, so editing the message text breaks this check.
		assertEquals("assets sdkverison don't  match the sdk veriosn ！", toastOfStart(activity, "2017050200000000", null));
		assertEquals("This Game only support Adjust statistics!", toastOfStart(activity, "201805020010011", "AppsFlyer"));
		assertEquals("This Game only support AppsFlyer statistics!", toastOfStart(activity, "201805020010002", "Adjust"));
		// Three starts × two requests each = 6.
		awaitRequests(6); // the three starts' reports, before the next test's backend
	}

	private static CharSequence toastOfStart(Activity activity, String sdkVersion, String tracker) {
		GarnetixRunConfig config = new GarnetixRunConfig(activity);
		config.setSdk_version(sdkVersion);
		if (tracker != null) {
			config.setTrackerList(Collections.singletonList(new TrackerConfig(tracker)));
		}
		GarnetixController.start2(config);
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void releaseRunsTheReleaseEventThenReleasesManagersAndExits() throws Exception {
		startGame();
		controller.showProgress("Saving");
		idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The release must hide the open progress dialog, release the managers and leave
		// getController throwing.
		GarnetixController.release2();
		idle();
		assertFalse(progress.isShowing());
		game.pause();
		// Pausing after the release leaves resumedActivity set, which shows that ActivityTracker's
		// callbacks were unregistered.
		assertEquals(game.get(), controller.getActivityTracker().getResumedActivity());
		try {
			GarnetixController.getController();
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void progressShowsTheMessageOrTheDefaultAndHides() throws Exception {
		startGame();
		controller.showProgress("Saving");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Saving", ((TextView) dialog.findViewById(R.id.progress_dialog_text)).getText().toString());
		controller.hideProgress();
		idle();
		assertFalse(dialog.isShowing());
		// An empty message falls back to GarnetixString.network_loading_loading. Show and hide are
		// queued in order, so after idle the dialog is hidden.
		controller.showProgress("");
		controller.hideProgress();
		idle();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Loading…", ((TextView) dialog.findViewById(R.id.progress_dialog_text)).getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void messagesReuseOneToast() throws Exception {
		startGame();
		controller.showMessage("first");
		idle();
		Toast toast = ShadowToast.getLatestToast();
		controller.showMessage("second");
		idle();
		// The same Toast object is reused; only its text changes.
		assertSame(toast, ShadowToast.getLatestToast());
		assertEquals("second", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deniedPermissionsAreAskedAgainAndCancelShowsTheDialog() throws Exception {
		startGame();
		// A denied result for request code 11111 makes the game ask again for INTERNET with the
		// same code; an empty result array then brings up the alert.
		game.get().onRequestPermissionsResult(11111, new String[0], new int[] { PackageManager.PERMISSION_DENIED });
		ShadowActivity.PermissionsRequest request = shadowOf(game.get()).getLastRequestedPermission();
		assertEquals(11111, request.requestCode);
		assertEquals(Arrays.asList("android.permission.INTERNET"), Arrays.asList(request.requestedPermissions));
		game.get().onRequestPermissionsResult(11111, new String[0], new int[0]);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Authorized Permission ", shadowOf(dialog).getTitle());
	}

	@Test
	public void requestExitFinishesTheGame() throws Exception {
		startGame();
		controller.requestExit();
		// Checked without idling, so requestExit must finish the game synchronously.
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void levelAndTutorialReachFacebook() throws Exception {
		startGame();
		controller.trackLevelCompleted(game.get(), "3");
		controller.trackTutorialCompleted(game.get());
		// Relies on one log line per event under tag AppEventsLogger, in call order: the event
		// name, then the parameter Bundle, or null when there is none.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppEventsLogger");
		assertEquals("fb_mobile_level_achieved Bundle[{fb_level=3}]", logs.get(0).msg);
		assertEquals("fb_mobile_tutorial_completion null", logs.get(1).msg);
	}

	@Test
	public void paddingScalesDpByDensity() throws Exception {
		startGame();
		// The cast truncates: at density 1.5, 10 dp gives 15 px; at 1.33 it gives (int) 13.3 = 13.
		assertEquals((int) (10 * game.get().getResources().getDisplayMetrics().density), controller.getPaddingPx(10));
	}

	private void assertAccount(String userName, String userId, String password, String userType, int saved) {
		Cursor row = controller.getDatabase().rawQuery(
				"select userid, password, usertype, issaved from garnetix_user_table_100 where username = ?", new String[] { userName });
		// Exactly one row per username, so a repeated save must update rather than insert.
		assertEquals(1, row.getCount());
		row.moveToFirst();
		// An Object-typed list, so the boxed int from getInt equals the expected Integer saved.
		assertEquals(Arrays.asList(userId, password, userType, saved), Arrays.<Object> asList(row.getString(0), row.getString(1), row.getString(2), row.getInt(3)));
		row.close();
	}

	@Test
	public void loginSavesTheAccountAndKeepsTheSessionAndOnlyGuestsCredentials() throws Exception {
		startGame();
		SharedPreferences preferences = game.get().getSharedPreferences("garnetix_user", Context.MODE_PRIVATE);
		// The null arguments are absent from the expected request. The account row uses the
		// platform as username, platformUserId as userid and the token as password.
		controller.loginWithToken("google", "g-1", "tok-1", "Ann", null, "garnetix_google", null);
		awaitUserId("100000");
		assertEquals(action("login", "appId", "example-app", "platform", "google", "platformUserId", "g-1", "accessToken", "tok-1", "channel",
				"garnetix_google", "userName", "Ann"), received.get(2));
		assertAccount("google", "g-1", "tok-1", "garnetix_google", 1);
		assertFalse(preferences.contains("guest_user_id"));
		controller.loginWithPlatform("guest", "dev-1", "tok-2", null, null, "garnetix_guest", null);
		// The second login in the same server run is expected to get the next userId.
		awaitUserId("100001");
		assertAccount("guest", "dev-1", "tok-2", "garnetix_guest", 1);
		// A guest login also stores guest credentials; the stored id is the account's username,
		// "guest".
		assertEquals("guest", preferences.getString("guest_user_id", null));
	}

	@Test
	public void bindGuestBindsBeforeLoginAndASecondBindIsRefused() throws Exception {
		startGame();
		controller.bindGuest("Guest", "lt", "guest", "dev-1", "tok", "garnetix_guest", null);
		// bindGuest sends two requests, bind then login, with identical params.
		awaitRequests(4);
		Map<String, String> bind = action("bind", "appId", "example-app", "platform", "guest", "platformUserId", "dev-1", "accessToken", "tok",
				"channel", "garnetix_guest");
		assertEquals(bind, received.get(2));
		// The login request differs from bind only in its action, so the same map is reused.
		bind.put("action", "login");
		assertEquals(bind, received.get(3));
		awaitUserId("100000");
		controller.registerWithPlatform("guest", "dev-1", "tok", null, null, "garnetix_guest", null);
		// Registering an account that is already bound is refused with a toast, not a thrown
		// error.
		awaitToast("account already bound");
	}

	@Test
	public void registerUserPostsRegisterThroughTheEventBus() throws Exception {
		startGame();
		controller.registerUser("google", "g-1", "tok");
		awaitUserId("100000");
		// registerUser goes through UserRegisterEvent and EventRegistrar to AccountApi.register.
		// The request carries the defaults NO_UID, NO_TOKEN and channel garnetix, and contains
		// neither "google" nor "g-1".
		assertEquals(action("register", "appId", "example-app", "uid", "NO_UID", "token", "tok", "loginToken", "NO_TOKEN", "channel", "garnetix"),
				received.get(2));
	}

	@Test
	public void logoutEndsTheSessionAndUnsavesTheChannelsAccounts() throws Exception {
		startGame();
		controller.loginWithToken("google", "g-1", "tok", null, null, "garnetix_google", null);
		awaitUserId("100000");
		controller.logout("garnetix_google");
		// logout takes effect at once, with no wait, and keeps the account row with issaved 0.
		assertNull(controller.getUserManager().getUserId());
		assertAccount("google", "g-1", "tok", "garnetix_google", 0);
	}

	@Test
	public void trackingSwitchStopsTrackEventsAndLasts() throws Exception {
		startGame();
		controller.setTrackingEnabled(false);
		controller.getTrackManager().trackEvent(new TrackManager.TrackEvent("LEVEL"));
		// Still 2: the disabled switch stopped the post before any network call.
		assertEquals(2, received.size());
		UserManager next = new UserManager();
		next.init(new GarnetixRunConfig(game.get()));
		// A new UserManager on the same context reads the switch back, so the setting outlives the
		// session.
		assertFalse(next.isTrackingEnabled());
	}

	@Test
	public void failedLoginIsShownAndKeepsNoSession() throws Exception {
		startGame();
		BackendServer.stop();
		controller.loginWithToken("google", "g-1", "tok", null, null, "garnetix_google", null);
		// With the server stopped, the post throws, and AccountApi's catch shows "login failed: "
		// plus the error.
		awaitToast("login failed");
		assertNull(controller.getUserManager().getUserId());
		BackendServer.start(8630);
	}
}
