/*
 * Exercises the value setters of FieldDeserializer through an anonymous subclass whose parseField
 * does nothing, so only the base class setters run. Most cases wrap a public Bean field in a
 * FieldInfo. One case instead wraps a getter with no field, for a map that has no setter. Enum
 * constants are looked up by a 64-bit FNV-1a hash of their name, computed by fnv1a.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.util.FieldInfo;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class FieldDeserializerTest {
    enum Color { RED, GREEN }

    public static class Bean {
        public int count;
        public long total;
        public Object tag;
        public Color color;
        private final Map<String, Object> extras = new HashMap<>();

        public Map<String, Object> getExtras() {
            return extras;
        }
    }

    static FieldDeserializer of(String name) throws Exception {
        Field f = Bean.class.getField(name);
        return of(new FieldInfo(name, Bean.class, f.getType(), f.getGenericType(), f, 0, 0, 0));
    }

    static FieldDeserializer of(FieldInfo info) {
        return new FieldDeserializer(Bean.class, info, 0) {
            @Override
            public void parseField(DefaultJSONParser parser, Object object, Type objectType, Map<String, Object> fieldValues) {
            }
        };
    }

    /**
     * Implements 64-bit FNV-1a over the UTF-16 chars: XOR each char into the hash, then multiply
     * by the prime, wrapping on overflow as long arithmetic does.
     */
    static long fnv1a(String s) {
        long h = 0xcbf29ce484222325L;
        for (char c : s.toCharArray()) {
            h ^= c;
            h *= 0x100000001b3L;
        }
        return h;
    }

    @Test
    public void setsIntLongObjectAndEnumFields() throws Exception {
        Bean bean = new Bean();
        of("count").setIntValue(bean, 7);
        // 1L << 40 does not fit in an int, so this checks that the long setter keeps the high
        // bits.
        of("total").setLongValue(bean, 1L << 40);
        Object tag = new Object();
        of("tag").setValue(bean, tag);
        FieldDeserializer color = of("color");
        // GREEN is found through the hash of its name, and the constant returned is stored like
        // any other value.
        color.setValue(bean, color.getEnumByHashCode(fnv1a("GREEN")));
        assertEquals(7, bean.count);
        assertEquals(1L << 40, bean.total);
        assertSame(tag, bean.tag);
        assertSame(Color.GREEN, bean.color);
        // An unknown hash gives null, and so does any hash on a field that is not an enum.
        assertNull(color.getEnumByHashCode(fnv1a("BLUE")));
        assertNull(of("tag").getEnumByHashCode(fnv1a("RED")));
    }

    @Test
    public void nullForAPrimitiveIsIgnoredAndAWrongTypeFails() throws Exception {
        Bean bean = new Bean();
        bean.count = 3;
        // Null cannot go into an int, so the setter leaves the old value 3 in place rather than
        // failing or writing 0.
        of("count").setValue(bean, null);
        assertEquals(3, bean.count);
        try {
            of("count").setValue(bean, "three");
            fail();
        } catch (JSONException e) {
            // A value of the wrong type is reported as a JSONException that names the field.
            assertEquals("set property error, count", e.getMessage());
        }
    }

    @Test
    public void getterOnlyMapIsFilledInPlace() throws Exception {
        // This FieldInfo has a getter and no field, the shape of a read-only map property.
        FieldInfo info = new FieldInfo("extras", Bean.class.getMethod("getExtras"), null, Bean.class, Bean.class, 0, 0, 0, null, null, null);
        Bean bean = new Bean();
        Map<String, Object> value = new HashMap<>();
        value.put("a", 1);
        // With only a getter available, the entries are put into the map the getter returns, so
        // the bean's own map ends up equal to value.
        of(info).setValue(bean, value);
        assertEquals(value, bean.getExtras());
    }
}
