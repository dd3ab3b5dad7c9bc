package com.obratix.uo.demo.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
