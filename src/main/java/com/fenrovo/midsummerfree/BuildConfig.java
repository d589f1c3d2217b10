package com.fenrovo.midsummerfree;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
