/*
 * Pages of block 0, the daily texts, cached under ApiName.daily.
 */
package leo.daily.horoscopes.fragment;

public class NewDaylyTodayFragment extends AbstractSectionFragment {
	@Override
	protected int getBlockNumber() {
		return 0;
	}

	@Override
	protected ApiName getApiName() {
		return ApiName.daily;
	}
}
