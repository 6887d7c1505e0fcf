package com.example.evvanix.debug;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
