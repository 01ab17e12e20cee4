package com.pelronia.tianhong;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
