package org.bratebex.multiradio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.bratebex.multichannel.maliradiosandroidapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "maliradiosandroidapp";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
