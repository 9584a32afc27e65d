package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

public final class g_2 {
   /**
    * Each method here forwards its arguments unchanged to h_2 and returns its result.
    */
   public static final <T> Object c(CoroutineContext context,
         l6.p_2<? super j0_2, ? super kotlin.coroutines.c_2<? super T>, ? extends Object> block,
         kotlin.coroutines.c_2<? super T> completion) {
      return h_2.c(context, block, completion);
   }

   public static final p1_2 a(j0_2 scope, CoroutineContext context, CoroutineStart start,
         l6.p_2<? super j0_2, ? super kotlin.coroutines.c_2<? super kotlin.u_2>, ? extends Object> block) {
      return h_2.a(scope, context, start, block);
   }

   /**
    * mask and marker are passed straight through to h_2.b, not interpreted here.
    */
   public static p1_2 b(j0_2 scope, CoroutineContext context, CoroutineStart start, l6.p_2 block, int mask, Object marker) {
      return h_2.b(scope, context, start, block, mask, marker);
   }
}
