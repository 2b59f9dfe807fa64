package com.altelor.jungleframes;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
