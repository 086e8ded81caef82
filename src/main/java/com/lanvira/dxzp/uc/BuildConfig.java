package com.lanvira.dxzp.uc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvira.dxzp.uc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 77;
  public static final String VERSION_NAME = "7.70.0";
  public static final String bugly_appid = "YOUR_BUGLY_APP_ID";
  public static final String uc_gameid = "0";
  public static final String webServerMD5 = "YOUR_WEB_SERVER_MD5";
}
