package fox.core.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated
   * @see #LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "fox.core.push";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from the variant
  public static final String TYPE_BUILD = "Geitui";
  public static final String GETUI_APP_ID = "YOUR_GETUI_APP_ID";
  public static final String GETUI_APP_KEY = "YOUR_GETUI_APP_KEY";
  public static final String GETUI_APP_SECRET = "YOUR_GETUI_APP_SECRET";
  // Fields from build type: release
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "fox.core.push";
}
