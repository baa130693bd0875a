// Stand-in for the AdMob SDK (not served here): the status handed on when initialisation ends.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
