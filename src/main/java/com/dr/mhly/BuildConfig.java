package com.dr.mhly;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
