package de.ixnovo.kaidroid.umzug;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "de.ixnovo.kaidroid.umzug";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 19676;
  public static final String VERSION_NAME = "KaiDroid Umzug 03.00-r19676";
}
