/*
 * Translates connection-layer events into steps of the DeviceUpgradeConnection firmware upgrade
 * state machine. Each callback writes shared fields on the upgrader, such as flowState, readiness
 * flags and frame counters, and then either re-runs the current flow state or advances to the one
 * nextFlowState returns. Events on the pedometer service are handed to the GATT client or the
 * outgoing packet queue. Events on the DFU service drive the firmware transfer. A step runs only
 * when both its readiness flag is set and the flow has reached the matching state, whichever
 * happens second.
 */
package com.calrovia.ble.upgrade;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.command.packet.CommandType;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.util.AddressHelper;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.gatt2.ServiceList;

import java.util.UUID;

/**
 * Holds no state of its own; every decision reads or writes fields of the shared upgrader.
 */
class UpgradeCallback extends ConnectionCallback {

    /**
     * Shared with the upgrader for its whole life; the callbacks both read and mutate its
     * package-private fields directly.
     */
    final DeviceUpgradeConnection upgrader;


    /**
     * Constructor
     * @param upgrader The upgrader instance
     */
    UpgradeCallback(DeviceUpgradeConnection upgrader){
        this.upgrader = upgrader;
    }

    @Override
    public void onConnectionStateChanged(String anotherAddress, DeviceConnectState connectionState) {
        // The state is recorded before the disconnect branch runs, so the upgrader's cleanup sees
        // DISCONNECTED.
        upgrader.updateConnectState(connectionState);
        if(DeviceConnectState.DISCONNECTED == connectionState){
            // A cancelled upgrade is torn down with REQUEST and its resources released; otherwise
            // the upgrader's disconnect handling runs, but only while a GATT connection object
            // still exists.
            if(this.upgrader.isCancelled()){
                upgrader.disconnectWith(DisconnectStatus.REQUEST);
                upgrader.releaseResources();
            }else if( upgrader.gattConnection != null) {
                upgrader.handleDisconnect();
            }
        }
    }

    @Override
    public void onServiceDiscovered(ServiceList serviceList) {
        // Discovery finishing clears any pending-data flag before the service is checked.
        upgrader.dataPending = false;
        String serviceUuid = AddressHelper.formatUuid(serviceList.getServiceUuid());
        // Support is checked on the raw service UUID; the formatted string is used only in the
        // warning message.
        if(CharacteristicNames.getInstance().isSupportedService(serviceList.getServiceUuid())){
            upgrader.protocolType = ProtocolType.UPGRADE;
            upgrader.updateConnectState(DeviceConnectState.CONNECTED_SUCCESS);
            upgrader.handleFlowState(upgrader.nextFlowState());

        }else{
            String errorMessage ="failed to upgrade device,unsupported service=" + serviceUuid;
            upgrader.printLogMessage(upgrader.getGeneralLogInfo(upgrader.macAddress ,
                    errorMessage, LogType.Warning_Message,null,true));
            // An unsupported service ends the session with CANCEL, so the flow state is never
            // advanced.
            upgrader.disconnectWith(DisconnectStatus.CANCEL);
        }
    }

    @Override
    public void onDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        if(serviceUuid == null || characteristicUuid == null)
            return;
        if(serviceUuid.equals(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT)) {
            upgrader.bleGattClient.handleReceivedData(characteristicUuid, value);
        }else if(serviceUuid.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
            BleLogger.log( this,"Receive Dfu command Data:" + ByteUtils.toHexString(value), 1);
            // The first byte picks the response family and the second byte the case; any other
            // value is ignored.
            if(value[0] == 0x10){
                if(value[1] == 0x01){
                    upgrader.hexReady= true;
                    // If the flow has not yet reached this state, only the flag is set and the
                    // step runs later.
                    if(upgrader.flowState == FlowState.WRITE_INIT_DFU_COMMAND){
                        upgrader.handleFlowState(upgrader.flowState);
                    }
                }else if(value[1] ==0x03){
                    upgrader.finishedFlag = true;
                    if(upgrader.flowState== FlowState.WRITE_VALIDATE_FIRMWARE_COMMAND){
                        upgrader.handleFlowState(upgrader.flowState);
                    }
                }else if(value[1]==0x04){
                    upgrader.handleFlowState(upgrader.nextFlowState());
                }
            }else if(value[0] == 0x11){
                // A 0x11 response resets frameIndex to 0, so the next file write starts from the
                // first frame.
                upgrader.frameAckPending = true;
                upgrader.frameIndex = 0;
                // The transfer step is re-run only when it is the current state and frames remain;
                // with an empty frame list nothing is sent.
                if (upgrader.flowState== FlowState.WRITE_FILE_DATA_TO_DEVICE &&  upgrader.hexFrames.size() > 0) {
                    upgrader.handleFlowState( upgrader.flowState);
                }
            }
        }
    }

    @Override
    public void onWriteResult(UUID serviceUuid, UUID characteristicUuid, byte[] bytes, CommandType commandType) {
        if(serviceUuid == null || characteristicUuid == null)
            return ;
        if(serviceUuid.equals(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT)) {
            // The next packet is sent only when pollPacket(false) returns a packet, so an empty
            // queue ends the chain of writes.
            if(upgrader.pollPacket(false) != null){
                upgrader.sendNextPacket();
            }
        }else if(serviceUuid.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
            // Write completions on the DFU service carry the written bytes and characteristic so
            // the upgrader can pick the next step.
            upgrader.advanceWorkflow(bytes,characteristicUuid);
        }

    }

    @Override
    public void onCharacteristicStatus(CharacteristicStatus characteristicStatus, boolean isNotifyStatus, UUID serviceUuid, UUID uuid) {
        // Disabling notifications always moves the flow one state forward.
        if(CharacteristicStatus.DISABLE_DONE == characteristicStatus){
            upgrader.handleFlowState(upgrader.nextFlowState());
        }else if(CharacteristicStatus.ENABLE_DONE == characteristicStatus){
            upgrader.notifyReady = true;
            boolean shouldRun = false;
            // In UPGRADE mode, a flow waiting at SET_INDICATE_FOR_CHARACTERISTICS is advanced, and
            // the step runs only if the new state is WRITE_START_DFU_COMMAND. Other modes also
            // need loginReceived and target WRITE_UPGRADE_MODE_TO_DEVICE.
            if(upgrader.protocolType == ProtocolType.UPGRADE ) {
                if (upgrader.notifyReady) {
                    if (upgrader.flowState == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                        upgrader.flowState = upgrader.nextFlowState();
                    }
                    if (upgrader.flowState == FlowState.WRITE_START_DFU_COMMAND) {
                        shouldRun = true;
                    }
                }
            }else{
                if(upgrader.notifyReady && upgrader.loginReceived) {
                    if (upgrader.flowState == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                        upgrader.flowState = upgrader.nextFlowState();
                    }
                    if (upgrader.flowState == FlowState.WRITE_UPGRADE_MODE_TO_DEVICE) {
                        shouldRun = true;
                    }
                }
            }
            // Both branches only set shouldRun, so at most one handleFlowState call happens per
            // enable event.
            if(shouldRun)
                upgrader.handleFlowState(upgrader.flowState);
        }
    }

    /**
     * Notifications need no handling here; DFU responses arrive through onDataReceived.
     */
    @Override
    public void onDataNotified(UUID serviceUuid, UUID uuid, byte[] bytes) {

    }

    /**
     * Name changes have no effect on the upgrade flow.
     */
    @Override
    public void onDeviceNameChanged(String name) {

    }


}
