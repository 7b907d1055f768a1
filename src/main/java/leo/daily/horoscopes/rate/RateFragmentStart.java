/*
 * Inflates the rate prompt and records the showing at once, then wires three buttons. Rate turns
 * the prompt off for good and opens the store link, later only closes the screen, and never turns
 * the prompt off and closes.
 */
package leo.daily.horoscopes.rate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import leo.daily.horoscopes.R;
import leo.daily.horoscopes.utils.RatePreferences;

/** The rate prompt that MainActivity shows on back; every answer then closes the screen. */
public class RateFragmentStart extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rate, container, false);
		// This is recorded when the view is built, before any answer, so the last-shown time
		// restarts whichever button is pressed.
		RatePreferences.setShowed(getActivity());
		view.findViewById(R.id.rateBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RatePreferences.setDialogOff(getActivity());
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.http_market_link))));
				getActivity().finish();
			}
		});
		view.findViewById(R.id.laterBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Later leaves DIALOG_OFF unset, so the prompt may come back on a later launch.
				getActivity().finish();
			}
		});
		view.findViewById(R.id.neverBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RatePreferences.setDialogOff(getActivity());
				getActivity().finish();
			}
		});
		return view;
	}
}
