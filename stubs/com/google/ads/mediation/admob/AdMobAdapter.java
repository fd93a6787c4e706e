// Stand-in for the AdMob mediation adapter class: the app only uses its class literal as the key
// of the network extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
