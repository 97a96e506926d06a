/*
 * Turns raw measurement notifications into typed data objects and delivers them to
 * GattCallback.onResult along with the device MAC. parseData branches on the device type code from
 * deviceInfo, and for the "01" and "02" codes also on the protocol type and the characteristic
 * UUID. It then calls the matching DataDecoder method and stamps the serial number, broadcast id
 * and device id. Scale readings can arrive as a measurement notification followed by an append
 * notification. weightA2 and weightA3 keep the last measurement so the append data can be merged
 * into it, which requires the measurement to arrive first on the same instance.
 */
package com.calrovia.ble.parse;

import android.text.TextUtils;

import com.calrovia.ble.core.log.BleLogger;
import com.calrovia.ble.command.BleUuids;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.KitchenScaleData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.data.DataDecoder;
import com.calrovia.ble.event.LogType;

import java.util.UUID;

public class PacketProcessor extends BasePacketHandler{
    private GattCallback listener;
    /**
     * Supplies the type code, protocol type and MAC, plus the ids copied onto every result;
     * parseData does nothing without it.
     */
    private LsDeviceInfo deviceInfo;
    /**
     * Last decoded A2 measurement, shared between a measurement notification and the append
     * notification that follows it.
     */
    private WeightData_A2 weightA2;
    /**
     * Last decoded A3 measurement, read by the A3 append branch, which refuses to parse without
     * it.
     */
    private WeightData_A3 weightA3;

    /**
     * Leaves every field at its default, so parseData on such an instance logs a warning and
     * returns without decoding.
     */
    public PacketProcessor(String deviceAddress, GattCallback listener){

    }
    public PacketProcessor(LsDeviceInfo deviceInfo, GattCallback listener){
        this.deviceInfo = deviceInfo;
        this.listener = listener;
        this.weightA2 = null;
        this.weightA3 = null;
    }
    @Override
    public void onNotify(UUID characteristicUUID, byte[] data, String deviceAddress) {

    }

    /**
     * Returns null when there is no deviceInfo; the result serves as the id in both log lines and
     * callbacks.
     */
    private String getDeviceMac(){
        if(deviceInfo == null){
            return null;
        }
        return deviceInfo.getMacAddress();
    }

    /**
     * A null result or a missing listener is logged as a warning, and nothing is delivered.
     */
    private void notifyResult(Object baseData){
        if(baseData == null){
            printLogMessage(getGeneralLogInfo(getDeviceMac(), "failed to call back parse result,is null...", LogType.Warning_Message, null, true));
            return;
        }
        if(listener == null){
            printLogMessage(getGeneralLogInfo(getDeviceMac(), "failed to call back parse result,no listener...", LogType.Warning_Message,null, true));
            return;
        }
        this.listener.onResult(getDeviceMac(), baseData);
    }

    /**
     * Type codes not matched below are ignored without a log entry.
     */
    public void parseData(byte[] data, UUID characteristicUUID){
        if(data == null){
            printLogMessage(getGeneralLogInfo(getDeviceMac(), "failed to parse device data,is null", LogType.Warning_Message, null, true));
            return;
        }
        // A missing device or an empty type code stops parsing; the warning includes deviceInfo's
        // string form, which is "null" when absent.
        if(deviceInfo == null || (deviceInfo != null &&  TextUtils.isEmpty(deviceInfo.getDeviceType()))){
            String error = "failed to parse device data,no device....";
            error += deviceInfo;
            printLogMessage(getGeneralLogInfo(getDeviceMac(), error, LogType.Warning_Message,null, true));
            return;
        }
        String deviceType = deviceInfo.getDeviceType();
        if(deviceType.equals("04")){
            PedometerData heartRateData = DataDecoder.decodePedometer(data);
            heartRateData.setDeviceSn(deviceInfo.getDeviceSn());
            heartRateData.setBroadcastId(deviceInfo.getBroadcastID());
            heartRateData.setDeviceId(deviceInfo.getDeviceId());
            notifyResult(heartRateData);
        }else if(deviceType.equals("03")){
            HeightData heightData = DataDecoder.decodeHeight(data);
            heightData.setDeviceSn(deviceInfo.getDeviceSn());
            heightData.setBroadcastId(deviceInfo.getBroadcastID());
            heightData.setDeviceId(deviceInfo.getDeviceId());
            notifyResult(heightData);
        }else if(deviceType.equals("01")){
            if(BleUuids.WEIGHT_SCLAE_MEASUREMENT_CHARACTERISTIC_UUID.equals(characteristicUUID)){
                weightA2 = DataDecoder.decodeWeightA2(data);
                // A null decode is dropped. A reading flagged as having an append measurement is
                // kept in weightA2 and not delivered, waiting for the append notification.
                if(weightA2 == null || weightA2.isHasAppendMeasurement()){
                    return;
                }else{
                    BleLogger.log(this, "Weight(A2) measure data-no fat data", 3);
                    weightA2.setDeviceSn(deviceInfo.getDeviceSn());
                    weightA2.setBroadcastId(deviceInfo.getBroadcastID());
                    weightA2.setDeviceId(deviceInfo.getDeviceId());
                    notifyResult(weightA2);
                    return;
                }
            }if(BleUuids.WEIGHT_SCLAE_APPEND_MEASUREMENT_CHARACTERISTIC_UUID.equals(characteristicUUID)){
                BleLogger.log(this, "Weight(A2) measure data-has fat data", 3);
                WeightData_A2 weightAppendA2Data = DataDecoder.decodeAppendA2(weightA2, data);
                weightAppendA2Data.setDeviceSn(deviceInfo.getDeviceSn());
                weightAppendA2Data.setBroadcastId(deviceInfo.getBroadcastID());
                weightAppendA2Data.setDeviceId(deviceInfo.getDeviceId());
                notifyResult(weightAppendA2Data);
            }
        }else if(deviceType.equals("02")){
            // Protocol type strings are compared case-insensitively with the enum names. For a
            // generic fat device only the measurement UUID is handled; other notifications are
            // ignored.
            if(ProtocolType.GENERIC_FAT.toString().equalsIgnoreCase(deviceInfo.getProtocolType())){//Generic fat scale
                if(BleUuids.WEIGHT_SCLAE_MEASUREMENT_CHARACTERISTIC_UUID.equals(characteristicUUID)){
                    BleLogger.log(this, "Fat(Generic_fat) measure data...", 3);
                    // Generic fat data is delivered at once, with no append step.
                    weightA2 = DataDecoder.decodeGenericFat(data);
                    weightA2.setDeviceSn(deviceInfo.getDeviceSn());
                    weightA2.setBroadcastId(deviceInfo.getBroadcastID());
                    weightA2.setDeviceId(deviceInfo.getDeviceId());
                    notifyResult(weightA2);
                    return;
                }
            }else if(ProtocolType.A3.toString().equalsIgnoreCase(deviceInfo.getProtocolType())
                    || ProtocolType.A3_1.toString().equalsIgnoreCase(deviceInfo.getProtocolType())) {//Weight and Fat scale A3
                // A3 protocols have their own measurement and append UUIDs, and they also accept
                // the A2 characteristics further down, converting those readings to WeightData_A3.
                if(BleUuids.WEIGHT_SCALE_MEASUREMENT_UUID.equals(characteristicUUID)){
                    weightA3 = DataDecoder.decodeWeightA3(data);
                    if(weightA3 == null){
                        return;
                    }else{
                        weightA3.setDeviceSn(deviceInfo.getDeviceSn());
                        weightA3.setBroadcastId(deviceInfo.getBroadcastID());
                        weightA3.setDeviceId(deviceInfo.getDeviceId());
                        BleLogger.log(this, "Weight(A3) measure data-has append measurement ?" +weightA3.isAppendMeasurement()+ ";impedance="+weightA3.getImpedance(), 1);
                        //if impedance is 0 ,return weight data
                        if(weightA3.getImpedance() > 0 && weightA3.isAppendMeasurement()){
                            BleLogger.log(this, "has append measure data,wait for 0x8a22", 1);
                            return;
                        }else{
                            BleLogger.log(this, "no append measure data,return measure data from 0x8a24", 1);
                            notifyResult(weightA3);
                            return;
                        }
                    }
                }else if(BleUuids.WEIGHT_SCALE_APPEND_MEASUREMENT_UUID.equals(characteristicUUID)){
                    // weightA3 is set by a measurement notification on this instance. Without it
                    // the append data is logged and dropped.
                    if(weightA3 == null){
                        printLogMessage(getGeneralLogInfo(getDeviceMac(), "failed to parse append data,no measure data...", LogType.Warning_Message, null, true));
                        return;
                    }
                    BleLogger.log(this, "Weight(A3) measure data-has fat data ?"+weightA3.isAppendMeasurement()+";", 3);
                    WeightData_A3 weightAppendA3Data = DataDecoder.decodeAppendA3(weightA3, data);
                    weightAppendA3Data.setDeviceSn(deviceInfo.getDeviceSn());
                    weightAppendA3Data.setBroadcastId(deviceInfo.getBroadcastID());
                    weightAppendA3Data.setDeviceId(deviceInfo.getDeviceId());
                    BleLogger.log(this, "return measure data from 0x8a22", 1);
                    // Tests the stored weightA3, not the merged result. The data is delivered only
                    // when that reading was flagged as having an append measurement and its body
                    // fat ratio is positive; otherwise a warning with the weight and utc is
                    // logged.
                    if(weightA3.isAppendMeasurement() && weightA3.getBodyFatRatio() > 0){
                        notifyResult(weightAppendA3Data);
                        return;
                    }else {
                        String error = "no permission to callback the same weight data >>" + weightAppendA3Data.getWeight()+"; utc="+weightAppendA3Data.getUtc();
                        printLogMessage(getGeneralLogInfo(deviceInfo.getMacAddress() , error, LogType.Warning_Message,null, true));
                        return;
                    }
                }else if(BleUuids.WEIGHT_SCLAE_MEASUREMENT_CHARACTERISTIC_UUID.equals(characteristicUUID)){
                    weightA2 = DataDecoder.decodeWeightA2(data);
                    if(weightA2 == null || weightA2.isHasAppendMeasurement()){
                        return;
                    }else{
                        BleLogger.log(this, "Weight(A3) measure data-no fat data", 3);
                        // A2 readings on an A3-protocol device are converted: date, weight, userNo
                        // as user id and resistance_2 as impedance, with both statuses mapped
                        // through WeightData_A3's own status converters.
                        WeightData_A3 weightA3Data = new WeightData_A3();

                        weightA3Data.setDate(weightA2.getDate());
                        weightA3Data.setWeight(weightA2.getWeight());
                        weightA3Data.setImpedance(weightA2.getResistance_2());
                        weightA3Data.setUserId(weightA2.getUserNo());
                        weightA3Data.setImpedanceStatus(weightA3Data.getImpedanceStatus(weightA2.getImpedanceStatus()));
                        weightA3Data.setWeightStatus(weightA3Data.getWeightStatus(weightA2.getWeightStatus()));

                        weightA3Data.setDeviceSn(deviceInfo.getDeviceSn());
                        weightA3Data.setBroadcastId(deviceInfo.getBroadcastID());
                        weightA3Data.setDeviceId(deviceInfo.getDeviceId());
                        notifyResult(weightA3Data);
                        return;
                    }
                }else if(BleUuids.WEIGHT_SCLAE_APPEND_MEASUREMENT_CHARACTERISTIC_UUID.equals(characteristicUUID)){
                    BleLogger.log(this, "Weight(A2) measure data-has fat data", 3);
                    WeightData_A2 weightAppendA2Data = DataDecoder.decodeAppendA2(weightA2, data);
                    WeightData_A3 weightA3Data = new WeightData_A3();
                    if(weightA2 != null){
                        weightA3Data.setDate(weightA2.getDate());
                        weightA3Data.setWeight(weightA2.getWeight());
                        weightA3Data.setImpedance(weightA2.getResistance_2());
                        weightA3Data.setUserId(weightA2.getUserNo());
                        weightA3Data.setImpedanceStatus(weightA3Data.getImpedanceStatus(weightA2.getImpedanceStatus()));
                        weightA3Data.setWeightStatus(weightA3Data.getWeightStatus(weightA2.getWeightStatus()));
                    }
                    // Body composition fields come from the merged A2 result, not from the stored
                    // measurement.
                    weightA3Data.setBasalMetabolism(weightAppendA2Data.getBasalMetabolism());
                    weightA3Data.setBodyFatRatio(weightAppendA2Data.getBodyFatRatio());
                    weightA3Data.setBodyWaterRatio(weightAppendA2Data.getBodyWaterRatio());
                    weightA3Data.setBoneDensity(weightAppendA2Data.getBoneDensity());
                    weightA3Data.setMuscleMassRatio(weightAppendA2Data.getMuscleMassRatio());

                    weightA3Data.setDeviceSn(deviceInfo.getDeviceSn());
                    weightA3Data.setBroadcastId(deviceInfo.getBroadcastID());
                    weightA3Data.setDeviceId(deviceInfo.getDeviceId());
                    notifyResult(weightA3Data);
                }
            }
        }else if(deviceType.equals("08")){
            // Decoded and delivered directly; no state is kept between notifications.
            BloodPressureData bloodPressureData = DataDecoder.decodeBloodPressure(data);
            bloodPressureData.setDeviceSn(deviceInfo.getDeviceSn());
            bloodPressureData.setBroadcastId(deviceInfo.getBroadcastID());
            bloodPressureData.setDeviceId(deviceInfo.getDeviceId());
            notifyResult(bloodPressureData);
        }else if(deviceType.equals("09")){
            // Kitchen scale results get the device id and serial number, but no broadcast id.
            KitchenScaleData scaleData = DataDecoder.decodeKitchenScale(data);
            scaleData.setDeviceId(deviceInfo.getDeviceId());
            scaleData.setDeviceSn(deviceInfo.getDeviceSn());
            notifyResult(scaleData);
        }
    }
}
