/*
 * Keeps a typed reference to the application object, runs an initialize() hook right after each
 * layout is set, and shows a toast on every resume when the network check fails.
 */
package leo.daily.horoscopes.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import leo.daily.horoscopes.App;
import leo.daily.horoscopes.Const;
import leo.daily.horoscopes.http.HttpRequestHelper;

public class BaseActivity extends AppCompatActivity implements Const {
	protected App mApplicationContext;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplicationContext = (App) getApplicationContext();
	}
	
	
	@Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is inflated, so an override of initialize() can already look up
        // views.
        initialize();
    }
	
	public void initialize(){
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so coming back to a screen while offline shows the warning
		// again.
		if (!HttpRequestHelper.getInstance().checkNetworkAvailable(this)) {
			Toast.makeText(this, "Make sure network status",
					Toast.LENGTH_LONG).show();
		}
	}
}
