package leo.daily.horoscopes;

public interface Const {
	/** The names the loaded texts are cached under, one per text screen. */
	enum ApiName {
		zodiac_characteristic, daily, yearly, compatibility;

		/**
		 * This is the constant's name, and it prefixes cache file names. Renaming a constant
		 * leaves texts saved under the old name unread.
		 */
		public String value() {
			return name();
		}
	}
}
