/*
 * Uses ConnectivityManager to ask whether a network is active and connected. With no active
 * network the info is null and the answer is false.
 */
package leo.daily.horoscopes.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpRequestHelper {
	private static final HttpRequestHelper sInstance = new HttpRequestHelper();

	public static HttpRequestHelper getInstance() {
		return sInstance;
	}

	public boolean checkNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
