/*
 * Covers the module-install parcelables, client and request builder under Robolectric. The parcel
 * checks write an object, read it back through its CREATOR, and verify both the values and that
 * exactly the written bytes were consumed. A hand-built parcel checks that an unrecognized field
 * number is skipped. The client is expected to return an already-failed task, and the builder
 * checks cover both of its argument errors plus a listener given without an executor.
 */
package app.moduleinstall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.tasks.Task;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleInstallTest {
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // writeToParcel leaves the position at the end, so the parcel is rewound before the
        // creator reads it.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // Fails if the creator leaves any written bytes unread.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return copy;
    }

    /**
     * Reduces an object to raw bytes, so two objects can be compared field for field without
     * relying on equals.
     */
    private static byte[] bytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    @Test
    public void eachCreatorReadsBackWhatItsObjectWrites() {
        InstallSessionInfo info = roundTrip(new InstallSessionInfo(12, true), InstallSessionInfo.CREATOR);
        assertEquals(12, info.getSessionId());
        assertTrue(info.isNotifyOnly());
        assertFalse(info.areModulesAlreadyInstalled());

        // the copy writes the same fields again
        ModuleAvailabilityResult result = new ModuleAvailabilityResult(true, 4);
        assertArrayEquals(bytes(result), bytes(roundTrip(result, ModuleAvailabilityResult.CREATOR)));
        ModuleInstallStatus status = new ModuleInstallStatus(12, 2, 100L, null, 7);
        // The null fourth argument must survive the trip too; otherwise the two byte arrays would
        // differ.
        assertArrayEquals(bytes(status), bytes(roundTrip(status, ModuleInstallStatus.CREATOR)));

        PendingIntent intent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 1, new Intent("install"), PendingIntent.FLAG_IMMUTABLE);
        // The held PendingIntent comes back equal to the original, and a null one comes back as
        // null.
        assertEquals(intent, roundTrip(new PendingIntentHolder(intent), PendingIntentHolder.CREATOR).getPendingIntent());
        assertNull(roundTrip(new PendingIntentHolder(null), PendingIntentHolder.CREATOR).getPendingIntent());
    }

    @Test
    public void unknownFieldsAreSkipped() {
        Parcel parcel = Parcel.obtain();
        // Builds a safe-parcel object by hand. Field 9 comes before field 1, so the creator must
        // skip field 9 by its recorded size and still find session id 5.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 9, 77);
        SafeParcelWriter.writeInt(parcel, 1, 5);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        InstallSessionInfo info = InstallSessionInfo.CREATOR.createFromParcel(parcel);
        assertEquals(5, info.getSessionId());
        // A field absent from the parcel keeps its default, so notify-only is false.
        assertFalse(info.isNotifyOnly());
        parcel.recycle();
    }

    @Test
    public void requestInstallAnswersThatPlayServicesAreUnavailable() {
        // An anonymous OptionalModuleApi is enough to pass the non-empty API check.
        ModuleInstallRequest request = ModuleInstallRequest.builder().addApi(new OptionalModuleApi() {}).build();
        Task<InstallSessionInfo> task = ModuleInstallClients.create(RuntimeEnvironment.getApplication()).requestInstall(request);
        // The task is already complete when requestInstall returns, so it can be inspected without
        // waiting.
        assertTrue(task.isComplete());
        assertFalse(task.isSuccessful());
        assertEquals("Play services unavailable", task.getException().getMessage());
    }

    @Test
    public void requestNeedsAnApiAndAListenerForItsExecutor() {
        try {
            ModuleInstallRequest.builder().build();
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("APIs must not be empty.", e.getMessage());
        }
        try {
            // A null listener with a non-null executor fails with NullPointerException.
            ModuleInstallRequest.builder().addApi(new OptionalModuleApi() {}).setListener(null, Runnable::run).build();
            fail();
        } catch (NullPointerException e) {
            assertEquals("Listener must not be null when listener executor is set.", e.getMessage());
        }
        InstallStatusListener listener = status -> { };
        // The reverse case, a listener with a null executor, is accepted, and the same listener is
        // returned.
        assertEquals(listener, ModuleInstallRequest.builder().addApi(new OptionalModuleApi() {}).setListener(listener, null).build().getListener());
    }
}
