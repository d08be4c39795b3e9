/*
 * Holds fixed build constants for the app: debug off, a release build type, version code 123 with
 * name 1.2.3, application and platform identifiers, target SDK 30 and a set of numbered feature
 * flags.
 */
package app.state;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 123;
    public static final String VERSION_NAME = "1.2.3";
    public static final boolean FLAG_ONE = true;
    public static final boolean FLAG_TWO = true;
    /**
     * These are compile-time constants, so their values are inlined into the code that reads them
     * when that code is compiled.
     */
    public static final String APP_SECRET_ID = "YOUR_APP_ID";
    public static final String EXTRA_TAG = "";
    public static final long BUILD_TIME = 0L;
    public static final boolean FLAG_THREE = false;
    public static final boolean FLAG_FOUR = true;
    public static final boolean FLAG_FIVE = false;
    public static final boolean FLAG_SIX = true;
    public static final boolean FLAG_SEVEN = true;
    public static final boolean FLAG_EIGHT = false;
    public static final boolean FLAG_NINE = true;
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final int TARGET_SDK_VERSION = 30;
    public static final int MIN_SDK_VERSION = 261396;
    public static final int FLAG_TEN = 0;
    public static final boolean FLAG_ELEVEN = false;
}
