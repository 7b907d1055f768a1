/*
 * Shows the sign's characteristic text with two banner ads, and shows an interstitial ad on back
 * before closing. The saved consent choice decides whether all ad requests ask for
 * non-personalized ads. The text is requested from the API, cached on success, and read from the
 * cache when the request fails or returns an error. Sharing sends the text's first paragraph with
 * a store link.
 */
package leo.daily.horoscopes.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import leo.daily.horoscopes.Const;
import leo.daily.horoscopes.R;
import leo.daily.horoscopes.http.ApiFacade;
import leo.daily.horoscopes.http.Cache;
import leo.daily.horoscopes.http.response.GetCompHoroDescResponce;
import leo.daily.horoscopes.utils.PrefMgr;
import leo.daily.horoscopes.utils.TextParser;

import retrofit2.Call;
import retrofit2.Response;

public class NewHoroscopeZodiacActivity extends AbstractHoroActivity implements Const {

	/**
	 * Built once in onCreate and reused for both banners and the interstitial, so all three follow
	 * the same consent choice.
	 */
	private AdRequest adRequest;
    private InterstitialAd interstitial;

    private int signNum;
    private TextView contentTV;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_zodiac_horoscope);

		// The sign id comes from a resource and is used both in the API call and in the cache key.
		signNum = getResources().getInteger(R.integer.sign_id);

        // A saved consent of 1 adds npa=1; the default 0 or any other value builds a plain
        // request.
        if (getConsent() == 1) {
            Bundle extra = new Bundle();
            extra.putString("npa", "1");

            // npa=1 requests non-personalized ads
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extra)
                    .build();


        } else {
            adRequest = new AdRequest.Builder().build();
        }

        ((AdView) findViewById(R.id.adView1)).loadAd(adRequest);
        ((AdView) findViewById(R.id.adView2)).loadAd(adRequest);

        contentTV = (TextView) findViewById(R.id.content);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "zrussian.ttf");
        ((TextView) findViewById(R.id.tv_horotype_sign)).setTypeface(typeface);
        loadDesc();
        initNewInterstitial();
	}

    public void initNewInterstitial() {
        // Loading starts in onCreate so the ad may be ready by the time the user presses back.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);
    }

    public void displayInterstitial() {
        // If the ad is not loaded yet, the activity finishes at once; otherwise it finishes when
        // the shown ad is closed.
        if (interstitial.isLoaded()) {
            interstitial.show();
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }
	private void loadDesc() {
        // The cache is given a main-looper Handler, and its results are passed straight to code
        // that updates contentTV.
        final Cache<GetCompHoroDescResponce> cacheHandler = new Cache<>(new Handler(Looper.getMainLooper()));
        // The cache key joins the API name with the sign id, e.g. sign 4 gives that name followed
        // by "4".
        final String nameForDescCache = Const.ApiName.zodiac_characteristic.value() + signNum;
		// Requests block 3 (from getBlockNumber) for this sign, with 0 as the third argument.
		ApiFacade.getInstance().getConfig().getHoroDesc(getBlockNumber(), signNum, 0).enqueue(new retrofit2.Callback<GetCompHoroDescResponce>() {
			@Override
			public void onResponse(Call<GetCompHoroDescResponce> call, Response<GetCompHoroDescResponce> response) {
				// A successful body is cached before display, so later failed requests can fall
				// back to it.
				if (response.isSuccessful()) {
                    GetCompHoroDescResponce responce = response.body();
                    cacheHandler.save(nameForDescCache, responce);
                    handleDescReponceBodyData(responce);
				} else {
                    // An HTTP error status falls back to the last cached response for this sign.
                    cacheHandler.get(nameForDescCache, new Cache.Callback<GetCompHoroDescResponce>() {
                        @Override
                        public void success(GetCompHoroDescResponce responce) {
                            handleDescReponceBodyData(responce);
                        }
                    });
				}
			}

			@Override
			public void onFailure(Call<GetCompHoroDescResponce> call, Throwable t) {
                // A network failure falls back to the cache in the same way as an error status.
                cacheHandler.get(nameForDescCache, new Cache.Callback<GetCompHoroDescResponce>() {
                    @Override
                    public void success(GetCompHoroDescResponce responce) {
                        handleDescReponceBodyData(responce);
                    }
                });
			}
		});
	}

    private void handleDescReponceBodyData(GetCompHoroDescResponce responce) {
        // A null response or text leaves the current content unchanged, e.g. when nothing was
        // cached yet.
        if (responce != null && responce.horoDesc != null) {
            contentTV.setText(responce.horoDesc);
        }
    }
	
	@Override
	public void onBackPressed() {
		// displayInterstitial() finishes the activity, at once or when the shown ad closes.
        displayInterstitial();
	}

	@Override
	protected int getBlockNumber() {
		// Block 3 is the one passed to getHoroDesc in loadDesc.
		return 3;
	}

	@Override
	public void onShareBtnClick(View v) {
        // Shares only the first paragraph of the displayed text, then a newline and the store
        // link, as plain text through ACTION_SEND.
        String horoscope = TextParser.getFirstParagraph(((TextView) findViewById(R.id.content)).getText().toString());

        String shareText = horoscope + "\n" + getResources().getString(R.string.http_market_link);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
	}

    public int getConsent() {
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("Horoscope_preference", MODE_PRIVATE);
        PrefMgr prefMgr = new PrefMgr(pref);
        // Returns 0 when nothing was saved, so ads are personalized until the user picks
        // non-personalized.
        return prefMgr.getInt("consent", 0);//personalized by default

    }
}
