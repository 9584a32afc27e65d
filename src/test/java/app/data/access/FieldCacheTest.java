/*
 * Checks FieldCache: it finds a private field declared on the class itself and returns it ready to
 * read, gives back the same Field object on a second lookup, and rejects a field declared only on
 * a superclass.
 */
package app.data.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import org.junit.Test;

public class FieldCacheTest {
    static class Base {
        private int inherited;
    }

    static class Entity extends Base {
        private long id = 42;
    }

    @Test
    public void findsADeclaredPrivateFieldOnceAndCachesIt() throws Exception {
        Field id = FieldCache.getInstance().getField(Entity.class, "id");
        // Reading 42 from a fresh Entity shows the returned private field is already accessible.
        assertEquals(42L, id.get(new Entity()));
        assertSame(id, FieldCache.getInstance().getField(Entity.class, "id"));
    }

    @Test
    public void inheritedOrMissingFieldsAreNotFound() {
        try {
            FieldCache.getInstance().getField(Entity.class, "inherited");
            fail();
        } catch (IllegalStateException e) {
            // The miss surfaces as an IllegalStateException wrapping NoSuchFieldException.
            assertEquals(NoSuchFieldException.class, e.getCause().getClass());
        }
    }
}
