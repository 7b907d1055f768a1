/*
 * Pages of block 2, the compatibility texts, cached under ApiName.compatibility.
 */
package leo.daily.horoscopes.fragment;

public class NewHoroscopeCompatibilityFragment extends AbstractSectionFragment {
	@Override
	protected int getBlockNumber() {
		return 2;
	}

	@Override
	protected ApiName getApiName() {
		return ApiName.compatibility;
	}
}
