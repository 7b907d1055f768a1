package leo.daily.horoscopes.activity;

import android.view.View;

/** A screen that shows one block of horoscope text and shares it. */
public abstract class AbstractHoroActivity extends BaseActivity {
	/** The server's block of texts that the screen shows. */
	protected abstract int getBlockNumber();

	/** The share button's android:onClick. */
	public abstract void onShareBtnClick(View v);
}
