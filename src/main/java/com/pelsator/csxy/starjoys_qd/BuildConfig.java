package com.pelsator.csxy.starjoys_qd;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
