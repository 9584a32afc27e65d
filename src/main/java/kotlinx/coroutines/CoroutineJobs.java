/*
 * Static entry points to JobKt's job helpers. The WithDefaults variants mimic Kotlin default
 * arguments: a set mask bit replaces that argument with null before delegating, and the marker
 * parameter is ignored.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineJobs {
   /**
    * Each method forwards unchanged to JobKt.
    */
   public static final Job getJob(CoroutineContext context) {
      return JobKt.getJob(context);
   }

   public static final void ensureActive(CoroutineContext context) {
      JobKt.ensureActive(context);
   }

   public static final void ensureActive(Job job) {
      JobKt.ensureActive(job);
   }

   public static final void cancelFutureOnCancellation(CancellableContinuation<?> target, Future<?> future) {
      JobKt.cancelFutureOnCancellation(target, future);
   }

   public static final DisposableHandle disposeOnCompletion(Job job, DisposableHandle child) {
      return JobKt.disposeOnCompletion(job, child);
   }

   public static final void cancel(CoroutineContext context, CancellationException cause) {
      JobKt.cancel(context, cause);
   }

   /**
    * cancel with Kotlin's default mask: bit 1 drops the cause.
    */
   public static void cancelWithDefaults(CoroutineContext context, CancellationException cause, int mask, Object marker) {
      // For example, mask 1 calls cancel(context, null), and mask 0 passes the given cause
      // through; only bit 1 is read.
      JobKt.cancel(context, (mask & 1) != 0 ? null : cause);
   }

   public static final CompletableJob createJob(Job job) {
      return JobKt.Job(job);
   }

   /**
    * Job with Kotlin's default mask: bit 1 drops the parent.
    */
   public static CompletableJob createJobWithDefaults(Job job, int mask, Object marker) {
      // For example, mask 1 or 3 creates a job with no parent, while mask 0 or 2 keeps the given
      // parent job.
      return JobKt.Job((mask & 1) != 0 ? null : job);
   }
}
