package leo.daily.horoscopes.activity;

import android.os.Bundle;
import android.webkit.WebView;

import leo.daily.horoscopes.R;

/** Plays the clip that the "clip" extra picks from R.array.clips, the first when there is none. */
public class YouTubeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube);
	}

	@Override
	public void initialize() {
		super.initialize();
		String[] clips = getResources().getStringArray(R.array.clips);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without this, the WebView would not start the clip that "autoplay=1" asks for.
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		// The "clip" extra must be a valid index into R.array.clips. A missing extra plays clip 0.
		webView.loadUrl("https://www.youtube.com/embed/" + clips[getIntent().getIntExtra("clip", 0)] + "?autoplay=1");
	}
}
