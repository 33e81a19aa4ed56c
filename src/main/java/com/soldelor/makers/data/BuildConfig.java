package com.soldelor.makers.data;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.soldelor.makers.data";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "product";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";

  public static final String baseHost = "https://www.shop.example";

  public static final String imageHost = "https://www.shop.example";

  public static final String mainHost = "https://www.shop.example";

  public static final String serverType = "awsrelease";

  public static final String urlImage = "https://www.shop.example";

  public static final String urlMain = "https://www.shop.example";

  public static final String urlWeb = "http://www.shop.example/makersapp/webview-dist/index.html#";
}
