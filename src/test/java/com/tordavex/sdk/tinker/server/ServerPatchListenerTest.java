/*
 * Runs patches through Tinker's receive path under Robolectric, with ServerPatchListener as the
 * patch listener. Each test checks which patches reach TinkerPatchService and which error code the
 * load reporter gets. installTinker builds a fresh Tinker before each test. reset afterwards
 * clears Tinker's static instance and the stubbed switch and rollback state, so no test sees
 * another's settings. receive passes one patch in and asserts whether the service was started with
 * its path.
 */
package com.tordavex.sdk.tinker.server;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tordavex.sdk.util.PatchStatusStore;
import com.tordavex.sdk.util.PatchSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerPatchListenerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last error code that the load reporter's onLoadPatchListenerReceiveFail was given;
     * receive sets it to 0 first, so 0 means no refusal was reported.
     */
    private int code;

    @Before
    public void installTinker() {
        Intent loadResult = new Intent();
        ShareIntentUtil.setIntentReturnCode(loadResult, ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST);
        TinkerInstaller.install(new DefaultApplicationLike(app, ShareConstants.TINKER_ENABLE_ALL, false, 0, 0, loadResult),
                new DefaultLoadReporter(app) {
                    @Override
                    public void onLoadPatchListenerReceiveFail(File patch, int errorCode) {
                        code = errorCode;
                    }
                }, new DefaultPatchReporter(app), new ServerPatchListener(app), DefaultTinkerResultService.class, new UpgradePatch());
    }

    @After
    public void reset() {
        // Tinker keeps its instance in static fields, and clearing them lets the next test's
        // install start from no instance.
        ReflectionHelpers.setStaticField(Tinker.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Tinker.class, "sInstalled", false);
        PatchSwitch.setDisabled(false);
        // Clears the recorded rollback, so no md5 matches it in the next test.
        PatchStatusStore.setRollback(null, 0);
    }

    private File patch(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file's content is its name, so "good.apk" and "other.apk" get different md5
            // values, which the rollback test relies on.
            out.write(name.getBytes());
        }
        return file;
    }

    /** Tinker receives the patch: the check's code, and whether the patch service got it. */
    private int receive(File patch, boolean handedOn) {
        // Resets the code so that a code left from an earlier call cannot pass as this call's
        // result.
        code = 0;
        TinkerInstaller.onReceiveUpgradePatch(app, patch.getPath());
        String handed = null;
        // Drains every service start Robolectric recorded and keeps the patch path from the last
        // TinkerPatchService start; other services are skipped.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(TinkerPatchService.class.getName())) {
                handed = service.getStringExtra("patch_path_extra");
            }
        }
        assertEquals(handedOn ? patch.getPath() : null, handed);
        return code;
    }

    @Test
    public void goodPatchIsHandedToThePatchService() throws Exception {
        assertEquals(0, receive(patch("good.apk"), true));
    }

    @Test
    public void switchOffRefusesButBaseRefusalIsKept() throws Exception {
        PatchSwitch.setDisabled(true);
        assertEquals(ServerPatchListener.ERROR_PATCH_DISABLED, receive(patch("good.apk"), false));
        // With the switch off the base checks still run: a missing file gives Tinker's own
        // ERROR_PATCH_NOTEXIST, not ERROR_PATCH_DISABLED.
        assertEquals(ShareConstants.ERROR_PATCH_NOTEXIST, receive(new File(app.getFilesDir(), "missing.apk"), false));
    }

    @Test
    public void samePatchRolledBackThreeTimesIsRefused() throws Exception {
        File patch = patch("good.apk");
        String md5 = SharePatchFileUtil.getMD5(patch);
        // Two recorded rollbacks of this md5 still let the patch through and three refuse it,
        // while a patch with a different md5 still passes.
        PatchStatusStore.setRollback(md5, 2);
        assertEquals(0, receive(patch, true));
        PatchStatusStore.setRollback(md5, 3);
        assertEquals(ServerPatchListener.ERROR_ROLLBACK_LIMIT, receive(patch, false));
        assertEquals(0, receive(patch("other.apk"), true));
    }
}
