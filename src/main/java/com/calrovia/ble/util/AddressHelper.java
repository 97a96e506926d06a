package com.calrovia.ble.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.command.BleUuids;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Static helpers that format addresses, UUIDs and GATT objects for logs and keys, and a few
 * phone-side values (time zone, local adapter address).
 */
public class AddressHelper {
    /** Separator between a MAC address and the service part of a connection key. */
    private static final String SERVICE_SEPARATOR = "#";

    /** The MAC address upper case with colons, e.g. "C4:7C:8D:6A:1B:02"; null when it is not one. */
    public static String formatMacAddress(String address) {
        // A null address gives null rather than throwing.
        if (address == null) {
            return null;
        }
        // Colons and dashes are both dropped, so "c4-7c-8d-6a-1b-02" and "c47c8d6a1b02" give the
        // same result. Locale.US keeps upper-casing independent of the phone's language.
        String hex = address.replace(":", "").replace("-", "").trim().toUpperCase(Locale.US);
        // Anything but exactly 12 hex digits, including an empty string, gives null.
        if (hex.length() != 12 || !hex.matches("[0-9A-F]{12}")) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The pairs are joined with colons, so "C47C8D6A1B02" becomes "C4:7C:8D:6A:1B:02".
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /** The MAC address at the start of a connection key (see {@link #getServiceAddress}). */
    public static String parseMacAddress(String key) {
        if (key == null) {
            return null;
        }
        // A key without '#' is read as a bare address. The part before the first '#' must itself
        // be a valid MAC, or the result is null.
        int index = key.indexOf(SERVICE_SEPARATOR);
        return formatMacAddress(index >= 0 ? key.substring(0, index) : key);
    }

    /** Connection key of a device's service connection: address#service. */
    public static String getServiceAddress(String address, GattServiceType serviceType) {
        // The service part is the enum's string form and is never parsed back. Only the address
        // can be recovered from the key.
        return address + SERVICE_SEPARATOR + serviceType;
    }

    /** The short 16-bit form for SIG-based UUIDs ("0x2a9d"), the full text otherwise. */
    public static String formatUuid(UUID uuid) {
        if (uuid == null) {
            return "null";
        }
        String text = uuid.toString();
        // Only UUIDs of the form 0000xxxx-0000-1000-8000-00805f9b34fb, the Bluetooth base UUID,
        // are shortened. UUID.toString is lower case, so the lower-case suffix matches.
        if (text.endsWith("-0000-1000-8000-00805f9b34fb") && text.startsWith("0000")) {
            // Characters 4 to 8 are the 16-bit part, so "00002a9d-0000-1000-8000-00805f9b34fb"
            // becomes "0x2a9d".
            return "0x" + text.substring(4, 8);
        }
        return text;
    }

    public static String uuidToString(UUID uuid) {
        return formatUuid(uuid);
    }

    public static String formatGatt(BluetoothGatt gatt) {
        if (gatt == null) {
            return "null";
        }
        // identityHashCode tells apart different GATT instances, even for the same device address.
        return "gatt@" + Integer.toHexString(System.identityHashCode(gatt))
                + (gatt.getDevice() != null ? "[" + gatt.getDevice().getAddress() + "]" : "");
    }

    /** The services (UUIDs or GATT services) as a short list. */
    public static String formatServices(Collection<?> services) {
        if (services == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("[");
        for (Object service : services) {
            // A length above 1 means an entry already follows the "[", so the separator goes
            // before every entry but the first.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            if (service instanceof UUID) {
                sb.append(formatUuid((UUID) service));
            } else if (service instanceof android.bluetooth.BluetoothGattService) {
                sb.append(formatUuid(((android.bluetooth.BluetoothGattService) service).getUuid()));
            } else {
                sb.append(service);
            }
        }
        return sb.append(']').toString();
    }

    public static String formatStatus(CharacteristicStatus status) {
        return String.valueOf(status);
    }

    public static String formatConnectionState(BluetoothGatt gatt, int status, int newState, String address) {
        String state;
        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                state = "connected";
                break;
            case BluetoothProfile.STATE_CONNECTING:
                state = "connecting";
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                state = "disconnecting";
                break;
            // Any other value, STATE_DISCONNECTED included, is logged as "disconnected".
            default:
                state = "disconnected";
                break;
        }
        return "connection state change [" + address + "] status=" + status + "; newState=" + state + "; gatt=" + formatGatt(gatt);
    }

    /** The UUIDs of the characteristics in the queue. */
    public static String describeCharacteristics(Queue<?> characteristics) {
        if (characteristics == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : characteristics) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item instanceof BluetoothGattCharacteristic
                    ? formatUuid(((BluetoothGattCharacteristic) item).getUuid()) : String.valueOf(item));
        }
        return sb.toString();
    }

    /**
     * The characteristics of the queue that a connection of the protocol enables. An A5 device
     * enables its A5 characteristics, a WeChat device its WeChat ones; other protocols keep all.
     */
    public static Queue filterCharacteristics(Queue<?> characteristics, ProtocolType protocolType) {
        Queue<Object> result = new LinkedList<>();
        if (characteristics == null) {
            return result;
        }
        for (Object item : characteristics) {
            // Items that are not characteristics are dropped, so the result holds only
            // characteristics.
            if (!(item instanceof BluetoothGattCharacteristic)) {
                continue;
            }
            BluetoothGattCharacteristic c = (BluetoothGattCharacteristic) item;
            // A characteristic without a service has a null service UUID. That matches neither
            // pedometer UUID, so it is kept for every protocol.
            UUID service = c.getService() == null ? null : c.getService().getUuid();
            // The filter works by exclusion: A5 drops only the WeChat pedometer service, and every
            // other service passes.
            if (protocolType == ProtocolType.A5) {
                if (!BleUuids.PEDOMETER_SERVICE_UUID_WECHAT.equals(service)) {
                    result.add(c);
                }
            } else if (protocolType == ProtocolType.WECHAT_PEDOMETER || protocolType == ProtocolType.WECHAT_CALL_PEDOMETER) {
                // WeChat protocols drop only the A5 pedometer service.
                if (!BleUuids.PEDOMETER_SERVICE_UUID_A5.equals(service)) {
                    result.add(c);
                }
            } else {
                result.add(c);
            }
        }
        return result;
    }

    /** The local adapter's address as 12 hex chars ("000000000000" when there is none). */
    public static String getAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String address = adapter == null ? null : formatMacAddress(adapter.getAddress());
        // The colons are removed, giving 12 hex chars. All zeros stand for no adapter or an
        // unreadable adapter address.
        return address == null ? "000000000000" : address.replace(":", "");
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /** The current offset of the default time zone from UTC in milliseconds. */
    public static int getTimeZoneOffset() {
        // The offset is taken at the current instant, so it includes daylight saving time if that
        // is in effect now.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /** Null, or an empty string, collection, map or array. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return ((String) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Arrays of any component type, primitives included, are measured through reflection.
        if (value.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(value) == 0;
        }
        // Any other object, such as a number, never counts as empty.
        return false;
    }
}
