/*
 * Returns a per-install identifier kept in Hawk under HNYBDEVICEID.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import java.util.UUID;

/**
 * 设备标识：首次使用时生成 UUID 并保存在 Hawk 中，之后保持不变（卸载重装后重新生成）
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        String deviceId = Hawk.get("HNYBDEVICEID");
        if (deviceId == null) {
            // Removing the four hyphens turns the 36-character UUID into 32 hexadecimal
            // characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            Hawk.put("HNYBDEVICEID", deviceId);
        }
        return deviceId;
    }
}
