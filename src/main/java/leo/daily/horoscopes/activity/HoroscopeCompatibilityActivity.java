/*
 * Shows twelve compatibility pages in a pager driven by a bar of tabs, with the same share action
 * and exit ad as the daily screen. The tabs are the even-indexed children of ly_bar, so page n
 * maps to child 2n and child i maps to page i / 2. onCreate starts the ad load, wires views in
 * initialize(), then opens the page named by the "tab" extra. Each page change clears the old
 * tab's highlight and sets the new one.
 */
package leo.daily.horoscopes.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import leo.daily.horoscopes.Const;
import leo.daily.horoscopes.R;
import leo.daily.horoscopes.fragment.NewHoroscopeCompatibilityFragment;
import leo.daily.horoscopes.utils.PrefMgr;
import leo.daily.horoscopes.utils.TextParser;

public class HoroscopeCompatibilityActivity extends FragmentActivity implements
		Const {
	private InterstitialAd interstitial;
	private AdRequest adRequest;
	/**
	 * All twelve pages use one fragment class; the "test" argument carries the position 0–11.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return VIEWPAGE_COUNT;
		}

		@Override
		public Fragment getItem(int nPos) {
			Fragment fragment = new NewHoroscopeCompatibilityFragment();
			Bundle args = new Bundle();
			args.putInt("test", nPos);
			fragment.setArguments(args);
			return fragment;
		}
	}

	/* Views */
	private ViewPager vp_Compatibility;
	private ViewPagerAdapter adapterViewPager;
	private LinearLayout ly_bar;

	/* View pager */
	public int currentFragment = 0;
	/**
	 * Page n is drawn as ly_bar child 2n; e.g. page 11 uses child 22.
	 */
	static final int VIEWPAGE_COUNT = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compatibility_horoscope2);

		initNewInterstitial();
		initialize();
		// A missing "tab" extra gives page 0. This runs after initialize() because
		// vp_Compatibility is assigned there.
		int mTab = this.getIntent().getIntExtra("tab", 0);
		vp_Compatibility.setCurrentItem(mTab);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initialize() {
		findViewById(R.id.ly_back).setOnClickListener(button_clicked);
		findViewById(R.id.ry_main_toptab_home).setOnClickListener(button_clicked);

		ly_bar = (LinearLayout) findViewById(R.id.ly_bar);
		// Only even-indexed children get the listener, so odd children never switch pages.
		for (int i = 0; i < ly_bar.getChildCount(); i++) {
			if (i % 2 == 0)
				ly_bar.getChildAt(i).setOnClickListener(button_clicked);
		}

		/* View pager */
		vp_Compatibility = (ViewPager) findViewById(R.id.viewpager_daily);
		adapterViewPager = new ViewPagerAdapter(getSupportFragmentManager());
		vp_Compatibility.setAdapter(adapterViewPager);
		vp_Compatibility.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// setTabPosition only ever sets selected, so the old tab is cleared here first,
				// before currentFragment is overwritten. E.g. moving from page 3 to page 4 clears
				// child 6, then selects child 8.
				ly_bar.getChildAt(currentFragment * 2).setSelected(false);
				currentFragment = position;
				setTabPosition(currentFragment);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Highlights child 0 at start, since no page-selected event has fired yet.
		setTabPosition(currentFragment);
	}

	public void initNewInterstitial() {
		// As on the daily and yearly screens, a stored consent of 1 requests non-personalized ads.
		if(getConsent()==1){
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		else{
			adRequest = new AdRequest.Builder().build();
		}
	    interstitial = new InterstitialAd(HoroscopeCompatibilityActivity.this);
	    interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
	    interstitial.loadAd(adRequest);
	}

	/**
	 * Finishes at once when no ad has loaded; otherwise finish() waits for onAdClosed.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
			interstitial.setAdListener(new AdListener(){
				@Override
				public void onAdClosed() {
					finish();
				}
			});
		}
		else{
			finish();
		}
	}
	private void setTabPosition(int currentFragment) {
		// An index past the bar's last child gives null, and then nothing is highlighted.
		View child = ly_bar.getChildAt(currentFragment * 2);
		if (child != null) {
			child.setSelected(true);
		}
	}


	View.OnClickListener button_clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ly_back:
				displayInterstitial();
				break;
			case R.id.ry_main_toptab_home:
				// Rebuilds FragmentPagerAdapter's tag "android:switcher:<view id>:<position>";
				// R.id.viewpager_daily is the id vp_Compatibility was found by.
				Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(
						"android:switcher:" + R.id.viewpager_daily + ":"
								+ vp_Compatibility.getCurrentItem());
				String sFull = "";
				try{
					// If no fragment has that tag, the call throws NullPointerException and sFull
					// stays "".
					sFull = ((NewHoroscopeCompatibilityFragment) currentFragment).getTextContent();
				} catch (NullPointerException npe){
					
				}
				
				// Shares the first paragraph, then a newline, then the R.string.http_market_link
				// text.
				sFull = TextParser.getFirstParagraph(sFull)+"\n"+getResources().getString(R.string.http_market_link);
				
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, sFull);
				shareIntent.setType("text/plain");
				startActivity(shareIntent);
				break;
			default:
				// Any other view is a bar tab, so half its child index is the page; e.g. child 4
				// opens page 2.
				vp_Compatibility.setCurrentItem(ly_bar.indexOfChild(v) / 2);
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// displayInterstitial() finishes the activity, at once or when the shown ad closes.
		displayInterstitial();
	}

	public int getConsent()
	{
		// Reads the "consent" int from "Horoscope_preference", with 0 when unset;
		// initNewInterstitial branches on it.
		SharedPreferences prefs_preference = getApplicationContext().getSharedPreferences("Horoscope_preference", MODE_PRIVATE);
		PrefMgr prefMgr;
		prefMgr = new PrefMgr(prefs_preference);
		return prefMgr.getInt("consent", 0);
	}
}
