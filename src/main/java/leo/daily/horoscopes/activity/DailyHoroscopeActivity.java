/*
 * Shows four horoscope pages in a swipeable pager tied to four tab labels, plus a share action and
 * an exit ad. onCreate starts loading an interstitial, wires views in initialize(), then opens the
 * page given by the "tab" intent extra. Swiping records the page in currentFragment and moves the
 * highlight. Tapping a label moves the pager, which fires the same page listener. Back press or
 * the back button shows the ad if it has loaded, and the activity finishes once the ad closes.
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
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import leo.daily.horoscopes.Const;
import leo.daily.horoscopes.R;
import leo.daily.horoscopes.fragment.NewDaylyTodayFragment;
import leo.daily.horoscopes.utils.PrefMgr;
import leo.daily.horoscopes.utils.TextParser;

public class DailyHoroscopeActivity extends FragmentActivity implements Const {
	String Tag = DailyHoroscopeActivity.class.getSimpleName();

	private InterstitialAd interstitial;
	
	// View pager
	private ViewPager vp_Daily;
	/**
	 * Its getItem builds the fragment for each pager position.
	 */
	private ViewPagerAdapter adapterViewPager;

	// Views
	private TextView tv_daily_today;
	private TextView tv_daily_tomorrow;
	private TextView tv_daily_weekly;
	private TextView tv_daily_monthly;

	// View pager
	public int currentFragment = 0;
	/**
	 * Sign id read from the R.integer.sign_id resource in initialize().
	 */
	private int m_HoroscopeType;
	/**
	 * Page count and page indexes; the indexes are used both as adapter positions and as
	 * setCurrentItem targets, so they must stay 0 to VIEWPAGE_COUNT - 1.
	 */
	static final int VIEWPAGE_COUNT = 4;
	static final int TODAY_DAILY = 0;
	static final int TOMORROW_DAILY = 1;
	static final int WEEKLY_DAILY = 2;
	static final int MONTHLY_DAILY = 3;
	private AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_horoscope_activities);

		// The ad starts loading before the views are wired, so it has the whole visit to finish;
		// displayInterstitial only shows it if loading is done.
		initNewInterstitial();
		initialize();
		// A missing "tab" extra gives page 0; e.g. tab=2 opens WEEKLY_DAILY. This must follow
		// initialize(), because vp_Daily is null until then.
		int mTab = this.getIntent().getIntExtra("tab", 0);
		vp_Daily.setCurrentItem(mTab);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the page last selected, so a page the user swiped to is kept when returning
		// to this screen.
		vp_Daily.setCurrentItem(currentFragment);
	}

	public void initialize() {
		m_HoroscopeType = getResources().getInteger(R.integer.sign_id);

		findViewById(R.id.ly_back).setOnClickListener(button_clicked);
		findViewById(R.id.ry_main_toptab_home).setOnClickListener(button_clicked);

		tv_daily_today = (TextView) findViewById(R.id.btn_daily_today);
		tv_daily_today.setOnClickListener(button_clicked);
		tv_daily_tomorrow = (TextView) findViewById(R.id.btn_daily_tomorrow);
		tv_daily_tomorrow.setOnClickListener(button_clicked);
		tv_daily_weekly = (TextView) findViewById(R.id.btn_daily_weekly);
		tv_daily_weekly.setOnClickListener(button_clicked);
		tv_daily_monthly = (TextView) findViewById(R.id.btn_daily_monthly);
		tv_daily_monthly.setOnClickListener(button_clicked);

		vp_Daily = (ViewPager) findViewById(R.id.viewpager_daily);
		adapterViewPager = new ViewPagerAdapter(getSupportFragmentManager());
		vp_Daily.setAdapter(adapterViewPager);
		vp_Daily.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Stored so onResume can restore this page and setTabPosition can highlight it.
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

		// Highlights page 0 at start, since currentFragment begins at 0 and no page-selected event
		// has fired yet.
		setTabPosition(currentFragment);	

	}

	public void initNewInterstitial() {
		// A stored consent of 1 adds the AdMob extra "npa"="1", which requests non-personalized
		// ads. Any other value, including the default 0 when nothing is stored, builds a plain
		// request.
		if(getConsent()==1){
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		else{
			adRequest = new AdRequest.Builder().build();
		}

		interstitial = new InterstitialAd(DailyHoroscopeActivity.this);
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		interstitial.loadAd(adRequest);
	}

	public void displayInterstitial() {
		// If the ad has not loaded, whether still loading or failed, the activity finishes at
		// once, so leaving never waits on the network.
		if (interstitial.isLoaded()) {
			interstitial.show();
			// When an ad is shown, finishing waits for onAdClosed, so the previous screen returns
			// only after the user dismisses the ad.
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

	public class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {   
			super(fm);
		}   
		@Override   
		public int getCount() {
			return VIEWPAGE_COUNT;//We have 4 fragments and hence count is 4 
		}   
		@Override   
		public Fragment getItem(int nPos) {   
			// All four cases create the same fragment class; the pages differ only in the "test"
			// argument, which holds the position 0–3.
			Fragment fragment = null;

			switch (nPos) {
			case TODAY_DAILY:
				fragment = new NewDaylyTodayFragment();
				break;
			case TOMORROW_DAILY:
				fragment = new NewDaylyTodayFragment();
				break;
			case WEEKLY_DAILY:
				fragment = new NewDaylyTodayFragment();
				break;
			case MONTHLY_DAILY:
				fragment = new NewDaylyTodayFragment();
				break;
			default:
				break;
			}
			Bundle args = new Bundle();
			args.putInt("test", nPos);
			fragment.setArguments(args);
			return fragment;
		}        
	}   


	private void setTabPosition(int currentFragment) {
		// For indexes 0–3 exactly one label ends up selected; any other value changes nothing and
		// leaves the old highlight.
		switch (currentFragment) {
		case TODAY_DAILY:
			tv_daily_today.setSelected(true);
			tv_daily_tomorrow.setSelected(false);
			tv_daily_weekly.setSelected(false);
			tv_daily_monthly.setSelected(false);
			break;
		case TOMORROW_DAILY:
			tv_daily_today.setSelected(false);
			tv_daily_tomorrow.setSelected(true);
			tv_daily_weekly.setSelected(false);
			tv_daily_monthly.setSelected(false);
			break;
		case WEEKLY_DAILY:
			tv_daily_today.setSelected(false);
			tv_daily_tomorrow.setSelected(false);
			tv_daily_weekly.setSelected(true);
			tv_daily_monthly.setSelected(false);
			break;
		case MONTHLY_DAILY:
			tv_daily_today.setSelected(false);
			tv_daily_tomorrow.setSelected(false);
			tv_daily_weekly.setSelected(false);
			tv_daily_monthly.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * One listener handles back, share and the four tab labels, chosen by view id.
	 */
	View.OnClickListener button_clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {		
			switch (v.getId()) {
			case R.id.ly_back:
				displayInterstitial();
				break;

			case R.id.ry_main_toptab_home:
				// FragmentPagerAdapter tags its fragments "android:switcher:<pager
				// id>:<position>", so this finds the fragment of the shown page. The result is
				// null if that page is not attached.
				Fragment currentFragment = 
				getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.viewpager_daily+":" + vp_Daily.getCurrentItem());
				String sFull = "";
				try{
					// If no fragment was found, the call throws NullPointerException and sFull
					// stays "", so only the link is shared.
					sFull = ((NewDaylyTodayFragment) currentFragment).getTextContent();
				} catch (NullPointerException npe){
					
				}
				
				// The shared text is TextParser's first paragraph, then a newline, then the
				// R.string.http_market_link string.
				sFull = TextParser.getFirstParagraph(sFull)+"\n"+getResources().getString(R.string.http_market_link);

				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, sFull);
				shareIntent.setType("text/plain");            
				startActivity(shareIntent);
				break;
			case R.id.btn_daily_today:
				// When the page changes, setCurrentItem fires onPageSelected, which updates
				// currentFragment and the highlight.
				vp_Daily.setCurrentItem(TODAY_DAILY);
				break;
			case R.id.btn_daily_tomorrow:
				vp_Daily.setCurrentItem(TOMORROW_DAILY);
				break;
			case R.id.btn_daily_weekly:
				vp_Daily.setCurrentItem(WEEKLY_DAILY);
				break;
			case R.id.btn_daily_monthly:
				vp_Daily.setCurrentItem(MONTHLY_DAILY);
				break;
			default:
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
		// Reads the "consent" int from the private "Horoscope_preference" file through PrefMgr,
		// with 0 when unset.
		SharedPreferences prefs_preference = getApplicationContext().getSharedPreferences("Horoscope_preference", MODE_PRIVATE);
		PrefMgr prefMgr;
		prefMgr = new PrefMgr(prefs_preference);
		return prefMgr.getInt("consent", 0);
	}
}
