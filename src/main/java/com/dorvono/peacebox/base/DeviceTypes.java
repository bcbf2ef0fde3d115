package com.dorvono.peacebox.base;

/** 设备类型 */
public enum DeviceTypes {
    /** XLarge屏幕 */
    XLARGE,
    /** Large屏幕 */
    LARGE,
    /** Normal屏幕 */
    NORMAL
}
