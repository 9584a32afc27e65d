/*
 * ofData and ofTelemetry both wrap the payload with a null code; they differ only in priority,
 * DEFAULT versus VERY_LOW.
 */
package com.google.android.datatransport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TransportEventTest {
    @Test
    public void factoriesDifferOnlyInPriority() {
        TransportEvent<String> data = TransportEvent.ofData("payload");
        TransportEvent<String> telemetry = TransportEvent.ofTelemetry("payload");
        assertEquals("payload", data.getPayload());
        assertNull(data.getCode());
        assertEquals(Priority.DEFAULT, data.getPriority());
        assertEquals("payload", telemetry.getPayload());
        assertNull(telemetry.getCode());
        assertEquals(Priority.VERY_LOW, telemetry.getPriority());
    }
}
