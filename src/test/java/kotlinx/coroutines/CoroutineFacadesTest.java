/*
 * Checks Java-callable entry points for kotlinx.coroutines builders and jobs. It covers launching
 * with default arguments, cancelling a parent job along with its children, and listing the
 * coroutine exception handlers.
 */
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
    /**
     * A coroutine body that only marks that it ran and returns Unit, so it completes without
     * suspending.
     */
    private static Function2<CoroutineScope, kotlin.coroutines.Continuation<? super Unit>, Object> setting(AtomicBoolean ran) {
        return (scope, cont) -> {
            ran.set(true);
            return Unit.INSTANCE;
        };
    }

    @Test
    public void launchWithDefaultsRunsTheBlock() {
        AtomicBoolean ran = new AtomicBoolean();
        // The unconfined dispatcher runs the block on the calling thread at once, so ran and
        // isCompleted can be checked right after launch.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined());
        // mask 3: empty context and default start, as Kotlin passes for launch { }
        Job job = CoroutineBuilders.launchWithDefaults(scope, null, null, setting(ran), 3, null);
        assertTrue(ran.get());
        assertTrue(job.isCompleted());
        // getJob on a Job returns that same job.
        assertSame(job, CoroutineJobs.getJob(job));
    }

    @Test
    public void cancellingTheContextCancelsItsJobAndChildren() {
        AtomicBoolean ran = new AtomicBoolean();
        // Mask 1 marks the parent argument as defaulted, giving a job with no parent.
        CompletableJob parent = CoroutineJobs.createJobWithDefaults(null, 1, null);
        // A LAZY start does not run the block until the job is started, so cancelling first keeps
        // it from ever running.
        Job child = CoroutineBuilders.launch(CoroutineScopeKt.CoroutineScope(parent), EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, setting(ran));
        // The parent is still active here, so this must not throw.
        CoroutineJobs.ensureActive(parent);
        CoroutineJobs.cancel(parent, new CancellationException("stop"));
        assertTrue(parent.isCancelled());
        // Cancelling the parent also cancels the child launched in its scope.
        assertTrue(child.isCancelled());
        assertFalse(ran.get());
        // The cancellation exception keeps the message of the cause passed to cancel.
        assertEquals("stop", parent.getCancellationException().getMessage());
        try {
            // The CoroutineContext overload now throws, because the job in that context is
            // cancelled.
            CoroutineJobs.ensureActive((kotlin.coroutines.CoroutineContext) parent);
            fail();
        } catch (CancellationException expected) {
        }
        // mask 1 drops the given cause: the job is cancelled with its default one
        CompletableJob other = CoroutineJobs.createJob(null);
        CoroutineJobs.cancelWithDefaults(other, new CancellationException("dropped"), 1, null);
        assertTrue(other.isCancelled());
        assertFalse("dropped".equals(other.getCancellationException().getMessage()));
    }

    @Test
    public void exceptionHandlersListTheAndroidPreHandler() {
        // The handler list holds exactly one entry, the Android pre-handler.
        Iterator it = CoroutineExceptionHandlers.iterator();
        assertTrue(it.next() instanceof AndroidExceptionPreHandler);
        assertFalse(it.hasNext());
    }
}
