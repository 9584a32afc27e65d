package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.CoroutineContext;

public final class s1_2 {
   /**
    * Each method forwards unchanged to JobKt.
    */
   public static final Job i(CoroutineContext context) {
      return JobKt.getJob(context);
   }

   public static final void g(CoroutineContext context) {
      JobKt.ensureActive(context);
   }

   public static final void h(Job job) {
      JobKt.ensureActive(job);
   }

   public static final void e(CancellableContinuation<?> target, Future<?> future) {
      JobKt.cancelFutureOnCancellation(target, future);
   }

   public static final DisposableHandle f(Job job, DisposableHandle child) {
      return JobKt.disposeOnCompletion(job, child);
   }

   public static final void c(CoroutineContext context, CancellationException cause) {
      JobKt.cancel(context, cause);
   }

   /**
    * cancel with Kotlin's default mask: bit 1 drops the cause.
    */
   public static void d(CoroutineContext context, CancellationException cause, int mask, Object marker) {
      JobKt.cancel(context, (mask & 1) != 0 ? null : cause);
   }

   public static final CompletableJob a(Job job) {
      return JobKt.Job(job);
   }

   /**
    * Job with Kotlin's default mask: bit 1 drops the parent.
    */
   public static CompletableJob b(Job job, int mask, Object marker) {
      return JobKt.Job((mask & 1) != 0 ? null : job);
   }
}
