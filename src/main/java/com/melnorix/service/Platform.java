/*
 * Picks the board variant once, when the class loads, and drives a barcode engine's power,
 * handshake and trigger lines through static EMgpio calls. The static block runs platformDetect
 * before gpioConfig because gpioConfig reads the platform value that platformDetect stores. On an
 * unrecognised board the pin, UART and device numbers stay 0. initIO and deInitIO use a flag so
 * EMgpio is initialised or released only once per successful call.
 */
package com.melnorix.service;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.huayu.io.EMgpio;

public class Platform 
{
	public static final int PLATFORM_EMULATOR = 0;
	public static final int PLATFORM_6577_S5 = 1;
	public static final int PLATFORM_6572_S5 = 2;

	/**
	 * Indexed by the PLATFORM_ constants, so the entry order must match their values 0, 1 and 2.
	 */
	public static final String[] FS_PLAT_STRINGS = {
		"EMULATOR",
		"6577_S5",
		"6572_S5",
	};
	protected static int platform;

	private static int PIN_BARCODE_POWER;
	private static int PIN_BARCODE_CTS;
	private static int PIN_BARCODE_TRIG;
	private static int DEVICE_NUMBER;
	private static int UART_BARCODE;
	
	static {
		platformDetect();
		gpioConfig();
	}
	
	public static int getDeviceNumber()
	{
		return DEVICE_NUMBER;
	}

	public static int getBarcodeUart()
	{
		return UART_BARCODE;
	}

	public static void gpioConfig()
	{
		if (platform == PLATFORM_EMULATOR)
		{
			return;
		}
		
		// Each board case sets all five values read by the getters and barcode methods; for
		// example, an mt6577 board gets UART 3 and pins 85, 84 and 86.
		switch (platform)
		{
		default:
		case PLATFORM_EMULATOR:
			break;
		
		case PLATFORM_6577_S5:
			DEVICE_NUMBER = 25;
			UART_BARCODE = 3;
			PIN_BARCODE_POWER = 85;
			PIN_BARCODE_CTS = 84;
			PIN_BARCODE_TRIG = 86;
			break;
		case PLATFORM_6572_S5:
			DEVICE_NUMBER = 35;
			UART_BARCODE = 0;
			PIN_BARCODE_POWER = 97;
			PIN_BARCODE_CTS = 98;
			PIN_BARCODE_TRIG = 99;	
			break;
		}	
	}
	
	private static boolean mIoInit = false;
	
	public static void initIO()
	{
		// The flag is set only when GPIOInit reports success, so after a failed attempt, calling
		// again retries it.
		if (!mIoInit) {
			if (EMgpio.GPIOInit()) {
				mIoInit = true;
				Log.d("BarcodeDemo", "InitIO succ");
			} else {
				Log.d("BarcodeDemo", "InitIO fail");
			}
		}
	}

	public static void deInitIO()
	{
		if (mIoInit) {
			if (EMgpio.GPIOUnInit()) {
				mIoInit = false;
			}
		}

	}

	public static boolean SetGpioInput(int iIndex)
	{
		return EMgpio.SetGpioInput(iIndex);
	}
	
	public static boolean SetGpioOutput(int iIndex)
	{
		return EMgpio.SetGpioOutput(iIndex);
	}
	
	public static boolean SetGpioDataHigh(int iIndex)
	{
		return EMgpio.SetGpioDataHigh(iIndex);
	}
	
	public static boolean SetGpioDataLow(int iIndex)
	{
		return EMgpio.SetGpioDataLow(iIndex);
	}

	public static void openRfidPower() {
	}

	public static void closeRfidPower() {
	}

	public static void openBarcodePower() 
	{
		EMgpio.SetGpioOutput(PIN_BARCODE_POWER);
		EMgpio.SetGpioOutput(PIN_BARCODE_CTS);
		EMgpio.SetGpioOutput(PIN_BARCODE_TRIG);
		EMgpio.SetGpioDataHigh(PIN_BARCODE_POWER);
		EMgpio.SetGpioDataHigh(PIN_BARCODE_CTS);
		EMgpio.SetGpioDataHigh(PIN_BARCODE_TRIG);
	}

	/**
	 * Only the power line is driven low; CTS and the trigger keep the direction and level that
	 * openBarcodePower gave them.
	 */
	public static void closeBarcodePower() 
	{
		EMgpio.SetGpioDataLow(PIN_BARCODE_POWER);
	}

	public static void trigOn() 
	{
		EMgpio.SetGpioOutput(PIN_BARCODE_TRIG);
		
		EMgpio.SetGpioDataHigh(PIN_BARCODE_TRIG);
		
		// Keeps the trigger high for 1 ms before the falling edge, giving a pulse of high then low.
		SystemClock.sleep(1);

		EMgpio.SetGpioDataLow(PIN_BARCODE_TRIG);
	}

	public static void trigOff() 
	{
		// The trigger pin is switched to input first, the reverse of trigOn, which sets it to
		// output before writing.
		EMgpio.SetGpioInput(PIN_BARCODE_TRIG);
		
		EMgpio.SetGpioDataHigh(PIN_BARCODE_TRIG);
	}
	
	public static void platformDetect()
	{
		int platform = PLATFORM_EMULATOR;
		// Example: hardware "mt6572" gives "mt6572_" followed by the model, which matches the
		// second prefix; any other string leaves the emulator value.
		String hardware = Build.HARDWARE + "_" + Build.MODEL;

		if (hardware.startsWith("mt6577"))
		{
			platform = PLATFORM_6577_S5;
		}
		else if (hardware.startsWith("mt6572"))
		{
			platform = PLATFORM_6572_S5;
		}

		// The local variable shadows the static field, so the qualified name is needed to store
		// the result.
		Platform.platform = platform;
	}
}
