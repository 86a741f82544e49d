/*
 * Screens each incoming Tinker patch before it is applied, returning zero to accept it or an error
 * code to reject it. The base listener's checks run first, then the PatchSwitch check, then a
 * rollback limit keyed on the patch MD5. The first failing check sets the returned code.
 */
package com.tordavex.sdk.tinker.server;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tordavex.sdk.util.PatchStatusStore;
import com.tordavex.sdk.util.PatchSwitch;

import java.io.File;

public class ServerPatchListener extends DefaultPatchListener {
    private final static String TAG = "Tinker.TinkerServerPatchListener";
    public static final int ERROR_PATCH_DISABLED = -20;
    public static final int ERROR_ROLLBACK_LIMIT = -21;

    public ServerPatchListener(Context context) {
        super(context);
    }

    @Override
    public int patchCheck(String patchPath, String patchMd5) {
        TinkerLog.i(TAG, "receive a patch file: %s, file size:%d", patchPath,
                SharePatchFileUtil.getFileOrDirectorySize(new File(patchPath)));
        // A nonzero base result skips both later checks and is returned unchanged.
        int code = super.patchCheck(patchPath, patchMd5);
        if (code == 0) {
            code = checkDisabled();
        }
        // A null or empty MD5 bypasses the rollback limit entirely.
        if (code == 0 && !ShareTinkerInternals.isNullOrNil(patchMd5)) {
            PatchStatusStore store = PatchStatusStore.getInstance();
            int rollbackCount = store.getRollbackCount();
            // reject a patch that has already been rolled back three times or more
            if (store.getRollbackPatchMd5().equals(patchMd5) && rollbackCount >= 3) {
                code = ERROR_ROLLBACK_LIMIT;
            }
        }
        return code;
    }

    /**
     * Returns zero when patching is allowed.
     */
    private int checkDisabled() {
        if (PatchSwitch.isDisabled()) {
            return ERROR_PATCH_DISABLED;
        }
        return 0;
    }
}
