/*
 * Fills wallList in initialize with one image per entry of WALLPAPERS, and a tap passes that
 * drawable id to WallpaperManager. A toast reports whether it worked. initialize looks up wallList
 * with findViewById, so it finds it only after onCreate has set the layout.
 */
package leo.daily.horoscopes.activity;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;

import leo.daily.horoscopes.R;

/** The wallpapers; tapping one makes it the device's wallpaper. */
public class WallActivity extends BaseActivity {
	private static final int[] WALLPAPERS = {R.drawable.wallpaper_1, R.drawable.wallpaper_2, R.drawable.wallpaper_3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wall);
	}

	@Override
	public void initialize() {
		super.initialize();
		LinearLayout wallList = (LinearLayout) findViewById(R.id.wallList);
		// Half the display height in pixels, so each image is half a screen tall; for example, a
		// height of 1920 gives 960.
		int height = getResources().getDisplayMetrics().heightPixels / 2;
		// The loop variable is final so that each anonymous listener keeps its own drawable id.
		for (final int wallpaper : WALLPAPERS) {
			ImageView image = new ImageView(this);
			image.setImageResource(wallpaper);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					applyWallpaper(wallpaper);
				}
			});
			wallList.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, height);
		}
	}

	private void applyWallpaper(int wallpaper) {
		// setResource can throw IOException; the catch then shows the failure toast instead of the
		// success one.
		try {
			WallpaperManager.getInstance(this).setResource(wallpaper);
			Toast.makeText(this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(this, R.string.wallpaper_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
