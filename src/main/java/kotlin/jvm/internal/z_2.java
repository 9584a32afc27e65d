package kotlin.jvm.internal;

import java.util.List;

public class z_2 {
   private static <T extends Throwable> T f(T throwable) {
      return s_2.l(throwable, z_2.class.getName());
   }

   public static boolean e(Object obj, int arity) {
      // True only for a kotlin.c_2 whose arity equals the requested one; d returns -1 for unknown
      // objects.
      return obj instanceof kotlin.c_2 && d(obj) == arity;
   }

   // arity of the function object, or -1 if it has none
   public static int d(Object obj) {
      // q_2 reports its own arity; the l6 interfaces after it map to fixed arities 0 to 22.
      if (obj instanceof q_2) {
         return ((q_2)obj).getArity();
      } else if (obj instanceof l6.a_2) {
         return 0;
      } else if (obj instanceof l6.l_2) {
         return 1;
      } else if (obj instanceof l6.p_2) {
         return 2;
      } else if (obj instanceof l6.q_2) {
         return 3;
      } else if (obj instanceof l6.r_2) {
         return 4;
      } else if (obj instanceof l6.s_2) {
         return 5;
      } else if (obj instanceof l6.t_2) {
         return 6;
      } else if (obj instanceof l6.u_2) {
         return 7;
      } else if (obj instanceof l6.v_2) {
         return 8;
      } else if (obj instanceof l6.w_2) {
         return 9;
      } else if (obj instanceof l6.b_2) {
         return 10;
      } else if (obj instanceof l6.c_2) {
         return 11;
      } else if (obj instanceof l6.d_2) {
         return 12;
      } else if (obj instanceof l6.e_2) {
         return 13;
      } else if (obj instanceof l6.f_2) {
         return 14;
      } else if (obj instanceof l6.g_2) {
         return 15;
      } else if (obj instanceof l6.h_2) {
         return 16;
      } else if (obj instanceof l6.i_2) {
         return 17;
      } else if (obj instanceof l6.j_2) {
         return 18;
      } else if (obj instanceof l6.k_2) {
         return 19;
      } else if (obj instanceof l6.m_2) {
         return 20;
      } else if (obj instanceof l6.n_2) {
         return 21;
      } else {
         return obj instanceof l6.o_2 ? 22 : -1;
      }
   }

   public static Object b(Object obj, int arity) {
      // null passes unchecked. A mismatch throws ClassCastException, e.g. "... cannot be cast to
      // kotlin.jvm.functions.Function2" for arity 2.
      if (obj != null && !e(obj, arity)) {
         h(obj, "kotlin.jvm.functions.Function" + arity);
      }

      return obj;
   }

   public static List a(Object obj) {
      // An m6.a_2 that is not also an m6.b_2 is rejected as a MutableList before the plain cast.
      if (obj instanceof m6.a_2 && !(obj instanceof m6.b_2)) {
         h(obj, "kotlin.collections.MutableList");
      }

      return c(obj);
   }

   public static List c(Object obj) {
      try {
         // A failed cast is rethrown through g, not directly.
         return (List)obj;
      } catch (ClassCastException e) {
         throw g(e);
      }
   }

   /**
    * Never returns. The return type lets callers write "throw g(e)".
    */
   public static ClassCastException g(ClassCastException exception) {
      throw f(exception);
   }

   public static void h(Object obj, String expected) {
      String actualName;
      // A null value is named "null" in the message, not by class.
      if (obj == null) {
         actualName = "null";
      } else {
         actualName = obj.getClass().getName();
      }

      i(actualName + " cannot be cast to " + expected);
   }

   public static void i(String message) {
      throw g(new ClassCastException(message));
   }
}
