/*
 * Runs each text screen against a ContentServer on port 8089, the port in BASE_URL, which serves
 * files that each test writes into its own temporary folder. A test writes its texts, starts a
 * screen and then polls with assertShows, because the text reaches the main looper only after a
 * network or cache thread finishes. page() reads the text of one pager fragment, and shared() taps
 * share and returns the text sent.
 */
package leo.daily.horoscopes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import horoserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import leo.daily.horoscopes.activity.DailyHoroscopeActivity;
import leo.daily.horoscopes.activity.HoroscopeCompatibilityActivity;
import leo.daily.horoscopes.activity.HoroscopeYearlyActivity;
import leo.daily.horoscopes.activity.NewHoroscopeZodiacActivity;
import leo.daily.horoscopes.fragment.AbstractSectionFragment;
import leo.daily.horoscopes.utils.TextParser;

/** The text screens, with the content server stand-in serving texts that each test writes. */
@RunWith(RobolectricTestRunner.class)
public class TextScreensTest {
	/**
	 * A new folder for each test, so one test's texts never reach another.
	 */
	@Rule
	public TemporaryFolder texts = new TemporaryFolder();
	private ContentServer server;

	@Before
	public void startServer() throws IOException {
		// This must be the port in ApiFacade.BASE_URL; the server serves files from this test's
		// folder.
		server = new ContentServer(8089, texts.getRoot());
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private File text(int block, int index, String text) throws IOException {
		// For example, text(0, 2, ...) writes 0_8_2.txt, the name the server looks up for block 0,
		// index 2.
		File file = new File(texts.getRoot(), block + "_8_" + index + ".txt");
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper until the text shows, as the answer comes from another thread. */
	private static void assertShows(String expected, Callable<CharSequence> shown) throws Exception {
		// Up to 300 rounds of idling plus a 10 ms sleep, at least about 3 s before failing. The
		// sleep gives the HTTP thread or Cache's reader thread time to post its result.
		for (int i = 0; i < 300 && !expected.contentEquals(String.valueOf(shown.call())); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(expected, String.valueOf(shown.call()));
	}

	private static Callable<CharSequence> page(FragmentActivity activity, int pager, int page) {
		// Finds a pager fragment by the tag FragmentPagerAdapter uses, android:switcher:<pager
		// id>:<position>. The lambda looks the fragment up again on every call.
		return () -> ((AbstractSectionFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager + ":" + page)).getTextContent();
	}

	private static String shared(Activity activity, int shareButton) {
		activity.findViewById(shareButton).performClick();
		return shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void dailyShowsEachPageAndSharesItsFirstParagraph() throws Exception {
		// Each page gets two lines, so the share check can tell the first paragraph from the whole
		// text.
		for (int page = 0; page < 4; page++) {
			text(0, page, "Day " + page + "\nMore of day " + page);
		}
		// The "tab" extra picks the start page, 2 here, which the weekly button marks as selected.
		DailyHoroscopeActivity activity = start(DailyHoroscopeActivity.class, new Intent().putExtra("tab", 2));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_daily);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(activity.findViewById(R.id.btn_daily_weekly).isSelected());
		assertFalse(activity.findViewById(R.id.btn_daily_today).isSelected());
		assertShows("Day 2\nMore of day 2", page(activity, R.id.viewpager_daily, 2));

		activity.findViewById(R.id.btn_daily_monthly).performClick();
		assertEquals(3, pager.getCurrentItem());
		assertTrue(activity.findViewById(R.id.btn_daily_monthly).isSelected());
		assertFalse(activity.findViewById(R.id.btn_daily_weekly).isSelected());
		assertShows("Day 3\nMore of day 3", page(activity, R.id.viewpager_daily, 3));
		// Share sends only the first paragraph, "Day 3", then a line break and the store link.
		assertEquals("Day 3\n" + activity.getString(R.string.http_market_link), shared(activity, R.id.ry_main_toptab_home));

		activity.findViewById(R.id.ly_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void yearlyTabsAreEveryOtherChildOfTheBar() throws Exception {
		for (int page = 0; page < 5; page++) {
			text(1, page, "Year " + page);
		}
		HoroscopeYearlyActivity activity = start(HoroscopeYearlyActivity.class, new Intent());
		LinearLayout bar = (LinearLayout) activity.findViewById(R.id.ly_bar);
		assertTrue(bar.getChildAt(0).isSelected());
		assertShows("Year 0", page(activity, R.id.viewpager_yearly, 0));

		// Tabs sit at even child indexes, with page n at child 2n, so child 8 is page 4.
		bar.getChildAt(8).performClick();
		assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpager_yearly)).getCurrentItem());
		assertTrue(bar.getChildAt(8).isSelected());
		assertFalse(bar.getChildAt(0).isSelected());
		assertShows("Year 4", page(activity, R.id.viewpager_yearly, 4));
		assertEquals("Year 4\n" + activity.getString(R.string.http_market_link), shared(activity, R.id.ry_main_toptab_home));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void compatibilityShowsTheSignWithEachSign() throws Exception {
		for (int sign = 0; sign < 12; sign++) {
			text(2, sign, "With sign " + sign);
		}
		HoroscopeCompatibilityActivity activity = start(HoroscopeCompatibilityActivity.class, new Intent());
		// This screen reuses the viewpager_daily id.
		assertShows("With sign 0", page(activity, R.id.viewpager_daily, 0));
		LinearLayout bar = (LinearLayout) activity.findViewById(R.id.ly_bar);
		// By the same 2n rule, child 22 is page 11, the twelfth sign.
		bar.getChildAt(22).performClick();
		assertTrue(bar.getChildAt(22).isSelected());
		assertFalse(bar.getChildAt(0).isSelected());
		assertShows("With sign 11", page(activity, R.id.viewpager_daily, 11));
		assertEquals("With sign 11\n" + activity.getString(R.string.http_market_link), shared(activity, R.id.ry_main_toptab_home));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void zodiacShowsTheSignCharacteristic() throws Exception {
		text(3, 0, " Bold and free. \nLoves travel.");
		NewHoroscopeZodiacActivity activity = start(NewHoroscopeZodiacActivity.class, new Intent());
		TextView content = (TextView) activity.findViewById(R.id.content);
		// The screen shows the text as served, spaces included; only the shared first paragraph is
		// trimmed.
		assertShows(" Bold and free. \nLoves travel.", content::getText);
		assertEquals("Bold and free.\n" + activity.getString(R.string.http_market_link), shared(activity, R.id.shareBtn));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedTextsShowWhenTheServerFails() throws Exception {
		File zodiac = text(3, 0, "Saved traits");
		File daily = text(0, 0, "Saved day");
		// Round 0 loads from the server and caches each page. Round 1 deletes the files, so the
		// server has nothing for them, and round 2 stops the server, so the request fails. Rounds
		// 1 and 2 must still show round 0's texts from the cache.
		for (int round = 0; round < 3; round++) {
			if (round == 1) {
				assertTrue(zodiac.delete() && daily.delete());
			} else if (round == 2) {
				server.stop();
			}
			NewHoroscopeZodiacActivity sign = start(NewHoroscopeZodiacActivity.class, new Intent());
			assertShows("Saved traits", ((TextView) sign.findViewById(R.id.content))::getText);
			DailyHoroscopeActivity day = start(DailyHoroscopeActivity.class, new Intent());
			assertShows("Saved day", page(day, R.id.viewpager_daily, 0));
		}
	}

	@Test
	public void nonPersonalizedConsentMarksTheAdRequests() {
		// Reads the screen's private adRequest field by reflection; with no consent saved the
		// request has no AdMob extras.
		AdRequest plain = ReflectionHelpers.getField(start(DailyHoroscopeActivity.class, new Intent()), "adRequest");
		assertNull(plain.getNetworkExtrasBundle(AdMobAdapter.class));
		// Consent 1 is the value that item 1 of the consent form saves.
		RuntimeEnvironment.getApplication().getSharedPreferences("Horoscope_preference", Context.MODE_PRIVATE)
				.edit().putInt("consent", 1).apply();
		for (Class<? extends Activity> screen : new Class[] {DailyHoroscopeActivity.class,
				HoroscopeYearlyActivity.class, NewHoroscopeZodiacActivity.class,
				HoroscopeCompatibilityActivity.class}) {
			AdRequest request = ReflectionHelpers.getField(start(screen, new Intent()), "adRequest");
			// Once consent is 1, every text screen marks its request with npa set to "1".
			assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
		}
	}

	@Test
	public void firstParagraphIsTheTrimmedTextBeforeTheFirstLineBreak() {
		// Covers a line break, no line break, and the empty string, which stays empty.
		assertEquals("One", TextParser.getFirstParagraph(" One \nTwo\nThree"));
		assertEquals("Only", TextParser.getFirstParagraph(" Only "));
		assertEquals("", TextParser.getFirstParagraph(""));
	}
}
