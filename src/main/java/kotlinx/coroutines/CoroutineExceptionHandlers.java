/*
 * Supplies a fixed iterator over a single AndroidExceptionPreHandler as the coroutine exception
 * handlers, rethrowing any construction failure as ServiceConfigurationError.
 */
package kotlinx.coroutines;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class CoroutineExceptionHandlers {
   public static Iterator iterator() {
      Iterator iterator;
      try {
         iterator = Arrays.asList(new CoroutineExceptionHandler[]{new kotlinx.coroutines.android.AndroidExceptionPreHandler()}).iterator();
      } catch (Throwable e) {
         throw new ServiceConfigurationError(e.getMessage(), e);
      }

      return iterator;
   }
}
