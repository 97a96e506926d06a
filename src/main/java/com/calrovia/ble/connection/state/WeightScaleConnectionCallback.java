package com.calrovia.ble.connection.state;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.command.CharacteristicNames;
import com.calrovia.ble.gatt2.ServiceList;
import com.calrovia.ble.protocol.connection.ConnectionCallback;
import com.calrovia.ble.protocol.flow.FlowState;
import com.calrovia.ble.util.ByteUtils;

import java.util.UUID;

/**
 * GATT events of a {@link WeightScaleWorker}: once the services are known the flow runs to the
 * indicate step; when the indications are on the WeChat exchange may start; the scale's WeChat
 * frames go to the worker.
 */
class WeightScaleConnectionCallback extends ConnectionCallback {
    final WeightScaleWorker owner;

    WeightScaleConnectionCallback(WeightScaleWorker owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectionStateChanged(String macAddress, DeviceConnectState state) {
        owner.notifyConnectState(state);
    }

    @Override
    public void onServicesDiscovered(ServiceList services) {
        owner.protocolType = CharacteristicNames.getInstance().getProtocolType(services.getServices());
        // The services are only known once the device is connected, so a CONNECT_DEVICE step here
        // is already done and the flow moves past it.
        FlowState state = owner.nextFlowState();
        if (state == FlowState.CONNECT_DEVICE) {
            state = owner.nextFlowState();
        }
        owner.flowState = state;
        if (state == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
            // The flow stays at SET_INDICATE_FOR_CHARACTERISTICS until onCharacteristicStatus
            // reports the indications enabled.
            owner.enableIndicate(null, owner.gattProfile.getServices());
        } else {
            owner.advanceWorkflow(state);
        }
    }

    @Override
    public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characteristicUuid) {
        // Only a successful ENABLE_DONE moves things on; failures and other statuses leave the
        // flow where it is.
        if (status != CharacteristicStatus.ENABLE_DONE || !success) {
            return;
        }
        owner.wechatFlowStarted = true;
        // the auth answer waits until the scale's auth request was confirmed
        if (owner.dataConfirmed && owner.flowState == FlowState.SET_INDICATE_FOR_CHARACTERISTICS) {
            // The flowState check lets only the first matching ENABLE_DONE advance the flow,
            // though several characteristics may report it.
            owner.flowState = owner.nextFlowState();
            owner.advanceWorkflow(owner.flowState);
        }
    }

    @Override
    public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Frames from any other service are ignored here.
        if (BleUuids.PEDOMETER_SERVICE_UUID_WECHAT.equals(serviceUuid)) {
            owner.handleResponseData(ByteUtils.toHexString(data));
        }
    }
}
