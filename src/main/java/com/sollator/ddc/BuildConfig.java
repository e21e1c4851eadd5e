package com.sollator.ddc;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
