/*
 * Acts as the process-wide hub of an SDK: start2 builds one controller from a GarnetixRunConfig,
 * registers it with GarnetixApplication, fills GarnetixString from the app's string resources and
 * calls init on each declared field typed as a BaseManager, then reports the install referrer and
 * an OPEN event on a background thread. Other code reaches the instance through getController and
 * uses its getters for managers, the event bus, the account API and a SQLite database. Account
 * calls store state in UserManager before calling AccountApi. A small state machine in
 * showProgress, hideProgress and dismissProgress lets a loading dialog be shown and hidden in any
 * order of calls, with all dialog work posted to the main thread. release2 posts a release event,
 * releases each manager and exits the application.
 */
package com.garnetix.engine.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetix.R;
import com.garnetix.debug.DebugLogger;
import com.garnetix.engine.GarnetixApplication;
import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.handler.EventRegistrar;
import com.garnetix.engine.manager.BaseManager;
import com.garnetix.engine.manager.EventBus;
import com.garnetix.engine.manager.UserManager;
import com.garnetix.engine.manager.impl.ActivityTracker;
import com.garnetix.engine.manager.impl.ExceptionManagerImpl;
import com.garnetix.engine.manager.impl.InviteManagerImpl;
import com.garnetix.engine.manager.impl.ShareManagerImpl;
import com.garnetix.engine.thirdplatform.ThirdPlatformManager;
import com.garnetix.engine.track.TrackManagerImpl;
import com.garnetix.engine.track.TrackerConfig;
import com.garnetix.event.PlatformReleaseEvent;
import com.garnetix.event.UserRegisterEvent;
import com.garnetix.manager.ExceptionManager;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.network.NetworkClient;
import com.garnetix.network.ReferrerReporter;
import com.garnetix.ui.origin.SplashDialog;
import com.garnetix.utils.Logger;
import com.garnetix.utils.GarnetixString;
import com.garnetix.utils.ObjectHelper;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class GarnetixController {
	/**
	 * Static flags copied from the config by each constructor call, so the most recently built
	 * controller decides their values.
	 */
	public static boolean debugMode;
	public static boolean switchUser;
	public static boolean registerFlag; // 注册账号标识
	/**
	 * Bound to the main looper; post2 and postDelayed use it so dialog and toast work runs on the
	 * UI thread whatever thread calls them.
	 */
	private Handler mainHandler;
	private SystemInfo systemInfo;
	/**
	 * Held softly, so the context can be cleared under memory pressure; getContext then throws
	 * instead of returning null.
	 */
	private SoftReference<Context> contextReference;
	private String channelId;
	private String appId;
	private String appKey;
	private String localeLanguage;
	private Map<String, String> extraAttributes;
	private AccountApi accountApi;
	private ShareManager shareManager;
	private InviteManager inviteManager;
	private ExceptionManager exceptionManager;
	private ThirdPlatformManager thirdPlatformManager;
	private ActivityTracker activityTracker;
	private UserManager userManager;
	private EventBus eventBus;
	private TrackManager trackManager;
	private DatabaseHelper databaseHelper;
	private SQLiteDatabase database;
	/**
	 * Held only for other code through getPendingJsonArray and setPendingJsonArray; nothing in
	 * this class reads it.
	 */
	private JSONArray pendingJsonArray;
	private ObjectHelper objectHelper;

	/**
	 * Captured once at construction and used by getPaddingPx.
	 */
	private float density;

	private static String sdkVersionPrefix = "20180502";
	/**
	 * Defaults to the eight-character prefix plus eight zeros; start2 replaces it with the
	 * config's version string, even when that string fails the prefix check or is null.
	 */
	public static String sdkVersion = sdkVersionPrefix + "00000000";
	private int screenOrientation;
	private Toast toast;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread
	 * constructing the controller; that thread must have a Looper or construction throws.
	 */
	private Handler uiHandler = new Handler();
	Dialog progressDialog;
	TextView progressText;
	/**
	 * 0 means no dialog, 1 a show has been requested but is not yet visible, 2 visible, 3 a
	 * dismiss is in progress.
	 */
	int progressState = 0;
	/**
	 * Set when hideProgress arrives while state is 1; the onShow listener consumes it and
	 * dismisses at once.
	 */
	boolean dismissPending;

	/**
	 * Returns the instance registered by start2; a call before registration throws
	 * RuntimeException rather than returning null.
	 */
	public static GarnetixController getController() {
		if (GarnetixApplication.getGarnetixControllerInstance() == null) {
			new DebugLogger().log("movgainstance--======Cannot get garnetixController instance. ===");
			throw new RuntimeException("Cannot get garnetixController instance.");
		}
		return GarnetixApplication.getGarnetixControllerInstance();
	}

	// 权限判断和申请
	static String permissionTitle = "Authorized Permission ";
	static String permissionMessage = "this game need some permission,please go and accept permission! ";

	/**
	 * Only start2 builds the controller. Managers are created here but not initialized;
	 * initManagers does that after the instance is registered.
	 */
	private GarnetixController(GarnetixRunConfig config) {
		contextReference = new SoftReference<Context>(config.getContext());
		debugMode = config.isDebug();
		this.appId = config.getAppId();
		this.appKey = config.getAppKey();
		this.channelId = config.getChannelId();
		switchUser = config.isSwitchuser();
		registerFlag = config.isRegister();
		this.screenOrientation = config.getScreenOrientation();
		this.extraAttributes = config.getExtraAttributeMap();
		// Uses the config's locale when given, otherwise the device's current locale, keeping only
		// the language code.
		this.localeLanguage = config.getLocale() == null ? config.getContext().getResources().getConfiguration().locale.getLanguage()
				: config.getLocale().getLanguage();
		mainHandler = new Handler(Looper.getMainLooper());
		accountApi = new AccountApi();
		shareManager = new ShareManagerImpl();
		inviteManager = new InviteManagerImpl();
		exceptionManager = new ExceptionManagerImpl(config.getContext());
		thirdPlatformManager = new ThirdPlatformManager();
		activityTracker = new ActivityTracker();
		userManager = new UserManager();
		eventBus = new EventBus();
		// The registrar is not kept: it registers itself with eventBus.
		new EventRegistrar(eventBus);
		trackManager = new TrackManagerImpl();
		// The helper does not open the database here; getDatabase opens it on first use.
		databaseHelper = new DatabaseHelper(getContext());
		objectHelper = new ObjectHelper();

		this.density = config.getContext().getResources().getDisplayMetrics().density;

		this.systemInfo = new SystemInfo(config);
	}

	public static void start2(final GarnetixRunConfig config) {
		// 检查assets 下面sdk version，不一致提示用户
		String version = config.getSdk_version();
		// Warns but carries on unless the version has more than eight characters and starts with
		// sdkVersionPrefix; "20180502" alone fails because its length is exactly eight.
		if (version == null || version.equals("") || version.length() <= 8 || !version.substring(0, 8).equals(sdkVersionPrefix)) {

			showToast(config, "assets sdkverison don't  match the sdk veriosn ！");
		}
		List<TrackerConfig> trackerConfigs = config.getTrackerList();
		if (trackerConfigs != null) {
			for (TrackerConfig t : trackerConfigs) {
				final String trackerName = t.name;
				// Only versions longer than 14 characters are checked. The five characters at
				// indices 10 to 14 are read as a number, so "2018050200100110" gives 10011 and
				// demands Adjust; non-digits there make parseInt throw out of start2 before the
				// controller is built. A mismatch only shows a toast.
				if (version != null && !version.equals("") && version.length() > 14) {
					final int vNum = Integer.parseInt(version.substring(10, 15));
					// 10001、10009 及 10011 以上仅支持 Adjust
					if (vNum == 10001 || vNum == 10009 || vNum >= 10011) {
						if (!trackerName.equals("Adjust")) {
							showToast(config, "This Game only support Adjust statistics!");
						}
					} else
					// 其余版本仅支持 AppsFlyer
					{
						if (!trackerName.equals("AppsFlyer")) {
							showToast(config, "This Game only support AppsFlyer statistics!");
						}
					}
				}

			}
		}
		// Stored as given, so sdkVersion may become null or a mismatched string.
		sdkVersion = version;
		Logger.debugEnabled = config.isDebug();
		// 获取SDK version
		Log.w("", "SDK version : " + config.getSdk_version());
		// The instance must be registered before initStrings and initManagers run. initManagers
		// reads fields through getGarnetixControllerInstance, and the thread below calls
		// getController().
		GarnetixController controller = new GarnetixController(config);
		GarnetixApplication.setGarnetixControllerInstance(controller);
		GarnetixController.initStrings(config.getContext());
		GarnetixController.initManagers(config);

		// 发送启动事件时携带GooglePlay返回的Referrer参数
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null when no referrer was saved, and ReferrerReporter then receives null.
				Map<String, String> additionalEventParams = null;
				Context applicationContext = getController().getContext().getApplicationContext();

				if (applicationContext == null) {
					applicationContext = getController().getContext();
				}

				SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("GarnetixReferrer", Context.MODE_PRIVATE);
				String referrer = sharedPreferences.getString("Referrer", null);
				if (referrer != null) {
					additionalEventParams = new HashMap<String, String>();
					additionalEventParams.put("android_referrer", referrer);

					// Removing the key after reading means a saved referrer goes out with only one
					// launch; commit writes synchronously, which is acceptable on this background
					// thread.
					sharedPreferences.edit().remove("Referrer").commit();
				}
				// The referrer report is sent before the OPEN event is tracked, both from this
				// thread.
				new ReferrerReporter(getController().getActivityContext(), additionalEventParams, 0).send();
				getController().getTrackManager().trackEvent(new TrackManager.TrackEvent("OPEN"));
			}
		}).start();

		new DebugLogger().log("init garnetix instance---" + controller);
		// Shown on the tracker's current activity if there is one, otherwise on the config
		// context.
		new SplashDialog(getController().getActivityContext()).show();

	}

	/**
	 * Acts only on request code 11111 on API 23 and above; other codes are ignored.
	 */
	public final void onRequestPermissionsResult(final int requestCode, int[] grantResults) {
		if (requestCode == 11111 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++) {
					switch (grantResults[i]) {
					case PackageManager.PERMISSION_GRANTED:
						break;
					// For each denied entry the manifest's whole requested list is rechecked and
					// every still-missing permission is requested again under the same code, so
					// two denied entries produce two requests.
					case PackageManager.PERMISSION_DENIED: // -1
						// The app's requested permissions that are not granted are asked again.
						List<String> permissionList = new ArrayList<String>();
						try {
							for (String permission : getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),
									PackageManager.GET_PERMISSIONS).requestedPermissions) {
								if (ActivityCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
									permissionList.add(permission);
								}
							}
						} catch (PackageManager.NameNotFoundException e) {
							Logger.logException(e);
						}
						if (!permissionList.isEmpty()) {
							ActivityCompat.requestPermissions(GarnetixController.getTopActivity(),
									permissionList.toArray(new String[permissionList.size()]), requestCode);
						}

						break;
					}
				}

			} else {
				// An empty results array means the request was cancelled; a non-cancelable dialog
				// is then posted through uiHandler on the top activity.
				this.uiHandler.post(new Runnable() {
					@Override
					public void run() {
						Activity curActivity = GarnetixController.getTopActivity();
						new AlertDialog.Builder(curActivity).setTitle(permissionTitle).setMessage(permissionMessage)
								.setPositiveButton("to setting", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}

								}).setCancelable(false).show();
					}
				});
			}
		}
	}

	/**
	 * Posts to the main looper because start2 may run on any thread and the toast needs a looper
	 * thread.
	 */
	private static void showToast(final GarnetixRunConfig config, final String str) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(config.getContext(), str, Toast.LENGTH_LONG).show();

			}
		});
	}

	/**
	 * Walks every declared field, static ones included; asSubclass throws ClassCastException for
	 * types that are not BaseManager or a subtype, which is the skip path. A failing init,
	 * including a null field value, is logged and the remaining fields still run.
	 */
	private static void initManagers(GarnetixRunConfig config) {
		for (Field field : GarnetixController.class.getDeclaredFields()) {
			field.setAccessible(true);
			Logger.log("Init Manager: " + field.getType());
			try {
				field.getType().asSubclass(BaseManager.class);
			} catch (ClassCastException e) {
				continue;
			}
			try {
				// Logged before init runs, so it appears even when init then fails.
				Logger.log("Init Manager sucess : " + field.getType());
				((BaseManager) field.get(GarnetixApplication.getGarnetixControllerInstance())).init(config);
			} catch (Exception e) {
				Logger.log("Init Manager Failed : " + field.getName());
				Logger.logException(e);
			}
		}
	}

	// 销毁释放资源
	public static void release2() {

		if (GarnetixApplication.getGarnetixControllerInstance() != null) {
			// The release event goes out before any manager is released, so listeners can still
			// use managers while handling it.
			GarnetixApplication.getGarnetixControllerInstance().eventBus.post(new PlatformReleaseEvent());
			GarnetixController controller = GarnetixApplication.getGarnetixControllerInstance();
			// Same field filter as initManagers; each release failure is logged and the loop goes
			// on, then the application exits.
			for (Field field : GarnetixController.class.getDeclaredFields()) {
				field.setAccessible(true);
				try {
					field.getType().asSubclass(BaseManager.class);
				} catch (ClassCastException e) {
					continue;
				}
				try {
					((BaseManager) field.get(controller)).release();
				} catch (Exception e) {
					Logger.log("Release Manager Failed : " + field.getName());
					Logger.logException(e);
				}
			}

			GarnetixApplication.getInstance().exit();

		}
	}

	/**
	 * Finishes the config context only while it is still held and is an Activity; every other case
	 * only logs.
	 */
	public final void requestExit() {
		if (contextReference == null) {
			Logger.log("requestExitContext Failed , contextReference is null.");
		} else if (contextReference.get() == null) {
			Logger.log("requestExitContext Failed , context is null.");
		} else if (!(contextReference.get() instanceof Activity)) {
			Logger.log("requestExitContext Failed , context is not Activity.");
		} else {
			((Activity) contextReference.get()).finish();
		}
	}

	/**
	 * Fills GarnetixString's public fields, which must be static because they are set with a null
	 * target.
	 */
	private static void initStrings(Context context) {
		Resources res = context.getResources();
		Class<?> idClass = null;

		try {
			// Looks up the app's own R class by package name; if it is absent, start2 fails with
			// this RuntimeException.
			idClass = Class.forName(context.getPackageName() + ".R");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("GarnetixPlatform Init Failed : Cannot find R class of Context : " + context.getPackageName());
		}

		Class<?>[] classes = idClass.getClasses();
		Class<?> string = null;

		// find nested class R$string
		for (int i = 0; i < classes.length; i++) {
			// Nested class names take the form Outer$inner, so "com.example.R$string" splits to
			// "string".
			String name = classes[i].getName().split("\\$")[1];
			if (name.equals("string")) {
				string = classes[i];
				break;
			}
		}

		Field[] stringFields = GarnetixString.class.getFields();
		for (int i = 0; i < stringFields.length; i++) {
			Field field = stringFields[i];
			try {
				// Each public field X of GarnetixString is filled from the string resource "garnetix_X".
				// If R$string is not found, string stays null and every field becomes "Unknown".
				Field id = string.getField("garnetix_" + field.getName());
				field.set(null, res.getString(id.getInt(null)));
			} catch (Exception e) {
				Logger.logTagged("GarnetixControllter-initString", "Init String Failed : " + field.getName());
				try {
					field.set(null, "Unknown");
				} catch (Exception e1) {
					// Ignore
				}
			}
		}
	}

	public final void showProgress(String msg) {
		// Prefers the resumed activity, then the current one, then the config context, so the
		// dialog attaches to the visible screen when one is tracked.
		final Context context = this.activityTracker.getResumedActivity() != null ? this.activityTracker.getResumedActivity()
				: this.activityTracker.getCurrentActivity() != null ? this.activityTracker.getCurrentActivity() : getContext();

		// A show already requested or visible wins: the call returns without changing the
		// displayed message.
		if (this.progressState == 2 || this.progressState == 1)
			return;
		// Text that AccountApi.hasText rejects falls back to the localized loading string filled
		// by initStrings.
		if (!AccountApi.hasText(msg))
			msg = GarnetixString.network_loading_loading;
		// State moves to 1 on the calling thread, so a hideProgress arriving before the posted
		// work runs is recorded as dismissPending instead of being lost.
		this.dismissPending = false;
		this.progressState = 1;
		final String finalMsg = msg;
		post2(new Runnable() {
			@Override
			public void run() {
				// The dialog is built once and reused until dismissed; onDismiss clears it, so the
				// next show builds a new one on the then-current context.
				if (GarnetixController.this.progressDialog == null) {
					GarnetixController.this.progressDialog = new Dialog(context, R.style.garnetix_transparent_dialog);
					GarnetixController.this.progressDialog.setContentView(R.layout.garnetix_progress_dialog);
					GarnetixController.this.progressText = GarnetixController.this.progressDialog.findViewById(R.id.progress_dialog_text);
					GarnetixController.this.progressDialog.setCancelable(false);
					GarnetixController.this.progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							// Trace: showProgress sets 1, hideProgress then sets dismissPending,
							// the dialog appears, this listener clears the flag and calls
							// dismissProgress, which sets 3, and onDismiss returns state to 0.
							if (GarnetixController.this.dismissPending) {
								GarnetixController.this.dismissPending = false;
								dismissProgress();
							} else {
								GarnetixController.this.progressState = 2;
							}
						}
					});
					GarnetixController.this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							GarnetixController.this.progressState = 0;
							GarnetixController.this.progressDialog = null;
						}
					});
				}
				GarnetixController.this.progressText.setText(finalMsg);
				// The show is queued as a second main-thread task after the text is set; if the
				// dialog was dismissed and cleared in between, state falls back to 0.
				GarnetixController.this.post2(new Runnable() {
					@Override
					public void run() {
						try {
							GarnetixController.this.progressState = 1;
							if (GarnetixController.this.progressDialog != null) {
								GarnetixController.this.progressDialog.show();
							} else {
								GarnetixController.this.progressState = 0;
							}
						} catch (Exception e) {
							Logger.log("Show ProgressDialog throw Exception : ");
							Logger.logException(e);
							GarnetixController.this.progressState = 0;
						}
					}
				});
			}
		});
	}

	/**
	 * In state 0 or 3 there is nothing to hide, so the call does nothing.
	 */
	public final void hideProgress() {
		switch (this.progressState) {
		case 1:
			this.dismissPending = true;
			return;
		case 2:
			dismissProgress();
			return;
		}
	}

	/**
	 * Sets state 3 on the main thread before dismissing, and onDismiss later sets 0; with no
	 * dialog, state returns to 0 at once.
	 */
	final void dismissProgress() {
		post2(new Runnable() {
			@Override
			public void run() {
				try {
					GarnetixController.this.progressState = 3;
					if (GarnetixController.this.progressDialog != null) {
						GarnetixController.this.progressDialog.dismiss();
					} else {
						GarnetixController.this.progressState = 0;
					}
				} catch (Exception e) {
					Logger.log("Dismiss ProgressDialog throw Exception : ");
					Logger.logException(e);
				}
			}
		});
	}

	/**
	 * Multiplies by density and truncates: 8 at density 2.0 gives 16, 3 at 1.5 gives 4.
	 */
	public final int getPaddingPx(int padding) {
		return (int) (padding * this.density);
	}

	public final void post2(Runnable r) {
		this.mainHandler.post(r);
	}

	public final void postDelayed(Runnable r, long delayMillis) {
		this.mainHandler.postDelayed(r, delayMillis);
	}

	/**
	 * One Toast is created on the first call with the config context and reused; later calls only
	 * change its text, so a new message replaces one still showing.
	 */
	public final void showMessage(final String message) {

		post2(new Runnable() {

			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setText(message);
				toast.show();
			}
		});
	}

	public final void setUserId(String userId) {
		this.userManager.setUserId(userId);
	}

	public final void setUserName(String userName) {
		this.userManager.setUserName(userName);
	}

	/**
	 * platform and platformUserId are not used; RegisterInfo gets fixed "NO_UID", "NO_TOKEN" and
	 * "garnetix" values with token in the second slot, and the event goes out on this controller's
	 * event bus.
	 */
	public final void registerUser(String platform, String platformUserId, String token) {
		AccountApi.RegisterInfo registerInfo = this.accountApi.new RegisterInfo("NO_UID", token, "NO_TOKEN", "garnetix", null, null, null);
		GarnetixController.getController().getEventBus().post(new UserRegisterEvent(registerInfo));

	}

	public final void loginWithPlatform(String platform, String platformUserId, String accessToken, String userName, String extras, String channel,
			String verifyCode) {
		// The account and login type are stored before the login request goes out. Only the
		// "garnetix_guest" channel also keeps guest credentials.
		this.userManager.saveAccount(platform, platformUserId, accessToken);
		this.userManager.setLoginType(channel);
		if ("garnetix_guest".equals(channel)) {
			this.userManager.saveGuestCredentials(platform, accessToken);
		}
		this.accountApi.login(platform, platformUserId, accessToken, channel, userName, extras, verifyCode);
	}

	/**
	 * Same steps as loginWithPlatform except that guest credentials are never stored, whatever the
	 * channel.
	 */
	public final void loginWithToken(String platform, String platformUserId, String accessToken, String userName, String extras, String channel,
			String verifyCode) {
		this.userManager.saveAccount(platform, platformUserId, accessToken);
		this.userManager.setLoginType(channel);
		this.accountApi.login(platform, platformUserId, accessToken, channel, userName, extras, verifyCode);
	}

	/**
	 * Stores the account and login type as a login would, then calls bind instead of login.
	 */
	public final void registerWithPlatform(String platform, String platformUserId, String accessToken, String userName, String extras, String channel,
			String verifyCode) {
		this.userManager.saveAccount(platform, platformUserId, accessToken);
		this.userManager.setLoginType(channel);

		this.accountApi.bind(platform, platformUserId, accessToken, channel, userName, extras, verifyCode);
	}

	public final void saveCredentials(String userId, String displayName) {
		this.userManager.saveGuestCredentials(userId, displayName);
	}

	public final void setTrackingEnabled(Boolean isChecked) {
		this.userManager.setTrackingEnabled(isChecked);
	}

	/**
	 * guestUserId, serverId and extras fill the platform, user id and token slots of saveAccount
	 * and login, and login gets null for userName and extras.
	 */
	public final void registerGuest(String displayName, String loginToken, String guestUserId, String serverId, String extras, String channel,
			String verifyCode) {
		this.userManager.setDisplayName(displayName);
		this.userManager.setLoginToken(loginToken);
		this.userManager.saveAccount(guestUserId, serverId, extras);
		this.userManager.setLoginType(channel);
		if ("garnetix_guest".equals(channel)) {
			this.userManager.saveGuestCredentials(guestUserId, extras);
		}
		this.accountApi.login(guestUserId, serverId, extras, channel, null, null, verifyCode);
	}

	/**
	 * Binds and then logs in with the same arguments, in that order; unlike registerGuest, no
	 * guest credentials are saved for any channel.
	 */
	public final void bindGuest(String displayName, String loginToken, String loginUserId, String serverId, String extras, String channel,
			String verifyCode) {
		this.userManager.setDisplayName(displayName);
		this.userManager.setLoginToken(loginToken);
		this.userManager.saveAccount(loginUserId, serverId, extras);
		this.userManager.setLoginType(channel);
		this.accountApi.bind(loginUserId, serverId, extras, channel, null, null, verifyCode);

		this.accountApi.login(loginUserId, serverId, extras, channel, null, null, verifyCode);
	}

	public final void logout(String channelName) {
		this.userManager.logout(channelName);
	}

	/**
	 * Falls back from resumed activity to current activity to the config context; the last is cast
	 * to Activity, so a non-Activity context throws ClassCastException here.
	 */
	public static Activity getTopActivity() {
		Activity topActivity = GarnetixController.getController().activityTracker.getResumedActivity();
		if (topActivity == null) {
			topActivity = GarnetixController.getController().activityTracker.getCurrentActivity();
		}
		return topActivity == null ? (Activity) GarnetixController.getController().getContext() : topActivity;
	}

	/**
	 * Unlike getTopActivity, checks only the current activity, not the resumed one, and returns
	 * the config context without a cast.
	 */
	public final Context getActivityContext() {
		Context context = this.activityTracker.getCurrentActivity();
		return context == null ? getContext() : context;
	}

	/**
	 * Throws when no reference exists or the soft reference has been cleared, so callers never
	 * receive null.
	 */
	public final Context getContext() {
		if (this.contextReference == null)
			throw new RuntimeException("ContextReference is null.");
		if (this.contextReference.get() == null) {
			throw new RuntimeException("Cannot get context from reference.");
		}
		return this.contextReference.get();
	}

	public final ActivityTracker getActivityTracker() {
		return this.activityTracker;
	}

	public final AccountApi getAccountApi() {
		return this.accountApi;
	}

	public final UserManager getUserManager() {
		return this.userManager;
	}

	public final String getAppId() {
		return this.appId;
	}

	public final String getAppKey() {
		return this.appKey;
	}

	public final String getLocale() {
		return this.localeLanguage;
	}

	public final String getChannelId() {
		return this.channelId;
	}

	public final EventBus getEventBus() {
		return this.eventBus;
	}

	public final TrackManager getTrackManager() {
		return this.trackManager;
	}

	public final SystemInfo getSystemInfo() {
		return this.systemInfo;
	}

	public final ThirdPlatformManager getThirdPlatformManager() {
		return this.thirdPlatformManager;
	}

	public final ExceptionManager getExceptionManager() {
		return this.exceptionManager;
	}

	public final ShareManager getShareManager() {
		return this.shareManager;
	}

	public final InviteManager getInviteManager() {
		return this.inviteManager;
	}

	public static NetworkClient getNetworkClient() {
		return AccountApi.getNetworkClient();
	}

	public final int getScreenOrientation() {
		return this.screenOrientation;
	}

	public final JSONArray getPendingJsonArray() {
		return this.pendingJsonArray;
	}

	public final void setPendingJsonArray(JSONArray pendingJsonArray) {
		this.pendingJsonArray = pendingJsonArray;
	}

	/**
	 * Calls getWritableDatabase each time, which opens the database on first use and may create or
	 * upgrade the schema through DatabaseHelper; the result is also kept in database.
	 */
	public final SQLiteDatabase getDatabase() {
		this.database = this.databaseHelper.getWritableDatabase();
		return this.database;
	}

	public final ObjectHelper getObjectHelper() {
		return this.objectHelper;
	}

	/**
	 * Returns null for a key absent from the config's extra attribute map.
	 */
	public final String getExtraAttribute(String key) {
		return this.extraAttributes.get(key);
	}

	/**
	 * Looks up the platform registered under "Facebook" on each call and forwards the level to it.
	 */
	public final void trackLevelCompleted(Context context, String level) {

		this.thirdPlatformManager.getThirdPlatformByName("Facebook").trackLevelFinished(context, level);
	}

	public final void trackTutorialCompleted(Context context) {
		this.thirdPlatformManager.getThirdPlatformByName("Facebook").trackCompletedTutorial(context);
	}

	/**
	 * Keeps the local user table in "example.db" at schema version 1.
	 */
	static final class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, "example.db", null, 1);
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			db.execSQL("create table garnetix_user_table_100 (_id integer primary key,"
					+ "username text, password text, userid text, displayname text, logintoken text, usertype text, login_time text, issaved INTEGER)");
		}

		/**
		 * Any version change drops the table and recreates it, discarding every stored row.
		 */
		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS garnetix_user_table_100");
			db.execSQL("create table garnetix_user_table_100 (_id integer primary key,"
					+ "username text, password text, userid text, displayname text, logintoken text, usertype text, login_time text, issaved INTEGER)");
		}
	}

	public static void reset() {
	}

}
