package leo.daily.horoscopes.http;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import leo.daily.horoscopes.App;

/** Keeps each loaded body in a file per key under the app's cache folder. */
public class Cache<T extends Serializable> {
	public interface Callback<T> {
		void success(T data);
	}

	private final Handler mHandler;

	public Cache(Handler handler) {
		mHandler = handler;
	}

	/**
	 * The key is used as the file name as it stands. It must be a valid single file name, and
	 * App.onCreate must already have run.
	 */
	private static File getFile(String key) {
		return new File(App.getInstance().getCacheDir(), key);
	}

	public void save(String key, T data) {
		// Saving replaces any earlier file for the key. A failed write is only logged, and the
		// caller is not told.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(key)))) {
			out.writeObject(data);
		} catch (IOException e) {
			Log.w("Cache", "could not save " + key, e);
		}
	}

	/** Reads on a background thread and answers on the handler, with null when nothing is saved. */
	public void get(final String key, final Callback<T> callback) {
		// Each call starts a new thread so that file reading stays off the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null when the file is missing or unreadable, and the callback then gets
				// null.
				T data = null;
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile(key)))) {
					data = (T) in.readObject();
				} catch (IOException | ClassNotFoundException e) {
					Log.w("Cache", "nothing saved under " + key, e);
				}
				final T result = data;
				// The result is handed back through the handler, so the callback runs on that
				// handler's thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.success(result);
					}
				});
			}
		}).start();
	}
}
