package leo.daily.horoscopes.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import leo.daily.horoscopes.Const;
import leo.daily.horoscopes.R;
import leo.daily.horoscopes.http.ApiFacade;
import leo.daily.horoscopes.http.Cache;
import leo.daily.horoscopes.http.response.GetCompHoroDescResponce;

import retrofit2.Call;
import retrofit2.Response;

/** One page of horoscope text: the sign's text of the block at the page given in argument "test". */
public abstract class AbstractSectionFragment extends Fragment implements Const {
	private TextView mContent;

	/** The server's block of texts: 0 daily, 1 yearly, 2 compatibility. */
	protected abstract int getBlockNumber();

	/**
	 * Prefix of this fragment's cache keys.
	 */
	protected abstract ApiName getApiName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_section, container, false);
		mContent = (TextView) view.findViewById(R.id.content);
		// The fragment must be created with arguments, since getArguments() is dereferenced here.
		// A missing "test" key loads page 0.
		loadDesc(getResources().getInteger(R.integer.sign_id), getArguments().getInt("test"));
		return view;
	}

	public String getTextContent() {
		return mContent.getText().toString();
	}

	private void loadDesc(int signNum, int index) {
		// The main looper makes cached answers arrive on the UI thread, where mContent may be set.
		final Cache<GetCompHoroDescResponce> cacheHandler = new Cache<>(new Handler(Looper.getMainLooper()));
		// Each page of each sign has its own cached text.
		final String nameForDescCache = getApiName().value() + signNum + "_" + index;
		final Cache.Callback<GetCompHoroDescResponce> showCached = new Cache.Callback<GetCompHoroDescResponce>() {
			@Override
			public void success(GetCompHoroDescResponce responce) {
				handleDescReponceBodyData(responce);
			}
		};
		// On success the body is cached and shown. On an HTTP error or a network failure, the last
		// cached body of this page is shown instead.
		ApiFacade.getInstance().getConfig().getHoroDesc(getBlockNumber(), signNum, index).enqueue(new retrofit2.Callback<GetCompHoroDescResponce>() {
			@Override
			public void onResponse(Call<GetCompHoroDescResponce> call, Response<GetCompHoroDescResponce> response) {
				if (response.isSuccessful()) {
					// The callback executor runs this on the main thread, so the cache file is
					// written there.
					cacheHandler.save(nameForDescCache, response.body());
					handleDescReponceBodyData(response.body());
				} else {
					// With nothing saved, the callback gets null and the current text stays.
					cacheHandler.get(nameForDescCache, showCached);
				}
			}

			@Override
			public void onFailure(Call<GetCompHoroDescResponce> call, Throwable t) {
				// A network failure falls back to the cache, the same as an HTTP error does.
				cacheHandler.get(nameForDescCache, showCached);
			}
		});
	}

	private void handleDescReponceBodyData(GetCompHoroDescResponce responce) {
		// A null body or a null description leaves the previous text in place.
		if (responce != null && responce.horoDesc != null) {
			mContent.setText(responce.horoDesc);
		}
	}
}
