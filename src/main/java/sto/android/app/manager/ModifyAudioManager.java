/*
 * Reads an audio data block of sStructSize bytes through the hidden AudioSystem.getAudioData,
 * found by reflection with selector 256. It changes one byte with setMaxValue and writes the block
 * back with setAudioData and selector 257. Both calls sit in one try, so if the read fails nothing
 * is written; every exception is only printed.
 */
package sto.android.app.manager;

import java.lang.reflect.Method;
import java.util.Arrays;

public class ModifyAudioManager {

    private static final int MAX_VOL_SIZE = 6;

    private static final int TYPE_MAX_NORMAL = MAX_VOL_SIZE;
    private static final int TYPE_MAX_HEADSET = MAX_VOL_SIZE;
    private static final int TYPE_MAX_SPEAKER = MAX_VOL_SIZE;
    private static final int TYPE_MAX_HEADSPEAKER = 8;
    private static final int TYPE_MAX_EXTAMP = MAX_VOL_SIZE;

    private static int sGetCustomerData = 256;
    private static int sSetCustomerData = 257;
    private static int sMaxVolLevel = 15;
    private static int sMaxVolMode = 4;
    private static int sMaxVolType = 9;
    /**
     * 4 modes × 15 levels × 9 types = 540 bytes, plus the per-type maximum tables 6+6+6+8+6 = 32,
     * plus 9, gives 581 bytes.
     */
    private static int sStructSize = sMaxVolMode * sMaxVolLevel * sMaxVolType
            + TYPE_MAX_NORMAL + TYPE_MAX_HEADSET + TYPE_MAX_SPEAKER + TYPE_MAX_HEADSPEAKER + TYPE_MAX_EXTAMP
            + sMaxVolType;

    /**
     * The entries are multiples of 60 (4 × 15), from 0 to 540; only sOffSet[9] = 540 is read, the
     * first byte after the 540 mode-level-type bytes.
     */
    private static int[] sOffSet = new int[]{sMaxVolMode * sMaxVolLevel * 0,
            sMaxVolMode * sMaxVolLevel * 1, sMaxVolMode * sMaxVolLevel * 2,
            sMaxVolMode * sMaxVolLevel * 3, sMaxVolMode * sMaxVolLevel * 4,
            sMaxVolMode * sMaxVolLevel * 5, sMaxVolMode * sMaxVolLevel * 6,
            sMaxVolMode * sMaxVolLevel * 7, sMaxVolMode * sMaxVolLevel * 8,
            sMaxVolMode * sMaxVolLevel * 9,};

    private ModifyAudioManager() {

    }

    public static void modify() {
        try {
            Class<?> audioSystem = Class.forName("android.media.AudioSystem");

            Method getAudioData = audioSystem.getMethod("getAudioData",
                    new Class<?>[]{int.class, int.class, byte[].class});

            Method setAudioData = audioSystem.getMethod("setAudioData",
                    new Class<?>[]{int.class, int.class, byte[].class});

            byte[] newStream = new byte[sStructSize];
            Arrays.fill(newStream, 0, newStream.length, (byte) 0x00);

            getAudioData.invoke(null, new Object[]{sGetCustomerData,
                    new Integer(sStructSize), newStream});

            // raise the maximum volume of type 2, then write the data back
            setMaxValue(newStream, 2, (byte) 0x70, false);

            setAudioData.invoke(null, new Object[]{sSetCustomerData, new Integer(sStructSize), newStream});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes value at 540 + type × 6, so type 2 gives index 552; with isAudioShort and type 3 it
     * writes one byte further, at 540 + 18 + 1 = 559. Both indexes stay below 581.
     */
    private static void setMaxValue(byte[] audioStream, int type, byte value,
                                    boolean isAudioShort) {

        if (isAudioShort && type == 3) {
            audioStream[sOffSet[sMaxVolType] + (type * MAX_VOL_SIZE) + 1] = value;
        } else {
            audioStream[sOffSet[sMaxVolType] + (type * MAX_VOL_SIZE)] = value;
        }

    }

}
