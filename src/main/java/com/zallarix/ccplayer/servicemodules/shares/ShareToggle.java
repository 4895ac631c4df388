/*
 * Wraps one on/off flag; of() sets it on a new instance and no member changes it afterwards.
 */
package com.zallarix.ccplayer.servicemodules.shares;

public class ShareToggle {
    private boolean enabled;

    public static ShareToggle of(boolean enabled){
        ShareToggle toggle = new ShareToggle();
        toggle.enabled = enabled;
        return toggle;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
