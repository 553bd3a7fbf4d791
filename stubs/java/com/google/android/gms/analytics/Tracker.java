package com.google.android.gms.analytics;

/**
 * Stand-in for the analytics service's Tracker, which no registry serves. The app only declares a
 * field of this type and never calls it, so the stand-in is empty.
 */
public class Tracker {
}
