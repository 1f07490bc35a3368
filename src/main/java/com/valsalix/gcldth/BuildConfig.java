package com.valsalix.gcldth;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
