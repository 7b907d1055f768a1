package leo.daily.horoscopes;

import android.app.Application;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

public class App extends Application {
	private static App sInstance;
	/** The topic subscribed last, so that unsubscribeToTopic drops it even after the hour changed. */
	private static String sTopicName;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		// The topic name has to be set before subscribing, because subscribeToTopic reads
		// sTopicName.
		calculateTopicName(this);
		// A missing "notifcation" key counts as on, so a fresh install is subscribed.
		if (getSharedPreferences("gotohoroscope", MODE_PRIVATE).getBoolean("notifcation", true)) {
			subscribeToTopic(this);
		}
	}

	/** The application, for code that is handed no Context (Cache). */
	public static App getInstance() {
		return sInstance;
	}

	/** The push topic of the sign at the chosen hour, e.g. "sagittarius_10". */
	public static void calculateTopicName(Context context) {
		int hour = context.getSharedPreferences("gotohoroscope", Context.MODE_PRIVATE).getInt("notifcation_start", 10);
		sTopicName = BuildConfig.FLAVOR + "_" + hour;
	}

	public static void subscribeToTopic(Context context) {
		FirebaseMessaging.getInstance().subscribeToTopic(sTopicName);
	}

	/**
	 * To move to another hour, call this before calculateTopicName. Both methods use sTopicName,
	 * so the old topic is dropped only while it is still stored there.
	 */
	public static void unsubscribeToTopic(Context context) {
		FirebaseMessaging.getInstance().unsubscribeFromTopic(sTopicName);
	}
}
