package br.com.qx3.sunset;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.qx3.sunset.SGORJ";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SGORJ";
  public static final int VERSION_CODE = 103;
  public static final String VERSION_NAME = "2.2.0.3";
  public static final String TENANT_ID = "YOUR_TENANT_ID";
  public static final boolean HAS_LOGIN_SOCIAL_NETWORK = true;
  public static final boolean HAS_AUTHORIZATION = false;
  public static final boolean HAS_REGISTER = true;
  public static final boolean HAS_CPD = false;
  public static final boolean HAS_SCHEDULING_OPEN_SUBJECTS = false;
  public static final boolean COMPANY_REQUIRED_REGISTER = false;
}
