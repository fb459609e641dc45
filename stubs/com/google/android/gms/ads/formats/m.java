// Stand-in for the native-ad type of the Google Mobile Ads SDK (com.google.android.gms.ads.formats, shrunk name m), not served by Maven Central: an opaque type, no member is used.
package com.google.android.gms.ads.formats;

/** A loaded native ad; the app only passes it around. */
public abstract class m {
}
