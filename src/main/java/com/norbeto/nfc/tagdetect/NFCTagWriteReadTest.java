/*
 * Activity that, while resumed, has every discovered NFC tag delivered to itself through
 * foreground dispatch and reports the tag ID as hex in the log and in a toast. onCreate switches
 * an NFC mode on with ChangeNfcType(true) and onDestroy switches it back, so the mode lasts for
 * the activity's lifetime. createTextRecord builds a Text record in the layout TextRecord.parse
 * reads, and writeTag2 writes an NDEF message to a tag.
 */
package com.norbeto.nfc.tagdetect;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.Charset;
import java.util.Locale;

import norbeto.android.app.NorbetoJNI;

public class NFCTagWriteReadTest extends Activity {
    Context Mcontext;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private EditText mTextTag;
    private TextView text1;
    private TextView text2;

    /**
     * Each byte is masked with 255 so negative values map to 0..255, then padded to two digits:
     * {0x05, -1} becomes "05ff". Null or empty input returns null, not an empty string.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                String hexString = Integer.toHexString(bytes[i] & 255);
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * The status byte is the language length with bit 7 clear, which marks UTF-8. Locale.CHINA
     * gives "zh", so payload[0] is 2 and the text starts at index 3. The record ID is empty.
     */
    public NdefRecord createTextRecord(String text) {
        byte[] langBytes = Locale.CHINA.getLanguage().getBytes(Charset.forName("US-ASCII"));
        byte[] textBytes = text.getBytes(Charset.forName("UTF-8"));
        byte[] payload = new byte[langBytes.length + 1 + textBytes.length];
        payload[0] = (byte) langBytes.length;
        System.arraycopy(langBytes, 0, payload, 1, langBytes.length);
        System.arraycopy(textBytes, 0, payload, langBytes.length + 1, textBytes.length);
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Mcontext=this;
        NorbetoJNI.getInstance(this).ChangeNfcType(true);
        this.mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The pending intent relaunches this same activity. From Android 12 a mutability flag is
        // required, and it must be mutable so the system can add the tag extras.
        this.mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NorbetoJNI.getInstance(Mcontext).ChangeNfcType(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        System.out.println("####key="+keyCode);
        // Any of these three key codes opens the system NFC settings screen; the key is still
        // passed on to the default handling.
        if (keyCode == 110 || keyCode==102 ||keyCode==103) {
            startActivity(new Intent("android.settings.NFC_SETTINGS"));
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Tag tag = intent.getParcelableExtra("android.nfc.extra.TAG");
        Log.v("NFC", "####标签ID：" + bytesToHexString(tag.getId()));
        Toast.makeText(getApplicationContext(), "####标签ID：" + bytesToHexString(tag.getId()), Toast.LENGTH_SHORT).show();
        Ndef.get(tag);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mNfcAdapter != null) {
            this.mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mNfcAdapter != null) {
            // Dispatch stays on only between onResume and onPause, as the platform requires. Null
            // filters and tech lists route every tag here, and a null adapter, as on a device
            // without NFC, skips this.
            this.mNfcAdapter.enableForegroundDispatch(this, this.mPendingIntent, null, null);
        }
    }

    /**
     * Try-with-resources closes the Ndef connection. Any failure, including a non-NDEF tag for
     * which Ndef.get gives null, returns false with no toast.
     */
    boolean writeTag2(NdefMessage ndefMessage, Tag tag) {
        try (Ndef ndef = Ndef.get(tag)) {
            ndef.connect();
            ndef.writeNdefMessage(ndefMessage);
            Toast.makeText(this, "写入ok", Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
