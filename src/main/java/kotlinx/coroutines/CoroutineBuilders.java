package kotlinx.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

public final class CoroutineBuilders {
   /**
    * Each method here forwards its arguments unchanged to BuildersKt and returns its result.
    */
   public static final <T> Object withContext(CoroutineContext context,
         Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block,
         Continuation<? super T> completion) {
      return BuildersKt.withContext(context, block, completion);
   }

   public static final Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
         Function2<? super CoroutineScope, ? super Continuation<? super kotlin.Unit>, ? extends Object> block) {
      return BuildersKt.launch(scope, context, start, block);
   }

   /**
    * launch with Kotlin's default mask: bit 1 selects the empty context, bit 2 the default start.
    */
   public static Job launchWithDefaults(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
      if ((mask & 1) != 0) {
         context = EmptyCoroutineContext.INSTANCE;
      }
      if ((mask & 2) != 0) {
         start = CoroutineStart.DEFAULT;
      }
      return BuildersKt.launch(scope, context, start, block);
   }
}
