package com.pelronia.tianhong;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Mirrors the JPush message permission declared in the app manifest, named under the package.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.pelronia.tianhong.permission.JPUSH_MESSAGE";
    }
}
