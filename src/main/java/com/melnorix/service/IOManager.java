/*
 * Drives a serial-attached RFID reader or barcode scanner through one shared instance. Adding a
 * listener powers the module through Platform, sets the work mode, and opens a serial port whose
 * device and baud rate depend on that mode; it also starts a thread that polls the port. Each
 * request method checks that the port is open, packs its arguments into a shared scratch array and
 * hands them to SendRequest, which frames and writes them without waiting for a reply. Replies
 * come back only through the polling thread. In RFID mode, bytes go to a packet assembler and each
 * complete packet goes to the RFID listener; in barcode mode, each read burst becomes one packet.
 * Removing a listener powers the module down and closes the port, which stops the polling loop.
 */
package com.melnorix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.melnorix.utils.FalconmeException;
import com.huayu.io.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class IOManager extends Service {

	public static final int PSAM_1 = 1;
	public static final int PSAM_2 = 2;
	public static final int PSAM_3 = 3;
	public static final int PSAM_4 = 4;

	public static final int PSAM_MIN = 1;
	public static final int PSAM_MAX = 4;

	public static final int PSAM_MODE_1 = 1;
	public static final int PSAM_MODE_2 = 2;
	public static final int PSAM_MODE_3 = 3;
	public static final int PSAM_MODE_4 = 4;

	public static final int PSAM_MODE_MIN = 1;
	public static final int PSAM_MODE_MAX = 4;

	/**
	 * Created eagerly when the class loads, so Platform.initIO runs once, before any listener or
	 * request call.
	 */
	public static IOManager INSTANCE = new IOManager();

	public static byte ISOTYPE_14443A = (byte) 'A';
	public static byte ISOTYPE_14443B = (byte) 'B';
	public static byte ISOTYPE_ICODE = (byte) '1';

	public static byte ANTENNA_ON = 1;
	public static byte ANTENNA_OFF = 0;

	public static byte CARD_ALL = (byte) 'R';
	public static byte CARD_NOSLEEP = (byte) '&';

	public static byte AUTH_KEY_A = (byte) 0x60;
	public static byte AUTH_KEY_B = (byte) 0x61;

	public enum WORKMODE {
		NONE, RFID, BARCODE
	}

	private IRfidListener mRfidListener = null;

	private IBarcodeListener mBarcodeListener = null;

	/**
	 * Chooses both the port initComm opens and the listener the polling thread feeds. Only the add
	 * methods change it, and the remove methods leave it as it was.
	 */
	private WORKMODE mWorkMode = WORKMODE.NONE;

	protected SerialPort mSerialPort = null;
	protected OutputStream mOutputStream = null;
	private InputStream mInputStream = null;
	/**
	 * Holds the latest chunk read by readBarcode, and mBufferLength holds its valid byte count.
	 * Both are reused for every chunk, so a listener must finish with the bytes before the next
	 * poll.
	 */
	byte[] mBuffer = new byte[1024];
	int mBufferLength = 0;

	Thread mCommT = null;
	/**
	 * Starts true so that no polling loop runs before initComm clears it. mCommT marks the one
	 * thread allowed to keep polling.
	 */
	private boolean mCommExitFlag = true;

	private Runnable mCommDameo = new Runnable() {

		@Override
		public void run() {
			// Polls available() every 100 ms until deInitComm sets mCommExitFlag or a later
			// initComm starts another thread, which then reads alone. An IOException, such as one
			// from streams closed by deInitComm, also ends the thread, and nothing is logged.
			Log.d(TAG_NAME, "comm run");
			// The stream is captured once. If deInitComm closes it, the next available() throws,
			// and the catch below ends the thread.
			InputStream in = mInputStream;
			try {
				while (!mCommExitFlag && mCommT == Thread.currentThread()) {
					int iAvailable = in.available();
					Log.d(TAG_NAME, "iAvailable:" + iAvailable);
					if (iAvailable > 0) {
						// readBarcode returns the chunk length and also stores it in
						// mBufferLength, which the check below uses.
						iAvailable = readBarcode();
						Log.d(TAG_NAME, "iAvailable:" + iAvailable + " bufferLength:" + mBufferLength);
						if (mBufferLength > 0) {
							// RFID bytes go through an assembler because a chunk may hold part of
							// a packet or several packets, while a barcode chunk is taken whole as
							// one packet. With no matching listener, the chunk is dropped.
							if (mWorkMode == WORKMODE.RFID
									&& mRfidListener != null)
								pushRfidData(mBuffer, mBufferLength);
							else if (mWorkMode == WORKMODE.BARCODE
									&& mBarcodeListener != null)
								parseBarcodeResponse(mBuffer, mBufferLength);
						}
					}

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
			}

			return;
		}
	};

	/**
	 * m_bSend holds the outgoing frame and m_bShort holds payloads of at most 25 bytes in the
	 * fixed-layout requests below. Both are overwritten by every request.
	 */
	private byte[] m_bSend = new byte[1024];
	private byte[] m_bShort = new byte[128];

	String TAG_NAME = "BarcodeResponse";

	/**
	 * Returning null means the service offers no binding.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

	}

	private IOManager() {
		Platform.initIO();
	}

	/**
	 * The exit flag is set first, so the polling loop stops at its next check. Each stream and the
	 * port are nulled after closing, so request methods then throw "comm not open" and initComm
	 * will open a fresh port. The method does not wait for the thread to finish.
	 */
	private void deInitComm() {
		mCommExitFlag = true;
		if (mOutputStream != null) {
			try {
				mOutputStream.close();
			} catch (IOException e) {
			}
			mOutputStream = null;
		}

		if (mInputStream != null) {
			try {
				mInputStream.close();
			} catch (IOException e) {
			}
			mInputStream = null;
		}

		if (mSerialPort != null) {
			mSerialPort.close();
			mSerialPort = null;
		}
	}

	/**
	 * Does nothing while a port is open, so changing mode needs the matching remove call first.
	 * Otherwise the mode changes while the old device and baud rate stay in use. RFID opens
	 * /dev/ttyMT1 at 115200, barcode opens the UART Platform names at 9600, and any other mode
	 * opens /dev/ttyMT3 at 9600. If opening throws, mSerialPort stays null, so requests fail and
	 * the next add call retries.
	 */
	private void initComm() {
		if (mSerialPort != null)
			return;

		try {
			if (mWorkMode == WORKMODE.RFID)
				mSerialPort = new SerialPort(new File("/dev/ttyMT1"), 115200, 0);
			else if (mWorkMode == WORKMODE.BARCODE)
				mSerialPort = new SerialPort(new File("/dev/ttyMT" + Platform.getBarcodeUart()), 9600, 0);
			else
				mSerialPort = new SerialPort(new File("/dev/ttyMT3"), 9600, 0);

			mOutputStream = mSerialPort.getOutputStream();
			mInputStream = mSerialPort.getInputStream();
			// The flag is cleared and mCommT assigned before start(), so the new thread passes its
			// loop condition on the first check.
			mCommExitFlag = false;
			mCommT = new Thread(mCommDameo);
			mCommT.start();
		} catch (SecurityException e) {
		} catch (IOException e) {
		} catch (InvalidParameterException e) {
		}
	}

	/**
	 * Sends one frame and returns without waiting. Any reply is read by the mCommDameo thread and
	 * handed to the listener. Every request shares m_bSend and m_bShort, so requests must not run
	 * from two threads at once. A failed write throws FalconmeException.
	 */
	private void SendRequest(int iCMD, byte[] bData, int iLength)
			throws FalconmeException {
		// The public callers already make this check; repeating it here keeps SendRequest from
		// writing on a closed port if it is reached another way.
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bSend[0] = (byte) 0xAA;
		m_bSend[1] = (byte) 0xBB;

		// iAllLength counts the unescaped payload plus five bytes. For example, command 0x0108
		// with payload {0x41} gives length 6, and the frame is AA BB 06 00 00 00 08 01 41 48, with
		// checksum 08^01^41 = 0x48, so 10 bytes are written.
		int iAllLength = iLength + 5;
		m_bSend[2] = (byte) (iAllLength & 0xff);
		m_bSend[3] = (byte) ((iAllLength >> 8) & 0xff);
		m_bSend[4] = 0;
		m_bSend[5] = 0;

		m_bSend[6] = (byte) (iCMD & 0xff);
		m_bSend[7] = (byte) ((iCMD >> 8) & 0xff);

		// payload bytes equal to 0xAA are escaped with a following 0x00
		int iDstPos = 8;
		// At worst every byte is escaped, so a frame takes 10 + 2 * iLength bytes, and iLength
		// must stay at or below 507 to fit m_bSend.
		for (int i = 0; i < iLength; i++) {

			m_bSend[iDstPos++] = bData[i];

			if (bData[i] == (byte) 0xAA) {
				m_bSend[iDstPos++] = 0;
			}
		}

		// XOR checksum from the high length byte to the end of the payload
		byte bSum = m_bSend[3];
		for (int i = 4; i < iDstPos; i++) {
			bSum ^= m_bSend[i];
		}
		m_bSend[iDstPos++] = bSum;
		// The checksum byte is escaped by the same rule as the payload.
		if (bSum == (byte) 0xAA) {
			m_bSend[iDstPos++] = 0;
		}

		try {
			mOutputStream.write(m_bSend, 0, iDstPos);
		} catch (IOException e) {
			throw new FalconmeException("comm write fail");
		}

		Log.d(TAG_NAME, "write:" + iDstPos);
	}

	/**
	 * One packet is built from the whole chunk. The caller has already checked that the listener
	 * is not null.
	 */
	private void parseBarcodeResponse(byte[] buff, int len) {
		BarcodePacket packet = new BarcodePacket(buff, len);
		mBarcodeListener.onPacketIn(packet);
	}

	/**
	 * The four GPIO methods pass the pin straight to Platform and return its result. They need no
	 * open port.
	 */
	public boolean SetGpioDataHigh(int pin) {
		return Platform.SetGpioDataHigh(pin);
	}

	public boolean SetGpioDataLow(int pin) {
		return Platform.SetGpioDataLow(pin);
	}

	public boolean SetGpioInput(int pin) {
		return Platform.SetGpioInput(pin);
	}

	public boolean SetGpioOutput(int pin) {
		return Platform.SetGpioOutput(pin);
	}

	/**
	 * Power is switched on only when no barcode listener was set, so replacing a listener does not
	 * power the module again. The mode is set before initComm so that it picks the barcode UART.
	 */
	public void addBarcodeListener(IBarcodeListener l) {
		if (mBarcodeListener == null)
			Platform.openBarcodePower();
		mBarcodeListener = l;
		mWorkMode = WORKMODE.BARCODE;
		initComm();
	}

	/**
	 * Same sequence as addBarcodeListener, but for the RFID module and the 115200 port.
	 */
	public void addRfidListener(IRfidListener l) {
		if (mRfidListener == null)
			Platform.openRfidPower();
		mRfidListener = l;
		mWorkMode = WORKMODE.RFID;
		initComm();
	}

	/**
	 * Only the low 8 bits of iState are sent, so 256 goes out as 0. The check here fails before
	 * m_bShort is touched.
	 */
	public void configAntennaState(int iState) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = (byte) iState;
		SendRequest(0x010c, m_bShort, 1);
	}

	public void configIsoType(int iType) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = (byte) iType;
		SendRequest(0x0108, m_bShort, 1);
	}

	public void delayMs(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a single zero byte and returns nothing. Any reply reaches the caller only through the
	 * polling thread and listener.
	 */
	public void getHwVersion() throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = 0;
		SendRequest(0x0104, m_bShort, 1);
	}

	/**
	 * Payload is mode, block, 6 key bytes at 2..7 and 16 data bytes at 8..23, 24 bytes in all,
	 * with no key-type byte. A shorter bKey or bData throws ArrayIndexOutOfBoundsException.
	 */
	public void iso14443a_all_authenWrite(byte bMode, byte bStartBlock,
			byte[] bKey, byte[] bData) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bMode;
		m_bShort[1] = bStartBlock;
		for (int i = 0; i < 6; i++)
			m_bShort[i + 2] = bKey[i];
		for (int i = 0; i < 16; i++)
			m_bShort[i + 8] = bData[i];

		SendRequest(0x1109, m_bShort, 24);
	}

	/**
	 * Payload is mode, block, key type, 6 key bytes at 3..8, then the value little-endian at
	 * 9..12. For example, 1000 = 0x3E8 is sent as E8 03 00 00, and a negative value goes as its
	 * two's complement.
	 */
	public void iso14443a_all_decrement(byte bMode, byte bStartBlock,
			byte bKeyType, byte[] bKey, int iDecvalue) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bMode;
		m_bShort[1] = bStartBlock;
		m_bShort[2] = bKeyType;
		for (int i = 0; i < 6; i++)
			m_bShort[i + 3] = bKey[i];

		m_bShort[9] = (byte) (iDecvalue & 0xff);
		m_bShort[10] = (byte) ((iDecvalue >> 8) & 0xff);
		m_bShort[11] = (byte) ((iDecvalue >> 16) & 0xff);
		m_bShort[12] = (byte) ((iDecvalue >> 24) & 0xff);

		SendRequest(0x1107, m_bShort, 13);
	}

	/**
	 * Same 13-byte layout as iso14443a_all_decrement, under command 0x1106.
	 */
	public void iso14443a_all_increment(byte bMode, byte bStartBlock,
			byte bKeyType, byte[] bKey, int iIncvalue) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bMode;
		m_bShort[1] = bStartBlock;
		m_bShort[2] = bKeyType;
		for (int i = 0; i < 6; i++)
			m_bShort[i + 3] = bKey[i];

		m_bShort[9] = (byte) (iIncvalue & 0xff);
		m_bShort[10] = (byte) ((iIncvalue >> 8) & 0xff);
		m_bShort[11] = (byte) ((iIncvalue >> 16) & 0xff);
		m_bShort[12] = (byte) ((iIncvalue >> 24) & 0xff);

		SendRequest(0x1106, m_bShort, 13);
	}

	/**
	 * Same 13-byte layout as iso14443a_all_decrement, under command 0x1104.
	 */
	public void iso14443a_all_initValue(byte bMode, byte bStartBlock,
			byte bKeyType, byte[] bKey, int iInitvalue) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bMode;
		m_bShort[1] = bStartBlock;
		m_bShort[2] = bKeyType;
		for (int i = 0; i < 6; i++)
			m_bShort[i + 3] = bKey[i];

		m_bShort[9] = (byte) (iInitvalue & 0xff);
		m_bShort[10] = (byte) ((iInitvalue >> 8) & 0xff);
		m_bShort[11] = (byte) ((iInitvalue >> 16) & 0xff);
		m_bShort[12] = (byte) ((iInitvalue >> 24) & 0xff);

		SendRequest(0x1104, m_bShort, 13);
	}

	public void iso14443a_all_queryUid(byte bMode) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bMode;
		SendRequest(0x1101, m_bShort, 1);
	}

	/**
	 * Payload is mode, block, key type and 6 key bytes, 9 bytes in all. iso14443a_all_readValue
	 * uses the same layout.
	 */
	public void iso14443a_all_read(byte bMode, byte bStartBlock,byte bKeyType, 
			byte[] bKey) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bMode;
		m_bShort[1] = bStartBlock;
		m_bShort[2] = bKeyType;
		for (int i = 0; i < 6; i++)
			m_bShort[i + 3] = bKey[i];

		SendRequest(0x1102, m_bShort, 9);
	}

	public void iso14443a_all_readValue(byte bMode, byte bStartBlock,
			byte bKeyType, byte[] bKey) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bMode;
		m_bShort[1] = bStartBlock;
		m_bShort[2] = bKeyType;
		for (int i = 0; i < 6; i++)
			m_bShort[i + 3] = bKey[i];

		SendRequest(0x1105, m_bShort, 9);
	}

	public void iso14443a_all_select(byte bMode) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bMode;
		SendRequest(0x1108, m_bShort, 1);
	}

	/**
	 * Payload is the 9-byte read layout followed by 16 data bytes at 9..24.
	 */
	public void iso14443a_all_write(byte bMode, byte bStartBlock,
			byte bKeyType, byte[] bKey, byte[] bData) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bMode;
		m_bShort[1] = bStartBlock;
		m_bShort[2] = bKeyType;
		for (int i = 0; i < 6; i++)
			m_bShort[i + 3] = bKey[i];
		for (int i = 0; i < 16; i++)
			m_bShort[i + 9] = bData[i];

		SendRequest(0x1103, m_bShort, 25);
	}

	public void iso14443a_anticol() throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = 0;
		SendRequest(0x0202, m_bShort, 1);
	}

	/**
	 * Payload is mode, block and 6 key bytes, 8 bytes in all, with no key-type byte.
	 */
	public void iso14443a_authen(byte bMode, byte bStartBlock, byte[] bKey)
			throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bMode;
		m_bShort[1] = bStartBlock;
		for (int i = 0; i < 6; i++)
			m_bShort[i + 2] = bKey[i];

		SendRequest(0x0207, m_bShort, 8);
	}

	/**
	 * The caller's array is framed directly rather than m_bShort. An empty array sends a frame
	 * with no payload and length 5, and a null array throws NullPointerException.
	 */
	public void iso14443a_cos(byte[] bCmdString) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		SendRequest(0x0211, bCmdString, bCmdString.length);
	}

	/**
	 * Payload is the block, then the value little-endian in 4 bytes. iso14443a_increment and
	 * iso14443a_initValue use the same layout.
	 */
	public void iso14443a_decrement(byte bStartBlock, int iDecvalue)
			throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bStartBlock;
		m_bShort[1] = (byte) (iDecvalue & 0xff);
		m_bShort[2] = (byte) ((iDecvalue >> 8) & 0xff);
		m_bShort[3] = (byte) ((iDecvalue >> 16) & 0xff);
		m_bShort[4] = (byte) ((iDecvalue >> 24) & 0xff);

		SendRequest(0x020C, m_bShort, 5);
	}

	public void iso14443a_increment(byte bStartBlock, int iIncvalue)
			throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bStartBlock;
		m_bShort[1] = (byte) (iIncvalue & 0xff);
		m_bShort[2] = (byte) ((iIncvalue >> 8) & 0xff);
		m_bShort[3] = (byte) ((iIncvalue >> 16) & 0xff);
		m_bShort[4] = (byte) ((iIncvalue >> 24) & 0xff);

		SendRequest(0x020D, m_bShort, 5);
	}

	public void iso14443a_initValue(byte bStartBlock, int iInitvalue)
			throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bStartBlock;
		m_bShort[1] = (byte) (iInitvalue & 0xff);
		m_bShort[2] = (byte) ((iInitvalue >> 8) & 0xff);
		m_bShort[3] = (byte) ((iInitvalue >> 16) & 0xff);
		m_bShort[4] = (byte) ((iInitvalue >> 24) & 0xff);

		SendRequest(0x020A, m_bShort, 5);
	}

	public void iso14443a_read(byte bStartBlock) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bStartBlock;
		SendRequest(0x0208, m_bShort, 1);
	}

	public void iso14443a_readValue(byte bStartBlock) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bStartBlock;
		SendRequest(0x020B, m_bShort, 1);
	}

	public void iso14443a_requestA(byte bMode) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bMode;
		SendRequest(0x0201, m_bShort, 1);
	}

	public void iso14443a_reset(byte bExtime) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		m_bShort[0] = bExtime;
		SendRequest(0x0210, m_bShort, 1);
	}

	/**
	 * Only the first 4 bytes of bUid are sent, so any further bytes are ignored.
	 */
	public void iso14443a_select(byte[] bUid) throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		int i = 0;
		for (i = 0; i < 4; i++)
			m_bShort[i] = bUid[i];

		SendRequest(0x0203, m_bShort, 4);
	}

	/**
	 * Payload is the block followed by exactly 16 data bytes, 17 in all.
	 */
	public void iso14443a_write(byte bStartBlock, byte[] bData)
			throws FalconmeException {
		if ((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null))
			throw new FalconmeException("comm not open");

		int i = 0;
		m_bShort[0] = bStartBlock;
		for (i = 0; i < 16; i++)
			m_bShort[i + 1] = bData[i];

		SendRequest(0x0209, m_bShort, 17);

	}

	/**
	 * Bytes are fed one at a time, and the assembler is cleared after each complete packet is
	 * delivered. A chunk holding two packets therefore yields two callbacks, and a partial packet
	 * stays in mPacket until the next chunk completes it.
	 */
	public void pushRfidData(byte[] buff, int len) {
		for (int i = 0; i < len; i++) {
			mPacket.putByte(buff[i]);
			if (mPacket.isComplete()) {
				RfidPacket packet = new RfidPacket(mPacket);
				mRfidListener.onPacketIn(packet);
				mPacket.clean();
			}
		}
	}

	/**
	 * Reads what is available, then keeps reading in 20 ms steps while more bytes arrive, so one
	 * burst from the device comes back as one chunk. The chunk ends on a 20 ms gap with no new
	 * data or when the 1024-byte buffer is full. If the first read returns -1, the length is 0.
	 * deInitComm may close and clear the stream meanwhile: a closed one ends the chunk, a cleared
	 * one gives length 0.
	 */
	public int readBarcode() {
		int needRead = 0;
		int actualRead = 0;
		InputStream in = mInputStream;
		if (in == null)
			return mBufferLength = 0;
		try {
			// Capped at the buffer size. When nothing is available, read with length 0 returns 0.
			needRead = Math.min(in.available(), mBuffer.length);
			mBufferLength = in.read(mBuffer, 0, needRead);
			// A -1 from the first read is counted as 0, so later reads start at offset 0. For
			// example, 30 bytes, then 12 more after 20 ms, then none gives 42.
			actualRead = mBufferLength > 0 ? mBufferLength : 0;
			while (actualRead < mBuffer.length) {
				delayMs(20);
				int ava = in.available();
				if (ava <= 0)
					break;
				// The read length is capped at the space left, so the buffer is never overrun.
				int n = in.read(mBuffer, actualRead,
						Math.min(ava, mBuffer.length - actualRead));
				if (n < 0)
					break;
				actualRead += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After an IOException, this still records whatever was read before it.
		mBufferLength = actualRead;
		return actualRead;
	}

	/**
	 * The listener is cleared first, so the polling thread stops handing it data before power goes
	 * off and the port closes. mWorkMode stays BARCODE.
	 */
	public void removeBarcodeListener() {
		mBarcodeListener = null;
		Platform.closeBarcodePower();
		deInitComm();
	}

	public void removeRfidListener() {
		mRfidListener = null;
		Platform.closeRfidPower();
		deInitComm();
	}

	/**
	 * Acts only in barcode mode. Because removal keeps the mode, it still reaches Platform after
	 * removeBarcodeListener.
	 */
	public void trigOff() {
		if (mWorkMode == WORKMODE.BARCODE)
			Platform.trigOff();
	}

	public void trigOn() {
		if (mWorkMode == WORKMODE.BARCODE)
			Platform.trigOn();
	}

	/**
	 * Initialized with the instance, before any polling thread exists. Partial packet bytes stay
	 * in it across chunks, and the remove methods do not clear it.
	 */
	private RfidPacket mPacket = new RfidPacket();

}
