/*
 * Base for per-field JSON deserializers. Each one writes a parsed value into one property of a
 * target object, either directly through a field or through a method, as its FieldInfo describes.
 * For enum-typed fields the constructor builds two parallel arrays, sorted name hashes and their
 * matching constants, so a constant can be resolved from a precomputed hash with getEnumByHashCode
 * instead of comparing strings. Subclasses supply parseField.
 */
package app.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;

import com.alibaba.fastjson.util.FieldInfo;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public abstract class FieldDeserializer {

    /**
     * Class being deserialized, stored as given even when fieldInfo is null.
     */
    public final Class<?>   clazz;
    public final FieldInfo fieldInfo;

    /**
     * Ascending name hashes of the enum constants; enumValues[i] is the constant whose hash is
     * enumHashes[i]. Both stay null for non-enum fields or a null fieldInfo.
     */
    protected long[] enumHashes;
    protected Enum[] enumValues;

    public FieldDeserializer(Class<?> clazz, FieldInfo fieldInfo, int features){
        this.clazz = clazz;
        this.fieldInfo = fieldInfo;

        // A null fieldInfo leaves the enum tables null, so getEnumByHashCode returns null; the
        // setters need a non-null fieldInfo.
        if (fieldInfo == null) {
            return;
        }

        Class<?> fieldClass = fieldInfo.fieldClass;
        if (fieldClass.isEnum()) {
            Enum[] enums = (Enum[]) fieldClass.getEnumConstants();

            // FNV-1a hash of each constant name; sorted so constants can be found by binary search
            long[] originalHashs = new long[enums.length];
            enumHashes = new long[enums.length];
            for (int i = 0; i < enums.length; ++i) {
                String fieldName = enums[i].name();
                // The hash starts from the FNV offset basis and folds in each UTF-16 char of the
                // name: XOR, then multiply by the prime, wrapping on overflow as long arithmetic
                // does.
                long fieldNameHash = TypeUtils.fnv1a_64_magic_hashcode;
                for (int j = 0; j < fieldName.length(); ++j) {
                    char ch = fieldName.charAt(j);
                    fieldNameHash ^= ch;
                    fieldNameHash *= TypeUtils.fnv1a_64_magic_prime;
                }
                originalHashs[i] = fieldNameHash;
                enumHashes[i] = fieldNameHash;
            }
            // Sorting only enumHashes breaks its alignment with enums; originalHashs keeps
            // declaration order so the loop below can rebuild the pairing.
            Arrays.sort(enumHashes);
            enumValues = new Enum[enums.length];

            // For each sorted hash, a linear scan finds the constant with that hash, so this pass
            // costs n*n comparisons; with constants A, B, C whose hashes sort as B, C, A,
            // enumValues becomes [B, C, A].
            for (int i = 0; i < enumHashes.length; ++i) {
                for (int j = 0; j < originalHashs.length; ++j) {
                    if (enumHashes[i] == originalHashs[j]) {
                        enumValues[i] = enums[j];
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the constant whose name hash equals hashCode, or null when the field is not an enum
     * or no name matches.
     */
    public Enum getEnumByHashCode(long hashCode) {
        if (enumValues == null) {
            return null;
        }

        // binarySearch relies on enumHashes being sorted, which the constructor ensures; a
        // negative index means the hash is absent.
        int enumIndex = Arrays.binarySearch(enumHashes, hashCode);
        if (enumIndex < 0) {
            return null;
        }

        return enumValues[enumIndex];
    }

    public abstract void parseField(DefaultJSONParser parser, Object object, Type objectType, Map<String, Object> fieldValues);

    /**
     * The primitive setters write straight to fieldInfo.field and skip the getOnly and method
     * routes of setValue, so they need a field-backed FieldInfo; access errors propagate
     * unwrapped.
     */
    public void setDoubleValue(Object object, double value) throws IllegalAccessException {
        fieldInfo.field.setDouble(object, value);
    }

    public void setFloatValue(Object object, float value) throws IllegalAccessException {
        fieldInfo.field.setFloat(object, value);
    }

    public void setIntValue(Object object, int value) throws IllegalAccessException {
        fieldInfo.field.setInt(object, value);
    }

    public void setLongValue(Object object, long value) throws IllegalAccessException {
        fieldInfo.field.setLong(object, value);
    }

    /**
     * Writes value by the route FieldInfo describes and wraps any failure, including a
     * ClassCastException from a mismatched value, in a JSONException naming the property.
     */
    public void setValue(Object object, Object value) {
        // A null cannot be stored in a primitive, so the property keeps its current value.
        if (value == null && fieldInfo.fieldClass.isPrimitive()) {
            return;
        }

        final FieldInfo fieldInfo = this.fieldInfo;
        Field field = fieldInfo.field;
        Method method = fieldInfo.method;

        try {
            if (fieldInfo.fieldAccess) {
                // For getOnly properties the existing container is filled, not replaced: a Map
                // gets putAll, anything else is treated as a Collection and gets addAll. If the
                // current container is null, the value is dropped.
                if (fieldInfo.getOnly) {
                    if (Map.class.isAssignableFrom(fieldInfo.fieldClass)) {
                        Map map = (Map) field.get(object);
                        if (map != null) {
                            map.putAll((Map) value);
                        }
                    } else {
                        Collection collection = (Collection) field.get(object);
                        if (collection != null) {
                            collection.addAll((Collection) value);
                        }
                    }
                } else {
                    field.set(object, value);
                }
            } else {
                // Same merge rules as the field branch, but the container comes from calling the
                // method with no arguments.
                if (fieldInfo.getOnly) {
                    if (Map.class.isAssignableFrom(fieldInfo.fieldClass)) {
                        Map map = (Map) method.invoke(object);
                        if (map != null) {
                            map.putAll((Map) value);
                        }
                    } else {
                        Collection collection = (Collection) method.invoke(object);
                        if (collection != null) {
                            collection.addAll((Collection) value);
                        }
                    }
                } else {
                    // Otherwise the method is called as a one-argument setter.
                    method.invoke(object, value);
                }
            }
        } catch (Exception ex) {
            throw new JSONException("set property error, " + fieldInfo.name, ex);
        }

    }
}
