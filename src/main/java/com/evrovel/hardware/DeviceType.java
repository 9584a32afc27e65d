package com.evrovel.hardware;

/**
 * @description 当前设备类型，由 HardwareManager 按机型设置
 */
public class DeviceType {
	public static int TYPE;
}
