package kotlinx.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import org.junit.Test;

public class CoroutineFacadesTest {
    private static Function2<CoroutineScope, kotlin.coroutines.Continuation<? super Unit>, Object> setting(AtomicBoolean ran) {
        return (scope, cont) -> {
            ran.set(true);
            return Unit.INSTANCE;
        };
    }

    @Test
    public void launchWithDefaultsRunsTheBlock() {
        AtomicBoolean ran = new AtomicBoolean();
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined());
        // mask 3: empty context and default start, as Kotlin passes for launch { }
        Job job = g_2.b(scope, null, null, setting(ran), 3, null);
        assertTrue(ran.get());
        assertTrue(job.isCompleted());
        assertSame(job, s1_2.i(job));
    }

    @Test
    public void cancellingTheContextCancelsItsJobAndChildren() {
        AtomicBoolean ran = new AtomicBoolean();
        CompletableJob parent = s1_2.b(null, 1, null);
        Job child = g_2.a(CoroutineScopeKt.CoroutineScope(parent), EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, setting(ran));
        s1_2.h(parent);
        s1_2.c(parent, new CancellationException("stop"));
        assertTrue(parent.isCancelled());
        assertTrue(child.isCancelled());
        assertFalse(ran.get());
        assertEquals("stop", parent.getCancellationException().getMessage());
        try {
            s1_2.g(parent);
            fail();
        } catch (CancellationException expected) {
        }
        // mask 1 drops the given cause: the job is cancelled with its default one
        CompletableJob other = s1_2.a(null);
        s1_2.d(other, new CancellationException("dropped"), 1, null);
        assertTrue(other.isCancelled());
        assertFalse("dropped".equals(other.getCancellationException().getMessage()));
    }

    @Test
    public void exceptionHandlersListTheAndroidPreHandler() {
        Iterator it = e0_2.a();
        assertTrue(it.next() instanceof AndroidExceptionPreHandler);
        assertFalse(it.hasNext());
    }
}
