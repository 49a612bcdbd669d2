package com.calrozo.sound;

public final class R {
	public static final class string {
		public static final int error_converting_preset = 2131361931;
	}
}
