package leo.daily.horoscopes;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Permission name is prefixed with the application id, so it changes with each flavor's package.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "daily.horoscope.sagittarius.permission.C2D_MESSAGE";
  }
}
