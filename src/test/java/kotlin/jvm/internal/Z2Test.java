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

public class Z2Test {
    /** What kotlinc emits for a lambda class: a Lambda of its arity. */
    static class Sum3 extends Lambda<Integer> implements kotlin.jvm.functions.Function3<Integer, Integer, Integer, Integer> {
        Sum3() {
            super(3);
        }

        @Override
        public Integer invoke(Integer a, Integer b, Integer c) {
            return a + b + c;
        }
    }

    @Test
    public void arityComesFromTheFunctionTypeOrTheLambda() {
        Function2<Integer, Integer, Integer> add = (a, b) -> a + b;
        assertEquals(2, z_2.d(add));
        assertEquals(3, z_2.d(new Sum3()));
        assertEquals(-1, z_2.d("text"));
        assertSame(add, z_2.b(add, 2));
        assertNull(z_2.b(null, 5));
    }

    @Test
    public void wrongArityIsACleanClassCastException() {
        Function2<Integer, Integer, Integer> add = (a, b) -> a + b;
        try {
            z_2.b(add, 1);
            fail();
        } catch (ClassCastException e) {
            assertEquals(add.getClass().getName() + " cannot be cast to kotlin.jvm.functions.Function1", e.getMessage());
            // the stack trace is cut at z_2, as Intrinsics does for its own checks
            assertNotEquals(z_2.class.getName(), e.getStackTrace()[0].getClassName());
        }
    }

    @Test
    public void readOnlyKotlinListIsNotAMutableList() {
        List<Object> mutable = new ArrayList<>();
        assertSame(mutable, z_2.a(mutable));
        try {
            z_2.a(CollectionsKt.emptyList());
            fail();
        } catch (ClassCastException e) {
            assertEquals("kotlin.collections.EmptyList cannot be cast to kotlin.collections.MutableList", e.getMessage());
        }
        try {
            z_2.c("text");
            fail();
        } catch (ClassCastException expected) {
        }
    }
}
