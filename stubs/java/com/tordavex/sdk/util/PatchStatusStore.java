// Stands in for the patch SDK's stored patch status, as ServerPatchListener reads it: which patch
// md5 was last rolled back and how many times. Kept in static fields; setRollback lets a test
// (or the SDK's rollback path) record it. Default: no rollback.
package com.tordavex.sdk.util;

public class PatchStatusStore {

    private static final PatchStatusStore INSTANCE = new PatchStatusStore();
    private static String rollbackPatchMd5 = "";
    private static int rollbackCount = 0;

    private PatchStatusStore() {
    }

    public static PatchStatusStore getInstance() {
        return INSTANCE;
    }

    /** The rolled-back patch's md5, "" when none. */
    public String getRollbackPatchMd5() {
        return rollbackPatchMd5;
    }

    public int getRollbackCount() {
        return rollbackCount;
    }

    /** Records that the patch with this md5 has been rolled back count times. */
    public static void setRollback(String md5, int count) {
        rollbackPatchMd5 = md5 == null ? "" : md5;
        rollbackCount = count;
    }
}
