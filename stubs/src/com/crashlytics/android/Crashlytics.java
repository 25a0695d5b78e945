package com.crashlytics.android;

/**
 * Stand-in for the crash reporting kit, which is not served here: it does nothing.
 */
public class Crashlytics {
}
