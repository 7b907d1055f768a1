/*
 * Holds one Retrofit client, built when the class loads. Its getHoroDesc calls become GET requests
 * against BASE_URL, and Gson parses each JSON body into GetCompHoroDescResponce.
 */
package leo.daily.horoscopes.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import leo.daily.horoscopes.http.response.GetCompHoroDescResponce;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ApiFacade {
	/** Where the horoscope texts come from: the content server on this machine (see README). */
	public static final String BASE_URL = "http://localhost:8089/";

	private static final ApiFacade sInstance = new ApiFacade();

	public interface HoroscopeApi {
		/** Block 0 daily, 1 yearly, 2 compatibility, 3 sign characteristic. */
		@GET("horoDesc")
		Call<GetCompHoroDescResponce> getHoroDesc(@Query("block") int block, @Query("sign") int sign,
				@Query("index") int index);
	}

	private final HoroscopeApi mConfig;

	private ApiFacade() {
		// Every callback goes through this executor, so onResponse and onFailure in the fragments
		// run on the main thread and may touch views directly.
		mConfig = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.addConverterFactory(GsonConverterFactory.create())
				.callbackExecutor(new Executor() {
					@Override
					public void execute(Runnable command) {
						// A new Handler per callback, but each one posts to the same main looper.
						new Handler(Looper.getMainLooper()).post(command);
					}
				})
				.build()
				.create(HoroscopeApi.class);
	}

	public static ApiFacade getInstance() {
		return sInstance;
	}

	public HoroscopeApi getConfig() {
		return mConfig;
	}
}
