/*
 * Takes the parsed upgrade image for DeviceUpgrader. A missing or empty frame list logs the cause
 * under logTag, sets UPGRADE_FAILURE and cancels the connection. Otherwise the frames, image size
 * and frame count are stored on the upgrader for the transfer steps.
 */
package com.calrovia.ble.upgrade;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.core.log.AppLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.core.file.TransferCallback;

import java.util.List;

class UpgradeFileListener implements TransferCallback {

    UpgradeFileListener(DeviceUpgrader upgrader) {
        owner = upgrader;
    }

    @Override
    public void onUpgradeFileParsed(int imageSize, List frames, int freamCount,byte[] fileBytes, String errorCause) {
        if (frames == null || frames.size() == 0) {
            String errorInfo = "failed to parse upgrade file,has exception >> " + errorCause;
            AppLogger.getInstance().logMessage(owner.logTag, LogType.Program_Exception, true,errorInfo, null);
            owner.setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
            owner.resetConnection(DisconnectStatus.CANCEL);
            return;
        }
        String logInfo = "success to parse upgrade file : " + imageSize;
        AppLogger.getInstance().logMessage(owner.logTag, LogType.Upgrade_Message, true,logInfo, null);
        owner.hexFrames = frames;
        owner.imageSize = imageSize;
        owner.frameCount = freamCount;
        // onStateChanged reruns the image-size step only if the flow is already waiting there; at
        // any other state the stored values are just kept.
        if (owner.currentState == FlowState.WRITE_IMAGE_SIZE_COMMAND) {
            owner.onStateChanged(owner.currentState);
        }
    }

    final DeviceUpgrader owner;

}
