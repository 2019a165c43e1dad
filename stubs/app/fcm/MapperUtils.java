package app.fcm;

/**
 * Stand-in for the maker's ads and services SDK, which can't be had: the extra names and the
 * values that MapperActivity routes on.
 */
public class MapperUtils {
    public static final String keyValue = "key_value";
    public static final String mapperType = "mapper_type";
    public static final String LAUNCH_SPLASH = "LAUNCH_SPLASH";
    public static final String LAUNCH_DUPLICATE = "LAUNCH_DUPLICATE";
    public static final String gcmAppLaunch = "gcmAppLaunch";
    public static final String gcmMoreApp = "gcmMoreApp";
    public static final String gcmForceAppUpdate = "gcmForceAppUpdate";
    public static final String gcmFeedbackApp = "gcmFeedbackApp";
    public static final String gcmRateApp = "gcmRateApp";
    public static final String gcmShareApp = "gcmShareApp";
    public static final String gcmRemoveAds = "gcmRemoveAds";
}
