package com.dradevik.cyteren;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
