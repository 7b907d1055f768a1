package leo.daily.horoscopes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import leo.daily.horoscopes.activity.MainActivity;
import leo.daily.horoscopes.activity.WallActivity;
import leo.daily.horoscopes.activity.YouTubeActivity;

/** The wallpaper and video screens, started with the intents that MainActivity sends. */
@RunWith(RobolectricTestRunner.class)
public class WallAndVideoTest {
	private static Intent sentByMainActivity(int button) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * The device's wallpaper service. Robolectric 4.18.1's own shadow of WallpaperManager names a
	 * class that SDK 35 lacks (android.app.wallpaper.WallpaperDescription) and cannot load there.
	 */
	@Implements(WallpaperManager.class)
	public static class DeviceWallpaper {
		static int sResource;

		@Implementation
		protected int setResource(int resource, int which) {
			sResource = resource;
			return 1;
		}
	}

	@Test
	@Config(shadows = DeviceWallpaper.class)
	public void tappingAWallpaperSetsIt() {
		WallActivity activity = Robolectric.buildActivity(WallActivity.class, sentByMainActivity(R.id.wallpapersBtn)).setup().get();
		((ViewGroup) activity.findViewById(R.id.wallList)).getChildAt(1).performClick();
		assertEquals(R.drawable.wallpaper_2, DeviceWallpaper.sResource);
		assertEquals(activity.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoPlaysTheClipThatTheExtraPicks() {
		String[] clips = {"button_video", "znak2019"};
		int[] buttons = {R.id.button_video, R.id.znak2019};
		int[] picked = {0, 2};
		for (int i = 0; i < buttons.length; i++) {
			YouTubeActivity activity = Robolectric.buildActivity(YouTubeActivity.class, sentByMainActivity(buttons[i])).setup().get();
			String id = activity.getResources().getStringArray(R.array.clips)[picked[i]];
			assertEquals(clips[i], "https://www.youtube.com/embed/" + id + "?autoplay=1",
					shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		}
	}
}
