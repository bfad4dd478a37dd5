package valviro.com;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "valviro.com";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GuiaGold";
  public static final int VERSION_CODE = 104;
  public static final String VERSION_NAME = "4.0.2";
  public static final String PROVIDER_AUTHORITY = "adapters.SearchProgramsProvider";
  public static final boolean IS_FREE = false;
}
