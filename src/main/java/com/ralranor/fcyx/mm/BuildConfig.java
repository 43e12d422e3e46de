package com.ralranor.fcyx.mm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
