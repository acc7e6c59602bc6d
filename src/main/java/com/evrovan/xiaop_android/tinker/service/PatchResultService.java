package com.evrovan.xiaop_android.tinker.service;

import com.evrovan.xiaop_android.tinker.event.PatchEvent;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Receives the outcome of a patch install and hands it on as a {@link PatchEvent}; the app itself
 * decides when to restart (it does not kill the process here).
 */
public class PatchResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            return;
        }
        if (result.isSuccess && result.rawPatchFilePath != null) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
        }
        EventBus.getDefault().post(new PatchEvent(result.isSuccess));
    }
}
