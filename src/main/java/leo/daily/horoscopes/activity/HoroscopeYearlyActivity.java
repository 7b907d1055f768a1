/*
 * Shows five yearly pages in a pager driven by a bar of tabs, with a share action and an exit ad.
 * It works like the compatibility screen: the tabs are ly_bar's even-indexed children, so page n
 * maps to child 2n. onCreate starts the interstitial load, wires views in initialize(), then opens
 * the page from the "tab" extra. Page changes clear the old highlight and set the new one. Back
 * shows the ad if it has loaded and finishes once the ad closes.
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
import leo.daily.horoscopes.fragment.AbstractSectionFragment;
import leo.daily.horoscopes.fragment.NewHoroscopeYearlyFragment;
import leo.daily.horoscopes.utils.PrefMgr;
import leo.daily.horoscopes.utils.TextParser;

public class HoroscopeYearlyActivity extends FragmentActivity implements Const {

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
			Fragment fragment = null;
			// Every position gets a NewHoroscopeYearlyFragment; the "test" argument carries the
			// position 0–4.
			fragment = new NewHoroscopeYearlyFragment();
			Bundle args = new Bundle();
			args.putInt("test", nPos);
			fragment.setArguments(args);
			return fragment;
		}

	}

	private InterstitialAd interstitial;
	/* Views */
	private ViewPager vp_Yearly;
	private ViewPagerAdapter adapterViewPager;
	private LinearLayout ly_bar;


	/* View pager */
	public int currentFragment = 0;
	/**
	 * Pages 0–4 map to ly_bar children 0, 2, 4, 6 and 8.
	 */
	static final int VIEWPAGE_COUNT = 5;
	private AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yearly_horoscope);

		// The ad load starts first, so it has the whole visit to finish before displayInterstitial
		// checks it.
		initNewInterstitial();
		initialize();
		int mTab = this.getIntent().getIntExtra("tab", 0);
		// A missing "tab" extra gives page 0; vp_Yearly is only set once initialize() has run.
		vp_Yearly.setCurrentItem(mTab);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initialize() {
		findViewById(R.id.ly_back).setOnClickListener(button_clicked);
		findViewById(R.id.ry_main_toptab_home).setOnClickListener(button_clicked);

		ly_bar = (LinearLayout) findViewById(R.id.ly_bar);
		for (int i = 0; i < ly_bar.getChildCount(); i++) {
			// Only even-indexed children become clickable tabs.
			if (i % 2 == 0)
				ly_bar.getChildAt(i).setOnClickListener(button_clicked);
		}

		/* View pager */
		vp_Yearly = (ViewPager) findViewById(R.id.viewpager_yearly);
		adapterViewPager = new ViewPagerAdapter(
				getSupportFragmentManager());
		vp_Yearly.setAdapter(adapterViewPager);
		vp_Yearly.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The old tab is cleared before currentFragment changes, because setTabPosition
				// never deselects. E.g. moving from page 1 to page 2 clears child 2, then selects
				// child 4.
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
		// A stored consent of 1 adds "npa"="1" for non-personalized ads; otherwise, including when
		// unset, a plain request is built.
		if(getConsent()==1){
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		else{
			adRequest = new AdRequest.Builder().build();
		}
	    interstitial = new InterstitialAd(HoroscopeYearlyActivity.this);
	    interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
	    interstitial.loadAd(adRequest);
	}

	public void displayInterstitial() {
		// With no loaded ad, finishes at once; otherwise finishing waits for the ad to close.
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
		// Returns null when the index is past the bar's children, and then nothing is highlighted.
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
				// Looks up the shown page's fragment by FragmentPagerAdapter's
				// "android:switcher:<pager id>:<position>" tag.
				Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(
						"android:switcher:" + R.id.viewpager_yearly + ":"
								+ vp_Yearly.getCurrentItem());
				String sFull = "";
				try{
					// A missing fragment makes this throw NullPointerException, leaving sFull "",
					// so only the link is shared.
					sFull = ((AbstractSectionFragment) currentFragment).getTextContent();
				} catch (NullPointerException npe){
					
				}
				
				sFull = TextParser.getFirstParagraph(sFull)+"\n"+getResources().getString(R.string.http_market_link);

				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, sFull);
				shareIntent.setType("text/plain");
				startActivity(shareIntent);
				break;
			default:
				// Any other clicked view is a bar tab; e.g. child 8 opens page 4.
				vp_Yearly.setCurrentItem(ly_bar.indexOfChild(v) / 2);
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
		// Reads the "consent" int from the private "Horoscope_preference" file, with 0 when unset.
		SharedPreferences prefs_preference = getApplicationContext().getSharedPreferences("Horoscope_preference", MODE_PRIVATE);
		PrefMgr prefMgr;
		prefMgr = new PrefMgr(prefs_preference);
		return prefMgr.getInt("consent", 0);
	}
}
