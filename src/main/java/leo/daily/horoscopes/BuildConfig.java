package leo.daily.horoscopes;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "daily.horoscope.sagittarius";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sagittarius";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "1.3.6";
  public static final boolean STRICT_MODE = false;
}
