package cn.melreza.app.chongqing;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wonders.residentcq";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 120;
  public static final String VERSION_NAME = "1.0.20";
  public static final boolean DEBUG_SERVER = false;
  // Fields from default config.
  public static final String SERVER_URL = "https://ggfwpz.ylbzj.cq.gov.cn";
}
