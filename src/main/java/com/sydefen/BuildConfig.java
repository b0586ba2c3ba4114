package com.sydefen;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
