package app.server.v2;

/**
 * Stand-in for the maker's ads and services SDK, which can't be had: the action that the app's
 * notification sends and MapperActivity's intent filter takes.
 */
public class DataHubConstant {
    public static final String CUSTOM_ACTION = "app.server.v2.CUSTOM_ACTION";
}
