/*
 * Takes the parsed upgrade image for DeviceUpgradeConnection. A missing or empty frame list logs
 * the cause, marks the upgrade failed and disconnects with a cancel. Otherwise the frames, image
 * size and frame count are stored for the later transfer steps.
 */
package com.calrovia.ble.upgrade;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.core.log.AppLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.core.file.TransferCallback;

import java.util.List;

class ApolloUpgradeFileListener implements TransferCallback {

    ApolloUpgradeFileListener(DeviceUpgradeConnection connection) {
        owner = connection;
    }

    @Override
    public void onUpgradeFileParsed(int imageSize, List frames, int freamCount, byte[] bytes, String errorCause) {
        if (frames == null || frames.size() == 0) {
            String errorInfo = "failed to parse upgrade file,has exception >> " + errorCause;
            AppLogger.getInstance().logMessage(owner.deviceTag, LogType.Program_Exception, true,errorInfo, null);
            owner.updateUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
            owner.disconnectWith(DisconnectStatus.CANCEL);
            return;
        }
        String logInfo = "success to parse upgrade file : " + imageSize;
        AppLogger.getInstance().logMessage(owner.deviceTag, LogType.Upgrade_Message, true,logInfo, null);
        owner.hexFrames = frames;
        owner.imageSize = imageSize;
        owner.frameCount = freamCount;
        // The image-size step is rerun only if the flow is already waiting at it; at any other
        // state the stored values are just kept.
        if (owner.currentState == FlowState.WRITE_IMAGE_SIZE_COMMAND) {
            owner.handleFlowState(owner.currentState);
        }
    }

    final DeviceUpgradeConnection owner;
}
