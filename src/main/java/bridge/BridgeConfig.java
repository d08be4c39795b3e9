/*
 * Holds build constants for the bridge module: debug off, a release build type, version 1 named
 * 1.0 and five boolean flags. The deprecated legacy identifier holds the same value as the current
 * one.
 */
package bridge;

public final class BridgeConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gzsll.bridge";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.gzsll.bridge";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean FLAG_ONE = false;
  public static final boolean FLAG_TWO = true;
  public static final boolean FLAG_THREE = false;
  public static final boolean FLAG_FOUR = false;
  public static final boolean FLAG_FIVE = true;
}
