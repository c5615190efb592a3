package com.welnelio.newyellowpage;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
