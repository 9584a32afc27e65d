package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.CoroutineContext;

public final class s1_2 {
   /**
    * Each method forwards unchanged to u1_2, except e, which goes to t1_2.
    */
   public static final p1_2 i(CoroutineContext context) {
      return u1_2.h(context);
   }

   public static final void g(CoroutineContext context) {
      u1_2.f(context);
   }

   public static final void h(p1_2 job) {
      u1_2.g(job);
   }

   public static final void e(l_2<?> target, Future<?> future) {
      t1_2.a(target, future);
   }

   public static final w0_2 f(p1_2 job, w0_2 child) {
      return u1_2.e(job, child);
   }

   public static final void c(CoroutineContext context, CancellationException cause) {
      u1_2.c(context, cause);
   }

   /**
    * mask and marker are passed through to u1_2.d as given.
    */
   public static void d(CoroutineContext context, CancellationException cause, int mask, Object marker) {
      u1_2.d(context, cause, mask, marker);
   }

   public static final v_2 a(p1_2 job) {
      return u1_2.a(job);
   }

   /**
    * mask and marker are passed through to u1_2.b as given.
    */
   public static v_2 b(p1_2 job, int mask, Object marker) {
      return u1_2.b(job, mask, marker);
   }
}
