/*
 * A single static check with no state: it hands the ROM test straight to the utility library's
 * RomUtils.
 */
package com.telratra.app.yiban.helper;

import com.blankj.utilcode.util.RomUtils;

/**
 * Facts about the phone the app runs on.
 */
public class DeviceHelper {

    /**
     * Whether the phone runs Xiaomi's MIUI (it shows the app's notifications itself).
     */
    public static boolean isMiui() {
        return RomUtils.isXiaomi();
    }
}
