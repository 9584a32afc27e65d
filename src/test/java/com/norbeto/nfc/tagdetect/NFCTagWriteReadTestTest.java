/*
 * Drives the NFCTagWriteReadTest activity under Robolectric. A tag-discovered intent must show the
 * tag id in a toast, and three scan key codes must each open the NFC settings screen, while
 * another key starts nothing.
 */
package com.norbeto.nfc.tagdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NFCTagWriteReadTestTest {

    @Test
    public void showsTheDiscoveredTagIdAndScanKeysOpenNfcSettings() {
        ActivityController<NFCTagWriteReadTest> controller =
                Robolectric.buildActivity(NFCTagWriteReadTest.class).setup();
        NFCTagWriteReadTest activity = controller.get();
        // A mock tag with id bytes 04 A1 0F, which the toast shows as lowercase hex "04a10f" after
        // a fixed prefix.
        Tag tag = Tag.createMockTag(new byte[]{0x04, (byte) 0xA1, 0x0F}, new int[0], new Bundle[0], 0);
        activity.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        assertEquals("####标签ID：04a10f", ShadowToast.getTextOfLatestToast());
        // Each key's started activity is taken off the queue, so the null check below sees only
        // what KEYCODE_A started.
        for (int key : new int[]{102, 103, 110}) {
            activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            assertEquals("android.settings.NFC_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        }
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Runs the rest of the lifecycle, so the activity's pause, stop and destroy code runs as
        // well.
        controller.pause().stop().destroy();
    }
}
