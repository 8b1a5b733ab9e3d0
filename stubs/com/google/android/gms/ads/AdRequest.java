// Stand-in for the AdRequest of Google's ads library (play-services-ads), which no registry here
// serves: an empty request that the AdView stand-in takes.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
