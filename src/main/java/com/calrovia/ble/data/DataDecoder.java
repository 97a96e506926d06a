package com.calrovia.ble.data;

import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.KitchenScaleData;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;

import java.util.Locale;

/**
 * Decodes the measurement notifications of the scales, blood-pressure monitors and pedometers.
 * The layouts follow the Bluetooth SIG characteristics the devices speak, little-endian:
 * <ul>
 * <li>weight (A2, generic fat, A3 0x8a24): Weight Measurement 0x2A9D — flags (bit0 lb, bit1 time
 * stamp, bit2 user id, bit3 BMI and height), weight uint16 (0.005 kg / 0.01 lb), time stamp,
 * user id; vendor flag bit4: a body-composition frame follows (A2), bit5: impedance uint16
 * (0.1 ohm) follows (A3);</li>
 * <li>fat (append frames, A3 0x8a22): Body Composition Measurement 0x2A9C — flags uint16, body fat
 * uint16 (0.1 %), then as flagged: time stamp (bit1), user id (bit2), basal metabolism uint16 kJ
 * (bit3), muscle uint16 0.1 % (bit4), muscle mass (bit5), fat free mass (bit6), soft lean mass
 * (bit7), body water mass uint16 (bit8), impedance uint16 0.1 ohm (bit9);</li>
 * <li>blood pressure: Blood Pressure Measurement 0x2A35 (SFLOAT values);</li>
 * <li>height and kitchen scale: flags (bit0 imperial unit, bit1 time stamp), value uint16
 * (0.1 cm / 0.1 inch, 0.1 g / 0.01 oz), time stamp;</li>
 * <li>pedometer: UTC seconds uint32, steps uint32, sleep status uint8, intensity level uint8.</li>
 * </ul>
 * A frame too short for its flags decodes to null.
 */
public class DataDecoder {

    /** Reads a frame front to back. */
    private static class Reader {
        private final byte[] data;
        private int offset;

        Reader(byte[] data) {
            this.data = data;
        }

        /**
         * False for a null frame too, so every decoder returns null for null input.
         */
        boolean has(int n) {
            return data != null && offset + n <= data.length;
        }

        int u8() {
            return data[offset++] & 0xff;
        }

        int u16() {
            // Little-endian: bytes 0x34, 0x12 give 0x1234.
            int v = (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
            offset += 2;
            return v;
        }

        long u32() {
            // Built as a long, so values of 2^31 and above stay positive.
            long v = (data[offset] & 0xffL) | (data[offset + 1] & 0xffL) << 8 | (data[offset + 2] & 0xffL) << 16
                    | (data[offset + 3] & 0xffL) << 24;
            offset += 4;
            return v;
        }

        /** IEEE-11073 16-bit SFLOAT. */
        float sfloat() {
            // The top 4 bits are the exponent and the low 12 the mantissa, both two's complement.
            // 0xF07B gives mantissa 123 and exponent -1, so 12.3.
            int raw = u16();
            int mantissa = raw & 0x0fff;
            // raw is 0..0xFFFF, so this is 0..15 before the sign fix below.
            int exponent = raw >> 12;
            if (mantissa >= 0x0800) {
                mantissa -= 0x1000;
            }
            if (exponent >= 0x8) {
                exponent -= 0x10;
            }
            return (float) (mantissa * Math.pow(10, exponent));
        }

        /** SIG Date Time: year uint16, month, day, hours, minutes, seconds. */
        String dateTime() {
            int year = u16();
            // Java evaluates arguments left to right, so the five u8 calls read month, day, hours,
            // minutes, seconds in frame order.
            return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, u8(), u8(), u8(), u8(), u8());
        }
    }

    private static boolean bit(int flags, int n) {
        return (flags & (1 << n)) != 0;
    }

    /**
     * round(75.12345, 3) gives 75.123.
     */
    private static double round(double value, int digits) {
        double scale = Math.pow(10, digits);
        return Math.round(value * scale) / scale;
    }

    public static WeightData_A2 decodeWeightA2(byte[] data) {
        Reader r = new Reader(data);
        // Flags byte plus the uint16 weight.
        if (!r.has(3)) {
            return null;
        }
        int flags = r.u8();
        WeightData_A2 result = new WeightData_A2();
        // The value stays in the unit bit0 names: raw 15000 is 75.0 kg, or 150.0 lb with bit0 set.
        result.setWeight(round(r.u16() * (bit(flags, 0) ? 0.01 : 0.005), 3));
        if (bit(flags, 1)) {
            // The Date Time is 7 bytes. The fields must be read in flag order, because each
            // optional field moves the offset of those after it.
            if (!r.has(7)) {
                return null;
            }
            result.setDate(r.dateTime());
        }
        if (bit(flags, 2)) {
            if (!r.has(1)) {
                return null;
            }
            result.setUserNo(r.u8());
        }
        // Tells the caller that a body-composition frame follows; decodeAppendA2 merges it and
        // clears this.
        result.setHasAppendMeasurement(bit(flags, 4));
        return result;
    }

    /** A generic fat scale reports weight in the SIG weight layout; its fat data comes separately. */
    public static WeightData_A2 decodeGenericFat(byte[] data) {
        return decodeWeightA2(data);
    }

    /** Adds the body composition frame to the weight read before it (a new record when there was none). */
    public static WeightData_A2 decodeAppendA2(WeightData_A2 weight, byte[] data) {
        WeightData_A2 result = weight != null ? weight : new WeightData_A2();
        Composition c = decodeComposition(data);
        if (c == null) {
            return result;
        }
        result.setBodyFatRatio(c.bodyFat);
        result.setBasalMetabolism(c.basalMetabolism);
        result.setMuscleMassRatio(c.muscle);
        result.setBodyWaterRatio(c.bodyWater);
        result.setBoneDensity(c.bone);
        // Impedance is written only when the frame carried one (bit9), so an earlier value is kept
        // otherwise.
        if (c.impedance > 0) {
            result.setResistance_2(c.impedance);
        }
        // The record is complete once the composition frame is merged.
        result.setHasAppendMeasurement(false);
        return result;
    }

    public static WeightData_A3 decodeWeightA3(byte[] data) {
        Reader r = new Reader(data);
        if (!r.has(3)) {
            return null;
        }
        int flags = r.u8();
        WeightData_A3 result = new WeightData_A3();
        result.setWeight(round(r.u16() * (bit(flags, 0) ? 0.01 : 0.005), 3));
        if (bit(flags, 1)) {
            if (!r.has(7)) {
                return null;
            }
            result.setDate(r.dateTime());
        }
        if (bit(flags, 2)) {
            if (!r.has(1)) {
                return null;
            }
            result.setUserId(r.u8());
        }
        // The impedance sits after the time stamp and user id, so it is read last.
        if (bit(flags, 5)) {
            if (!r.has(2)) {
                return null;
            }
            result.setImpedance(r.u16() / 10.0);
        }
        result.setAppendMeasurement(bit(flags, 4));
        return result;
    }

    public static WeightData_A3 decodeAppendA3(WeightData_A3 weight, byte[] data) {
        WeightData_A3 result = weight != null ? weight : new WeightData_A3();
        Composition c = decodeComposition(data);
        if (c == null) {
            return result;
        }
        result.setBodyFatRatio(c.bodyFat);
        result.setBasalMetabolism(c.basalMetabolism);
        result.setMuscleMassRatio(c.muscle);
        result.setBodyWaterRatio(c.bodyWater);
        result.setBoneDensity(c.bone);
        // Keeps the impedance from the A3 weight frame (bit5) unless this frame carries its own.
        if (c.impedance > 0) {
            result.setImpedance(c.impedance);
        }
        return result;
    }

    /** The values of a body composition frame. */
    private static class Composition {
        double bodyFat;
        double basalMetabolism;
        double muscle;
        double bodyWater;
        /** The SIG frame has no bone value; it stays 0. */
        double bone;
        double impedance;
    }

    private static Composition decodeComposition(byte[] data) {
        Reader r = new Reader(data);
        // The uint16 flags plus the body fat, the only mandatory fields.
        if (!r.has(4)) {
            return null;
        }
        int flags = r.u16();
        Composition c = new Composition();
        c.bodyFat = r.u16() / 10.0;
        if (bit(flags, 1)) {
            // Unlike the weight decoders, a short frame keeps what was read. Here body fat
            // survives, and a later truncated field is just left at 0.
            if (!r.has(7)) {
                return c;
            }
            // Read only to move past it. The user id and bits 5 to 7 below are skipped the same
            // way, so later fields stay aligned.
            r.dateTime();
        }
        if (bit(flags, 2) && r.has(1)) {
            r.u8();
        }
        if (bit(flags, 3) && r.has(2)) {
            // Kept in the frame's raw unit, with no scaling.
            c.basalMetabolism = r.u16();
        }
        if (bit(flags, 4) && r.has(2)) {
            c.muscle = r.u16() / 10.0;
        }
        if (bit(flags, 5) && r.has(2)) {
            r.u16();
        }
        if (bit(flags, 6) && r.has(2)) {
            r.u16();
        }
        if (bit(flags, 7) && r.has(2)) {
            r.u16();
        }
        if (bit(flags, 8) && r.has(2)) {
            c.bodyWater = r.u16() / 10.0;
        }
        if (bit(flags, 9) && r.has(2)) {
            c.impedance = r.u16() / 10.0;
        }
        return c;
    }

    public static BloodPressureData decodeBloodPressure(byte[] data) {
        Reader r = new Reader(data);
        // The flags byte plus three SFLOATs: systolic, diastolic, mean arterial.
        if (!r.has(7)) {
            return null;
        }
        int flags = r.u8();
        BloodPressureData result = new BloodPressureData();
        result.setSystolic(r.sfloat());
        result.setDiastolic(r.sfloat());
        result.setMeanArterialPressure(r.sfloat());
        if (bit(flags, 1) && r.has(7)) {
            result.setDate(r.dateTime());
        }
        if (bit(flags, 2) && r.has(2)) {
            result.setPulseRate(r.sfloat());
        }
        if (bit(flags, 3) && r.has(1)) {
            result.setUserId(r.u8());
        }
        return result;
    }

    public static HeightData decodeHeight(byte[] data) {
        Reader r = new Reader(data);
        if (!r.has(3)) {
            return null;
        }
        int flags = r.u8();
        HeightData result = new HeightData();
        // Raw 1755 gives 175.5 (cm, or inch with bit0).
        result.setHeight(r.u16() / 10f);
        result.setUnit(bit(flags, 0) ? "inch" : "cm");
        if (bit(flags, 1) && r.has(7)) {
            result.setDate(r.dateTime());
        }
        return result;
    }

    public static KitchenScaleData decodeKitchenScale(byte[] data) {
        Reader r = new Reader(data);
        if (!r.has(3)) {
            return null;
        }
        int flags = r.u8();
        KitchenScaleData result = new KitchenScaleData();
        int raw = r.u16();
        // Raw 1234 is 12.34 oz with bit0 set, else 123.4 g.
        result.setWeight(bit(flags, 0) ? raw / 100f : raw / 10f);
        result.setUnit(bit(flags, 0) ? "oz" : "g");
        if (bit(flags, 1) && r.has(7)) {
            result.setDate(r.dateTime());
        }
        return result;
    }

    public static PedometerData decodePedometer(byte[] data) {
        Reader r = new Reader(data);
        // 4 + 4 + 1 + 1 bytes.
        if (!r.has(10)) {
            return null;
        }
        PedometerData result = new PedometerData();
        long utc = r.u32();
        // SimpleDateFormat uses the default time zone, so the UTC seconds come out as local time.
        result.setDate(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date(utc * 1000)));
        // Counts above Integer.MAX_VALUE turn negative in the cast.
        result.setWalkSteps((int) r.u32());
        result.setSleepStatus(r.u8());
        result.setIntensityLevel(r.u8());
        return result;
    }
}
