package com.google.android.datatransport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EventTest {
    @Test
    public void factoriesDifferOnlyInPriority() {
        b_2<String> data = b_2.d("payload");
        b_2<String> telemetry = b_2.e("payload");
        assertEquals("payload", data.b());
        assertNull(data.a());
        assertEquals(Priority.DEFAULT, data.c());
        assertEquals("payload", telemetry.b());
        assertNull(telemetry.a());
        assertEquals(Priority.VERY_LOW, telemetry.c());
    }
}
