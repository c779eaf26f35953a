package com.RenmeRen.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Values shared by the modules: the result codes sent to JS and the named stroke colours.
 */
public class GlobalConfig {

    /**
     * The "code" of every result map. Each has its own number, so JS can tell them apart.
     */
    public enum ErrorCode {
        SUCCESS(0),
        ERROR(1),
        DEVICE_NO_EXISTS(2),
        DEVICE_BLUETOOTH_NO(3),
        DEVICE_BLUETOOTH_DISABLED(4),
        SHARE_FINISH(5),
        QQ_LOGIN_SUCCESS(6),
        QQ_LOGIN_ERROR(7),
        QQ_INFO_SUCCESS(8),
        QQ_INFO_ERROR(9),
        WECHAT_LOGIN_SUCCESS(10),
        WECHAT_LOGIN_ERROR(11),
        WECHAT_INFO_SUCCESS(12),
        WECHAT_INFO_ERROR(13);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Stroke colours by name, as ARGB values.
     */
    public static final Map<String, Long> COLOR_MAP;

    static {
        Map<String, Long> colors = new HashMap<>();
        colors.put("BLACK", 0xFF000000L);
        COLOR_MAP = Collections.unmodifiableMap(colors);
    }
}
