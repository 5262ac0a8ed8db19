package com.velrodor.games.slenderman;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
