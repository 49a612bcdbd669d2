package com.calrozo.wavfiletools;

public final class R {
}
