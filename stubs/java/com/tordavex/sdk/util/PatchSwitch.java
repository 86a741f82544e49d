// Stands in for the patch SDK's global on/off switch, as ServerPatchListener reads it. Kept in a
// static field a test can set. Default: patches enabled.
package com.tordavex.sdk.util;

public class PatchSwitch {

    private static volatile boolean disabled = false;

    private PatchSwitch() {
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static void setDisabled(boolean value) {
        disabled = value;
    }
}
