/*
 * Drives MainActivity under Robolectric and checks it through views, started intents, toasts,
 * dialogs and the preference files it writes. Robolectric gives each test fresh preferences, so
 * state such as the played intro or the shown rate prompt carries over only between activities
 * built within one test.
 */
package leo.daily.horoscopes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import leo.daily.horoscopes.activity.DailyHoroscopeActivity;
import leo.daily.horoscopes.activity.HoroscopeCompatibilityActivity;
import leo.daily.horoscopes.activity.HoroscopeYearlyActivity;
import leo.daily.horoscopes.activity.MainActivity;
import leo.daily.horoscopes.activity.NewHoroscopeZodiacActivity;
import leo.daily.horoscopes.activity.WallActivity;
import leo.daily.horoscopes.activity.YouTubeActivity;
import leo.daily.horoscopes.utils.RatePreferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void knowTheIntro() {
		// Runs before each test and gives every media source a 3000 ms duration with no
		// preparation delay, so the shadow player can prepare and play the intro.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static View header(MainActivity activity) {
		return ((NavigationView) activity.findViewById(R.id.navigation)).getHeaderView(0);
	}

	/**
	 * Returns the next intent this activity started, or null if the tap started none. Each call
	 * takes one intent off the queue.
	 */
	private static Intent click(MainActivity activity, View view) {
		view.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static SharedPreferences preferences(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void menuOpensEachScreenAndTheDrawer() {
		MainActivity activity = start();
		assertTrue(activity.findViewById(R.id.main_title).isShown());
		// buttons and screens are paired by index, so button_sign must open
		// NewHoroscopeZodiacActivity, button_video must open YouTubeActivity, and so on.
		int[] buttons = {R.id.button_sign, R.id.button_daily, R.id.button_yearly, R.id.button_love, R.id.button_video};
		Class<?>[] screens = {NewHoroscopeZodiacActivity.class, DailyHoroscopeActivity.class,
				HoroscopeYearlyActivity.class, HoroscopeCompatibilityActivity.class, YouTubeActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(screens[i].getName(), click(activity, activity.findViewById(buttons[i])).getComponent().getClassName());
		}
		// This button picks clip 2 through the "clip" extra. The default of 0 in the read keeps a
		// missing extra from passing.
		Intent clip = click(activity, activity.findViewById(R.id.znak2019));
		assertEquals(YouTubeActivity.class.getName(), clip.getComponent().getClassName());
		assertEquals(2, clip.getIntExtra("clip", 0));

		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		activity.findViewById(R.id.menu).performClick();
		// The drawer's opening animation moves on when computeScroll runs, so the test calls it
		// after each 16 ms of looper time; 60 frames cover about 960 ms.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.START));
	}

	@Test
	public void introPlaysOnTheFirstLaunchOnlyAndThePlayButtonToggles() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		// Reads the private field mP by reflection, so renaming that field breaks this test.
		MediaPlayer player = ReflectionHelpers.getField(first.get(), "mP");
		View play = first.get().findViewById(R.id.playButton);
		assertTrue(player.isPlaying());
		// Each tap on playButtonBG flips playback. The icon on playButton shows the next action:
		// play while paused, pause while playing.
		first.get().findViewById(R.id.playButtonBG).performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.icon_play, shadowOf(play.getBackground()).getCreatedFromResId());
		first.get().findViewById(R.id.playButtonBG).performClick();
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.icon_pause, shadowOf(play.getBackground()).getCreatedFromResId());
		first.pause();
		assertFalse(player.isPlaying());

		// Built in the same test, so it sees the first launch's saved state and must start paused
		// with the play icon.
		MainActivity second = start();
		assertFalse(((MediaPlayer) ReflectionHelpers.getField(second, "mP")).isPlaying());
		assertEquals(R.drawable.icon_play, shadowOf(second.findViewById(R.id.playButton).getBackground()).getCreatedFromResId());
	}

	@Test
	public void nameIsCheckedSavedAndShownAgain() {
		MainActivity activity = start();
		View header = header(activity);
		View nameLayout = header.findViewById(R.id.nameLayout);
		EditText nameET = (EditText) header.findViewById(R.id.nameET);
		// An empty name is refused with an error on the field.
		header.findViewById(R.id.changeNameBtn).performClick();
		assertEquals(View.VISIBLE, nameLayout.getVisibility());
		header.findViewById(R.id.changeBtn).performClick();
		assertEquals("Write your name", nameET.getError().toString());

		nameET.setText("Anna");
		header.findViewById(R.id.changeBtn).performClick();
		assertEquals(View.GONE, nameLayout.getVisibility());
		assertEquals("Name successfully changed", ShadowToast.getTextOfLatestToast());
		// Clearing the field before reopening shows that the saved name is loaded back, not left
		// over.
		nameET.setText("");
		header.findViewById(R.id.changeNameBtn).performClick();
		assertEquals("Anna", nameET.getText().toString());
		header.findViewById(R.id.cancelBtn).performClick();
		assertEquals(View.GONE, nameLayout.getVisibility());

		// Passing false opens and closes without animation, so the state changes at once. Closing
		// must hide the open name layout.
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		drawer.openDrawer(Gravity.START, false);
		header.findViewById(R.id.changeNameBtn).performClick();
		drawer.closeDrawer(Gravity.START, false);
		assertEquals(View.GONE, nameLayout.getVisibility());
	}

	@Test
	public void drawerLinksOpenWallpapersAndWebPages() {
		MainActivity activity = start();
		View header = header(activity);
		assertEquals(WallActivity.class.getName(),
				click(activity, header.findViewById(R.id.wallpapersBtn)).getComponent().getClassName());
		// Both header links open an http or https page through ACTION_VIEW; the address itself is
		// not checked.
		for (int link : new int[] {R.id.zadiacBtn, R.id.privacyBtn}) {
			Intent page = click(activity, header.findViewById(link));
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertTrue(page.getData().getScheme().startsWith("http"));
		}
	}

	@Test
	public void notificationSwitchAndHourMoveTheTopic() {
		MainActivity activity = start();
		View header = header(activity);
		// The checks below read this same set after each change, so it must reflect later
		// subscribes and unsubscribes.
		Set<String> topics = FirebaseMessaging.getInstance().getTopics();
		CheckBox box = (CheckBox) header.findViewById(R.id.notificationCB);
		assertTrue(box.isChecked());
		// App builds the topic from the flavor, an underscore and the hour; with the default hour
		// 10 this gives sagittarius_10.
		assertTrue(topics.contains("sagittarius_10"));
		box.performClick();
		assertFalse(topics.contains("sagittarius_10"));
		// Each default here is the opposite of the expected value, so a missing key cannot pass;
		// the same holds for 10 below and for the consent reads.
		assertFalse(preferences("gotohoroscope").getBoolean("notifcation", true));
		box.performClick();
		assertTrue(topics.contains("sagittarius_10"));

		header.findViewById(R.id.timeSelector).performClick();
		android.support.v7.app.AlertDialog hours = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Clicks position 7 of the hour list. The old topic has to be dropped before App
		// recalculates sTopicName, because unsubscribeToTopic uses the stored name.
		hours.getListView().performItemClick(null, 7, 7);
		assertEquals("07:00", ((TextView) header.findViewById(R.id.timeTF)).getText().toString());
		assertEquals(7, preferences("gotohoroscope").getInt("notifcation_start", 10));
		assertFalse(topics.contains("sagittarius_10"));
		assertTrue(topics.contains("sagittarius_7"));
		assertFalse(hours.isShowing());
	}

	@Test
	public void unknownConsentShowsTheFormAndSavesTheChoice() {
		MainActivity activity = start();
		View consent = header(activity).findViewById(R.id.consent);
		// With no consent saved, the consent row is visible and the form opens by itself on start.
		assertEquals(View.VISIBLE, consent.getVisibility());
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(form.isShowing());
		// Form items 1 and 0 save consent values 1 and 0; 1 turns analytics collection off and 0
		// turns it on.
		shadowOf(form).clickOnItem(1);
		assertEquals(1, preferences("Horoscope_preference").getInt("consent", 0));
		assertFalse(FirebaseAnalytics.getInstance(activity).isAnalyticsCollectionEnabled());

		consent.performClick();
		assertNotSame(form, ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, preferences("Horoscope_preference").getInt("consent", 1));
		assertTrue(FirebaseAnalytics.getInstance(activity).isAnalyticsCollectionEnabled());
	}

	private static void back(MainActivity activity) {
		// Idling runs whatever back posted to the main looper, so the prompt's buttons exist
		// before the test taps them.
		activity.onBackPressed();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void backShowsTheRatePromptByItsRules() {
		// With fresh preferences, the first back shows the prompt instead of finishing, and later
		// closes without turning the prompt off.
		MainActivity first = start();
		back(first);
		assertFalse(first.isFinishing());
		first.findViewById(R.id.laterBtn).performClick();
		assertTrue(first.isFinishing());
		assertFalse(RatePreferences.isDialogOff(first));

		// The prompt was shown moments ago, so back now finishes at once.
		MainActivity soon = start();
		back(soon);
		assertTrue(soon.isFinishing());

		// Moves the last showing back four days (4 × 86400000 ms), which is enough for the prompt
		// to return.
		preferences("rate_preferences").edit().putLong("last_time_showed", System.currentTimeMillis() - 4 * 86400000L).apply();
		MainActivity later = start();
		back(later);
		// Rate opens the store link from R.string.http_market_link and also turns the prompt off.
		Intent store = click(later, later.findViewById(R.id.rateBtn));
		assertEquals(later.getString(R.string.http_market_link), store.getDataString());
		assertTrue(later.isFinishing());

		// A time of 0 makes the last showing as old as possible, so only the off flag set by rate
		// can explain finishing straight away.
		preferences("rate_preferences").edit().putLong("last_time_showed", 0).apply();
		MainActivity off = start();
		back(off);
		assertTrue(off.isFinishing());
	}

	@Test
	public void warnsWithoutNetwork() {
		start();
		assertEquals(null, ShadowToast.getLatestToast());
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the next start must warn with a toast.
		shadowOf(manager).setActiveNetworkInfo(null);
		start();
		assertEquals("Make sure network status", ShadowToast.getTextOfLatestToast());
	}
}
