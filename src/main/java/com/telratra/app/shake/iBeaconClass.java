/*
 * Parses an iBeacon frame from raw BLE advertising bytes into an iBeacon object. fromScanData
 * finds the frame prefix within a small window, then reads the UUID, major, minor and measured
 * power at fixed offsets from it, adding a rough distance from calculateAccuracy and the device's
 * address and name.
 */
package com.telratra.app.shake;

import android.bluetooth.BluetoothDevice;

/**
 * Reads an iBeacon advertisement out of a BLE scan record.
 */
public class iBeaconClass {

    /**
     * One beacon seen in a scan. The uuid is lower case with dashes.
     */
    public static class iBeacon {
        public String name;
        public int major;
        public int minor;
        public String proximityUuid;
        public String bluetoothAddress;
        public int txPower;
        public int rssi;
        /**
         * Estimated distance in metres, or -1.0 when rssi or txPower is 0.
         */
        public double accuracy;
    }

    /**
     * Returns null when the record holds no iBeacon frame (the 0x02 0x15 prefix after the
     * manufacturer id).
     */
    public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        if (scanData == null) {
            return null;
        }
        int startByte = 2;
        boolean patternFound = false;
        // Tries offsets 2 to 5 only, and only while bytes through startByte+24 (the power byte)
        // exist, so the later fixed reads never go past the array.
        while (startByte <= 5 && startByte + 25 <= scanData.length) {
            if ((scanData[startByte + 2] & 0xff) == 0x02 && (scanData[startByte + 3] & 0xff) == 0x15) {
                patternFound = true;
                break;
            }
            startByte++;
        }
        if (!patternFound) {
            return null;
        }

        iBeacon beacon = new iBeacon();
        // Big-endian 16-bit value, e.g. bytes 0x01 0x02 give 1*256+2 = 258; minor is read the same
        // way.
        beacon.major = (scanData[startByte + 20] & 0xff) * 0x100 + (scanData[startByte + 21] & 0xff);
        beacon.minor = (scanData[startByte + 22] & 0xff) * 0x100 + (scanData[startByte + 23] & 0xff);
        // Kept as a signed byte, so a negative dBm power stays negative.
        beacon.txPower = scanData[startByte + 24];
        beacon.rssi = rssi;
        beacon.accuracy = calculateAccuracy(beacon.txPower, rssi);

        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // The 16 UUID bytes start 4 after startByte, right after the two prefix bytes.
            hex.append(String.format("%02x", scanData[startByte + 4 + i] & 0xff));
        }
        String h = hex.toString();
        // Splits the 32 hex digits into 8-4-4-4-12 groups.
        beacon.proximityUuid = h.substring(0, 8) + "-" + h.substring(8, 12) + "-" + h.substring(12, 16)
                + "-" + h.substring(16, 20) + "-" + h.substring(20, 32);

        if (device != null) {
            beacon.bluetoothAddress = device.getAddress();
            beacon.name = device.getName();
        }
        return beacon;
    }

    /**
     * Distance in metres estimated from the measured power at one metre and the received signal.
     */
    private static double calculateAccuracy(int txPower, double rssi) {
        if (rssi == 0 || txPower == 0) {
            return -1.0;
        }
        // rssi is a double, so this is a fractional ratio; rssi -50 with txPower -59 gives 0.847,
        // whose tenth power is about 0.19 m.
        double ratio = rssi / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        // Equal values give a ratio of 1.0, which lands here: 0.89976 + 0.111 ≈ 1.01 m.
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }
}
