/*
 * Checks CastIntrinsics helpers for casts to Kotlin function and collection types. A function's
 * arity comes from the FunctionN interface it implements, or from the arity a Lambda passes to its
 * superclass; non-functions give -1. A wrong arity or a read-only list becomes a
 * ClassCastException with a "cannot be cast to" message, while null and matching values pass
 * through unchanged.
 */
package kotlin.jvm.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import org.junit.Test;

public class CastIntrinsicsTest {
    /** What kotlinc emits for a lambda class: a Lambda of its arity. */
    static class Sum3 extends Lambda<Integer> implements kotlin.jvm.functions.Function3<Integer, Integer, Integer, Integer> {
        Sum3() {
            // Passes arity 3 to Lambda, which is the value getFunctionArity reports for this
            // class.
            super(3);
        }

        @Override
        public Integer invoke(Integer a, Integer b, Integer c) {
            return a + b + c;
        }
    }

    @Test
    public void arityComesFromTheFunctionTypeOrTheLambda() {
        // A Java lambda implementing Function2 gets arity 2 from its interface.
        Function2<Integer, Integer, Integer> add = (a, b) -> a + b;
        assertEquals(2, CastIntrinsics.getFunctionArity(add));
        assertEquals(3, CastIntrinsics.getFunctionArity(new Sum3()));
        // An object that is not a function reports -1.
        assertEquals(-1, CastIntrinsics.getFunctionArity("text"));
        assertSame(add, CastIntrinsics.beforeCheckcastToFunctionOfArity(add, 2));
        // Null passes the check for any arity and comes back as null.
        assertNull(CastIntrinsics.beforeCheckcastToFunctionOfArity(null, 5));
    }

    @Test
    public void wrongArityIsACleanClassCastException() {
        Function2<Integer, Integer, Integer> add = (a, b) -> a + b;
        try {
            // A Function2 checked for arity 1 must fail, and the message names Function1 as the
            // target type.
            CastIntrinsics.beforeCheckcastToFunctionOfArity(add, 1);
            fail();
        } catch (ClassCastException e) {
            assertEquals(add.getClass().getName() + " cannot be cast to kotlin.jvm.functions.Function1", e.getMessage());
            // the stack trace is cut at CastIntrinsics, as Intrinsics does for its own checks
            assertNotEquals(CastIntrinsics.class.getName(), e.getStackTrace()[0].getClassName());
        }
    }

    @Test
    public void readOnlyKotlinListIsNotAMutableList() {
        List<Object> mutable = new ArrayList<>();
        // A mutable Java list passes through as the same object.
        assertSame(mutable, CastIntrinsics.asMutableList(mutable));
        try {
            // Kotlin's empty list is read-only, so the cast to MutableList fails even though it is
            // a java.util.List at runtime.
            CastIntrinsics.asMutableList(CollectionsKt.emptyList());
            fail();
        } catch (ClassCastException e) {
            assertEquals("kotlin.collections.EmptyList cannot be cast to kotlin.collections.MutableList", e.getMessage());
        }
        try {
            // A value that is not a list at all fails too.
            CastIntrinsics.castToList("text");
            fail();
        } catch (ClassCastException expected) {
        }
    }
}
