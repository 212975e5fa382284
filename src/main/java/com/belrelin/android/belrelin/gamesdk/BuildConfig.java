package com.belrelin.android.belrelin.gamesdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
