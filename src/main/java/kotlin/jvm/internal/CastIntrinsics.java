/*
 * Runtime checks for Kotlin casts on the JVM: arity tests for function objects, and a mutable-list
 * cast that rejects objects marked KMappedMarker but not KMutableList. Each failed check ends in a
 * throwCce overload. These build a ClassCastException naming the actual class and the expected
 * type, or rethrow the caught one. They throw it after passing it through
 * Intrinsics.sanitizeStackTrace.
 */
package kotlin.jvm.internal;

import java.util.List;

public class CastIntrinsics {
   /**
    * Passes this class's name so Intrinsics can trim this helper's own frames from the trace
    * before it is thrown.
    */
   private static <T extends Throwable> T sanitizeStackTrace(T throwable) {
      return Intrinsics.sanitizeStackTrace(throwable, CastIntrinsics.class.getName());
   }

   public static boolean isFunctionOfArity(Object obj, int arity) {
      // True only for a kotlin.Function whose arity equals the requested one; getFunctionArity returns -1 for unknown
      // objects.
      return obj instanceof kotlin.Function && getFunctionArity(obj) == arity;
   }

   // arity of the function object, or -1 if it has none
   public static int getFunctionArity(Object obj) {
      // FunctionBase reports its own arity; the FunctionN interfaces after it map to fixed arities
      // 0 to 22.
      if (obj instanceof FunctionBase) {
         // FunctionBase is tested first, so an object that is both a FunctionBase and some
         // FunctionN reports the arity it declares, not the one implied by its interface.
         return ((FunctionBase)obj).getArity();
      } else if (obj instanceof kotlin.jvm.functions.Function0) {
         return 0;
      } else if (obj instanceof kotlin.jvm.functions.Function1) {
         return 1;
      } else if (obj instanceof kotlin.jvm.functions.Function2) {
         return 2;
      } else if (obj instanceof kotlin.jvm.functions.Function3) {
         return 3;
      } else if (obj instanceof kotlin.jvm.functions.Function4) {
         return 4;
      } else if (obj instanceof kotlin.jvm.functions.Function5) {
         return 5;
      } else if (obj instanceof kotlin.jvm.functions.Function6) {
         return 6;
      } else if (obj instanceof kotlin.jvm.functions.Function7) {
         return 7;
      } else if (obj instanceof kotlin.jvm.functions.Function8) {
         return 8;
      } else if (obj instanceof kotlin.jvm.functions.Function9) {
         return 9;
      } else if (obj instanceof kotlin.jvm.functions.Function10) {
         return 10;
      } else if (obj instanceof kotlin.jvm.functions.Function11) {
         return 11;
      } else if (obj instanceof kotlin.jvm.functions.Function12) {
         return 12;
      } else if (obj instanceof kotlin.jvm.functions.Function13) {
         return 13;
      } else if (obj instanceof kotlin.jvm.functions.Function14) {
         return 14;
      } else if (obj instanceof kotlin.jvm.functions.Function15) {
         return 15;
      } else if (obj instanceof kotlin.jvm.functions.Function16) {
         return 16;
      } else if (obj instanceof kotlin.jvm.functions.Function17) {
         return 17;
      } else if (obj instanceof kotlin.jvm.functions.Function18) {
         return 18;
      } else if (obj instanceof kotlin.jvm.functions.Function19) {
         return 19;
      } else if (obj instanceof kotlin.jvm.functions.Function20) {
         return 20;
      } else if (obj instanceof kotlin.jvm.functions.Function21) {
         return 21;
      } else {
         // Anything else, including null (instanceof is false for null), yields -1, so
         // isFunctionOfArity can never match it.
         return obj instanceof kotlin.jvm.functions.Function22 ? 22 : -1;
      }
   }

   public static Object beforeCheckcastToFunctionOfArity(Object obj, int arity) {
      // Null passes unchecked and is returned as is. A non-null object of the wrong arity fails
      // with a message such as "java.lang.String cannot be cast to
      // kotlin.jvm.functions.Function2".
      if (obj != null && !isFunctionOfArity(obj, arity)) {
         throwCce(obj, "kotlin.jvm.functions.Function" + arity);
      }

      return obj;
   }

   public static List asMutableList(Object obj) {
      // A KMappedMarker that is not also a KMutableList is rejected as a MutableList before the
      // plain cast.
      if (obj instanceof kotlin.jvm.internal.markers.KMappedMarker && !(obj instanceof kotlin.jvm.internal.markers.KMutableList)) {
         // This check runs before castToList, because such an object may still implement
         // java.util.List and the plain cast below would accept it.
         throwCce(obj, "kotlin.collections.MutableList");
      }

      return castToList(obj);
   }

   public static List castToList(Object obj) {
      try {
         // A failed cast is rethrown through throwCce, not directly.
         return (List)obj;
      } catch (ClassCastException e) {
         // Null casts without error and is returned as null; only a non-List object reaches this
         // catch.
         throw throwCce(e);
      }
   }

   /**
    * Never returns. The return type lets callers write "throw throwCce(e)".
    */
   public static ClassCastException throwCce(ClassCastException exception) {
      throw sanitizeStackTrace(exception);
   }

   public static void throwCce(Object obj, String expected) {
      String actualName;
      // A null object is named "null" in the message instead of failing on getClass.
      if (obj == null) {
         actualName = "null";
      } else {
         actualName = obj.getClass().getName();
      }

      throwCce(actualName + " cannot be cast to " + expected);
   }

   public static void throwCce(String message) {
      // The inner call always throws, so the outer throw is never reached and only satisfies the
      // compiler.
      throw throwCce(new ClassCastException(message));
   }
}
