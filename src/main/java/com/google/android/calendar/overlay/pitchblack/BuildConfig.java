package com.google.android.calendar.overlay.pitchblack;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
