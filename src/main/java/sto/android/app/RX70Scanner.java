package sto.android.app;

import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

public class RX70Scanner{

    boolean m_soft = false;
    private native void open();
    private native void close();

    private native void SetScannerStart();

    /*! \brief C++ layer set Scanner Stop*/
    private native void SetScannerStop();
    public native int write(byte[] buff);

    public native void setpowerstate(int state);
    public native String GetMachineCode(Context context);

    public native int GetPlatform();
    static
    {
        //load shared library
        /*
        The purpose of the native method in your project is to call a function in the C++ part of your own project. Therefore, you need to load your own shared library ，
        libRX70Dev.so, and his function corresponds to your C++ part of the code.
         */
        System.loadLibrary("RX70Dev");
    }

    public static RX70Scanner instance;
    Context m_contextContext = null;



    private static boolean bScanning = false;
    public RX70Scanner()
    {
    }
    public static RX70Scanner getInstance()
    {
        synchronized (RX70Scanner.class) {
            if (instance == null){
                instance = new RX70Scanner();
            }
            return instance;
        }
    }
    public StoJNI.ScanCallBack scanCallBack;
    public void ScanResults(byte[] data)
    {
        if (scanCallBack!=null){
            try {
                String str = new String(data, "UTF-8");
                if(str.length()>0)
                    scanCallBack.onScanResults(str);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
    public void Barcode_open()
    {
        close();
        close();
        open();
    }
    public void Barcode_Close()
    {
        close();
    }
    public void Barcode_StartScan()
    {
        SetScannerStop();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SetScannerStart();
    }
    public void Barcode_StopScan()
    {
        SetScannerStop();

    }
    public int Barcode_Write(byte[] data)
    {
        return write(data);
    }
    public  void SetSystemTime(Context context,String time) {
        Date date = new Date(Long.valueOf(time));
        Calendar calendar = Calendar.getInstance();       //Creating a Calendar Object
        calendar.setTime(date);//Set the current time
        int year = calendar.get(Calendar.YEAR);       //Get year
        int month = calendar.get(Calendar.MONTH);   //Get month
        int day = calendar.get(Calendar.DAY_OF_MONTH);    //day
        int hour = calendar.get(Calendar.HOUR_OF_DAY);   //hour
        int min = calendar.get(Calendar.MINUTE);     //minute
        int Sec = calendar.get(Calendar.SECOND);     //second
        month++;//The value of the month is0~11, so increase 1
        final String TruningOn = "com.System.TimeSetting";
        Intent intent = new Intent(TruningOn);
        intent.putExtra("year",year);
        intent.putExtra("month",month);
        intent.putExtra("day",day);
        intent.putExtra("hour",hour);
        intent.putExtra("minute",min);
        intent.putExtra("second",Sec);
        context.sendBroadcast(intent);
    }

}
