package com.elvofen.checkinpro;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
