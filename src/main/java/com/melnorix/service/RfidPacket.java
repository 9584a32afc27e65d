/*
 * Holds the command codes of a reader protocol and rebuilds one response frame from bytes fed in
 * one at a time. The caller passes each received byte to putByte, which waits for an 0xAA 0xBB
 * header, stores the frame body in a 256-byte buffer and treats an 0xAA inside the body as an
 * escape. After each byte, isComplete checks whether the stored count matches the frame's own
 * length field; once it does, it splits out the device id, command, status and payload. clean
 * resets the parser for the next frame, and the static map turns a command code back into its
 * constant name for logging.
 */
package com.melnorix.service;

import android.util.Log;

import java.util.HashMap;

public class RfidPacket 
{
	
	public static final int STATUS_SUCC =					0x0000;
	
	
	public static final int	COM_GET_HARDMODEL			= 0x0104;
	public	static final int	COM_CONFIG_ISOTYPE		= 0x0108;
	public	static final int	COM_PCD_ANTENNA			= 0x010C;
	//RF020
	public static final int COM_RF020_CHECK				= 0x0401;
	public static final int COM_RF020_READ				= 0x0402;
	public static final int	COM_RF020_WRITE				= 0x0403;
	public static final int COM_RF020_LOCK				= 0x0404;
	public static final int COM_RF020_COUNT				= 0x0405;
	public static final int COM_RF020_DESELECT			= 0x0406;

	//TypeA
	public	static final int COM_REQUEST_A				= 0x0201;
	public	static final int COM_ANTICOLL				= 0x0202;
	public	static final int COM_SELECT					= 0x0203;
	public	static final int COM_HLTA					= 0x0204;
	
	//M1
	public	static final int COM_AUTHEN					= 0x0207;
	public	static final int COM_M1_READ				= 0x0208;
	public	static final int COM_M1_WRITE				= 0x0209;
	public	static final int COM_M1_INIT_VALUE			= 0x020A;
	public	static final int COM_M1_READ_VALUE			= 0x020B;
	public	static final int COM_M1_DECREMENT			= 0x020C;
	public	static final int COM_M1_INCREMENT			= 0x020D;
	public	static final int COM_M1_RESTORE				= 0x020E;
	public	static final int COM_M1_TRANSFER			= 0x020F;
	
	//COS
	public	static final int COM_TYPEA_RESET			= 0x0210;
	public	static final int COM_TYPEA_COS				= 0x0211;
	
	//Ultralight
	public	static final int COMUL_PCD_ANTICOL			= 0x0212;	
	public	static final int COMUL_PCD_WRITE			= 0x0213;		

	//PSAM
	public	static final int PSAM_RESET					= 0x1200;	
	public	static final int PSAM_COS					= 0x1201;
	
	
	//TypeB
	public	static final int COM_TYPEB_RESET			= 0x0301;
	public	static final int COM_HLT_B					= 0x0302;
	public	static final int COM_CL_DESELECT			= 0x0303;
	
	//SR176
	public	static final int COM_SELECT_SR				= 0x0501;
	public	static final int COM_COMPLETION_SR			= 0x0502;
	public	static final int COM_READ_SR176				= 0x0503;
	public	static final int COM_WRITE_SR176			= 0x0504;
	public	static final int COM_PROTECT_SR176			= 0x0505;
	
	//SR4K
	public	static final int COM_READ_SR4K				= 0x0506;
	public	static final int COM_WRITE_SR4K				= 0x0507;
	public	static final int COM_AUTH_SR4K				= 0x0508;
	public	static final int COM_GETUID_SR4K			= 0x0509;
	public	static final int COM_PROTECT_SR4K			= 0x050A;
		
	//15693
	public	static final int COM_15693_INVENTORY16					= 0x1000;
	public	static final int COM_15693_INVENTORY					= 0x1001;
	public	static final int COM_15693_STAY_QUIET					= 0x1002;
	public	static final int COM_15693_SELECT						= 0x1003;
	public	static final int COM_15693_RESET_TO_READY				= 0x1004;
	public	static final int COM_15693_READ_SM						= 0x1005;
	public	static final int COM_15693_WRITE_SM						= 0x1006;
	public	static final int COM_15693_LOCK_BLOCK					= 0x1007;
	public	static final int COM_15693_WRITE_AFI					= 0x1008;
	public	static final int COM_15693_LOCK_AFI						= 0x1009;
	public	static final int COM_15693_WRITE_DSFID					= 0x100A;
	public	static final int COM_15693_LOCK_DSFID					= 0x100B;
	public	static final int COM_15693_GET_SYSTEM_INFO				= 0x100C;
	public	static final int COM_15693_GET_MULTIBLOCK_SECURITY		= 0x100D;

	//ALL14443A
	public	static final int COM_ALL_ISO14443A_QUERY_UID			= 0x1101;
	public	static final int COM_ALL_ISO14443A_READ					= 0x1102;	
	public	static final int COM_ALL_ISO14443A_WRITE				= 0x1103;		
	public	static final int COM_ALL_ISO14443A_INITVALUE			= 0x1104;		
	public	static final int COM_ALL_ISO14443A_READVALUE			= 0x1105;	
	public	static final int COM_ALL_ISO14443A_INCREMENT			= 0x1106;
	public	static final int COM_ALL_ISO14443A_DECREMENT			= 0x1107;
	public	static final int COM_ALL_ISO14443A_SELECT				= 0x1108;		
	public	static final int COM_ALL_ISO14443A_AUTHENWRITE			= 0x1109;
	public	static final int COM_ALL_ISO14443A_READCONTINUOUS		= 0x110A;
	
	/**
	 * Keyed by command code; getCmdName returns null for any code not put here.
	 */
	private static HashMap<Integer, String> mHashMap;
	
	static
	{
		mHashMap = new HashMap<Integer, String>();
		mHashMap.put(COM_GET_HARDMODEL, "COM_GET_HARDMODEL");
		mHashMap.put(COM_CONFIG_ISOTYPE, "COM_CONFIG_ISOTYPE");
		mHashMap.put(COM_PCD_ANTENNA, "COM_PCD_ANTENNA");
		mHashMap.put(COM_REQUEST_A, "COM_REQUEST_A");
		mHashMap.put(COM_ANTICOLL, "COM_ANTICOLL");
		mHashMap.put(COM_SELECT, "COM_SELECT");
		mHashMap.put(COM_HLTA, "COM_HLTA");
		mHashMap.put(COM_AUTHEN, "COM_AUTHEN");
		mHashMap.put(COM_M1_READ, "COM_M1_READ");
		mHashMap.put(COM_M1_WRITE, "COM_M1_WRITE");
		mHashMap.put(COM_M1_INIT_VALUE, "COM_M1_INIT_VALUE");
		mHashMap.put(COM_M1_READ_VALUE, "COM_M1_READ_VALUE");
		mHashMap.put(COM_M1_DECREMENT, "COM_M1_DECREMENT");
		mHashMap.put(COM_M1_INCREMENT, "COM_M1_INCREMENT");
		mHashMap.put(COM_M1_RESTORE, "COM_M1_RESTORE");
		mHashMap.put(COM_M1_TRANSFER, "COM_M1_TRANSFER");
		mHashMap.put(COM_TYPEA_RESET, "COM_TYPEA_RESET");
		mHashMap.put(COM_TYPEA_COS, "COM_TYPEA_COS");
		mHashMap.put(COMUL_PCD_ANTICOL, "COMUL_PCD_ANTICOL");
		mHashMap.put(COMUL_PCD_WRITE, "COMUL_PCD_WRITE");
		mHashMap.put(COM_TYPEB_RESET, "COM_TYPEB_RESET");
		mHashMap.put(COM_HLT_B, "COM_HLT_B");
		mHashMap.put(COM_CL_DESELECT, "COM_CL_DESELECT");
		mHashMap.put(COM_RF020_CHECK, "COM_RF020_CHECK");
		mHashMap.put(COM_RF020_READ, "COM_RF020_READ");
		mHashMap.put(COM_RF020_WRITE, "COM_RF020_WRITE");
		mHashMap.put(COM_RF020_LOCK, "COM_RF020_LOCK");
		mHashMap.put(COM_RF020_COUNT, "COM_RF020_COUNT");
		mHashMap.put(COM_RF020_DESELECT, "COM_RF020_DESELECT");
		mHashMap.put(COM_SELECT_SR, "COM_SELECT_SR");
		mHashMap.put(COM_COMPLETION_SR, "COM_COMPLETION_SR");
		mHashMap.put(COM_READ_SR176, "COM_READ_SR176");
		mHashMap.put(COM_WRITE_SR176, "COM_WRITE_SR176");
		mHashMap.put(COM_PROTECT_SR176, "COM_PROTECT_SR176");
		mHashMap.put(COM_READ_SR4K, "COM_READ_SR4K");
		mHashMap.put(COM_WRITE_SR4K, "COM_WRITE_SR4K");
		mHashMap.put(COM_AUTH_SR4K, "COM_AUTH_SR4K");
		mHashMap.put(COM_GETUID_SR4K, "COM_GETUID_SR4K");
		mHashMap.put(COM_PROTECT_SR4K, "COM_PROTECT_SR4K");
		mHashMap.put(COM_15693_INVENTORY16, "COM_15693_INVENTORY16");
		mHashMap.put(COM_15693_INVENTORY, "COM_15693_INVENTORY");
		mHashMap.put(COM_15693_STAY_QUIET, "COM_15693_STAY_QUIET");
		mHashMap.put(COM_15693_SELECT, "COM_15693_SELECT");
		mHashMap.put(COM_15693_RESET_TO_READY, "COM_15693_RESET_TO_READY");
		mHashMap.put(COM_15693_READ_SM, "COM_15693_READ_SM");
		mHashMap.put(COM_15693_WRITE_SM, "COM_15693_WRITE_SM");
		mHashMap.put(COM_15693_LOCK_BLOCK, "COM_15693_LOCK_BLOCK");
		mHashMap.put(COM_15693_WRITE_AFI, "COM_15693_WRITE_AFI");
		mHashMap.put(COM_15693_LOCK_AFI, "COM_15693_LOCK_AFI");
		mHashMap.put(COM_15693_WRITE_DSFID, "COM_15693_WRITE_DSFID");
		mHashMap.put(COM_15693_LOCK_DSFID, "COM_15693_LOCK_DSFID");
		mHashMap.put(COM_15693_GET_SYSTEM_INFO, "COM_15693_GET_SYSTEM_INFO");
		mHashMap.put(COM_15693_GET_MULTIBLOCK_SECURITY, "COM_15693_GET_MULTIBLOCK_SECURITY");
		mHashMap.put(COM_ALL_ISO14443A_QUERY_UID, "COM_ALL_ISO14443A_QUERY_UID");
		mHashMap.put(COM_ALL_ISO14443A_READ, "COM_ALL_ISO14443A_READ");
		mHashMap.put(COM_ALL_ISO14443A_WRITE, "COM_ALL_ISO14443A_WRITE");
		mHashMap.put(COM_ALL_ISO14443A_INITVALUE, "COM_ALL_ISO14443A_INITVALUE");
		mHashMap.put(COM_ALL_ISO14443A_READVALUE, "COM_ALL_ISO14443A_READVALUE");
		mHashMap.put(COM_ALL_ISO14443A_INCREMENT, "COM_ALL_ISO14443A_INCREMENT");
		mHashMap.put(COM_ALL_ISO14443A_DECREMENT, "COM_ALL_ISO14443A_DECREMENT");
		mHashMap.put(COM_ALL_ISO14443A_SELECT, "COM_ALL_ISO14443A_SELECT");
		mHashMap.put(COM_ALL_ISO14443A_AUTHENWRITE, "COM_ALL_ISO14443A_AUTHENWRITE");
		mHashMap.put(COM_ALL_ISO14443A_READCONTINUOUS, "COM_ALL_ISO14443A_READCONTINUOUS");
		mHashMap.put(PSAM_RESET, "PSAM_RESET");
		mHashMap.put(PSAM_COS, "PSAM_COS");
	}
	
    /**
     * Parser state: mbPrefix1 means an 0xAA was seen; both flags together mean a header was
     * accepted and body bytes are being stored; mbDataTrans marks that the previous body byte was
     * an escaping 0xAA.
     */
    private boolean mbPrefix1;
	private boolean mbPrefix2;
	private boolean mbDataTrans;
	private final int DATA_LENGTH = 256;
    private byte mbData[];
    /**
     * Count of body bytes stored in mbData, reset to 0 by each new header.
     */
    private int	miDataIndex;
	private int	miLength;
	private int miDeviceId;
	private int miCmd;
	private int miStatus;
	/**
	 * Payload after the status byte, built by isComplete; null after clean.
	 */
	private byte mbDataActural[];

	public RfidPacket()
	{
		mbData = new byte[DATA_LENGTH];
		miDataIndex = 0;
		clean();
	}
	
	/**
	 * Copies the raw buffer and parsed fields but starts with fresh parser flags and a zero index,
	 * so it cannot continue an unfinished frame. The payload array is the same object as in the
	 * source, because getActualData returns the field itself.
	 */
	public RfidPacket(RfidPacket packet)
	{
		mbData = new byte[DATA_LENGTH];
		miDataIndex = 0;
		for (int i=0; i<DATA_LENGTH; i++)
		{
			mbData[i] = packet.getData(i);
		}
		
		miLength = packet.getLength();
		miDeviceId = packet.getDeviceId();
		miCmd = packet.getCmd();
		miStatus = packet.getStatus();
		mbDataActural = packet.getActualData();
	}
	
	/**
	 * Leaves mbData and the parsed length, id, command and status untouched; only the parser
	 * flags, the index and the payload are reset.
	 */
	public void clean()
	{
		mbPrefix1 = false;
		mbPrefix2 = false;
		mbDataTrans = false;
		miDataIndex = 0;
		mbDataActural = null;
	}

	public byte[] getActualData()
	{
		return mbDataActural;
	}
	
	public String getActualDataHex()
	{
		String str = null;
		StringBuffer sb = null;
		if(mbDataActural != null)
		{
			sb = new StringBuffer();
			for(int i=0;i<mbDataActural.length; i++)
			{
				// Bytes are masked to 0..255 and printed without zero padding, so {0x05, 0xAB}
				// becomes "5 ab " with a trailing space.
				sb.append(Integer.toHexString(mbDataActural[i]&0xFF));
				sb.append(" ");
			}
			str = sb.toString();
		}
		return str;
	}
	
	public int getCmd()
	{
		return miCmd;
	}
	
	public String getCmdName()
	{
		return mHashMap.get(miCmd);
	}
	
	public byte getData(int index)
	{
		return mbData[index];
	}
	
	public int getDeviceId()
	{
		return miDeviceId;
	}
	
	public int getLength()
	{
		return miLength;
	}
	
	public int getStatus()
	{
		return miStatus;
	}
	
	public boolean isComplete()
	{
		boolean ret = false;
	
		// Bytes 0 and 1 of the body hold a little-endian length. It is recomputed on every call,
		// so getLength can return a partial frame's value before the frame is complete.
		miLength = ((((int)mbData[0])&0xff)|((((int)mbData[1])&0xff) << 8)) & 0xffff;
		// The length counts the bytes after itself, so a frame is complete once length+2 body
		// bytes are stored; for example, length 8 needs miDataIndex 10. Lengths of 5 or less, or
		// 256 or more, never complete.
		if (miLength < DATA_LENGTH  && miLength > 5 && miDataIndex == (miLength+2)) 
		{
			// Device id and command are little-endian pairs at bytes 2-3 and 4-5.
			miDeviceId = ((((int)mbData[2])&0xff)|((((int)mbData[3])&0xff) << 8)) & 0xffff;
			miCmd = ((((int)mbData[4])&0xff)|((((int)mbData[5])&0xff) << 8)) & 0xffff;
			// The byte is sign-extended, so a status byte of 0x80 or above reads as a negative
			// number.
			miStatus = ((int)mbData[6]);
			
			// The payload runs from byte 7 to byte miLength, which is miLength-6 bytes; with
			// length 8 that is bytes 7 and 8. With length 6, no payload array is built here.
			if(miLength > 6)
			{
				mbDataActural = new byte[miLength-6];
				for(int i=0;i < miLength-6;i++)
				{
					mbDataActural[i] = mbData[i+7];
				}
			}
			ret = true;
		}
		
		return ret;
	}
	
	public void putByte(byte v)
	{
		// Once 256 body bytes are stored, the next byte resets the parser and is itself discarded,
		// so an over-long frame is dropped rather than overflowing the buffer.
		if (miDataIndex >= DATA_LENGTH)
		{
			clean();
			return ;
		}
		
		Log.d("RfidResponse", "putByte:" + Integer.toHexString(((int)v)&0xff));
		
		if (!mbDataTrans) 
		{
			//0xAA
			if (v == (byte) 0xAA) 
			{
				if (!mbPrefix1) 
				{
					// A first 0xAA outside a frame arms the header; any byte that follows other
					// than 0xBB disarms it.
					mbPrefix1 = true;
				} 
				else 
				{
					if (mbPrefix2) 
					{// 0xAA inside a frame is data; the byte following it is dropped
						mbDataTrans = true;
						mbData[miDataIndex++] = v;
						return;
					}
					// Two 0xAA bytes in a row outside a frame cancel each other, leaving the
					// parser waiting for a fresh 0xAA.
					mbPrefix1 = false;
				}
				mbPrefix2 = false;
				return;
			}

			// check for 0xBB
			if (v == (byte) 0xBB) 
			{
				if (!mbPrefix1) 
				{
					// A 0xBB with no pending 0xAA is ignored.
					return;
				}

				if (mbPrefix2) 
				{
					// Inside a frame, 0xBB is ordinary data and does not restart the frame.
					mbData[miDataIndex++] = v;
					return;
				}

				// 0xAA 0xBB header seen, start a new frame
				mbPrefix2 = true;
				miDataIndex = 0;
				return;
			} 

			// Any other byte is ignored before an 0xAA, stored inside a frame, and after a lone
			// 0xAA it cancels the pending header.
			if (mbPrefix1) 
			{
				if (mbPrefix2) 
				{
					mbData[miDataIndex++] = v;
				}
				else
				{
					mbPrefix1 = false;
				}
			}
		}
		else
		{
			// This is the byte after an escaping 0xAA; clearing the flag lets the next byte be
			// parsed normally.
			mbDataTrans = false;
		}
	}
}
