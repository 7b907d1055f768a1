/*
 * Pages of block 1, the yearly texts, cached under ApiName.yearly.
 */
package leo.daily.horoscopes.fragment;

public class NewHoroscopeYearlyFragment extends AbstractSectionFragment {
	@Override
	protected int getBlockNumber() {
		return 1;
	}

	@Override
	protected ApiName getApiName() {
		return ApiName.yearly;
	}
}
