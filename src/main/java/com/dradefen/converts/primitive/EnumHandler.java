/*
 * Converts enum constants to their toString text and back. The one-argument valueToObject targets
 * the class given to the constructor, while the two-argument form takes the target class on each
 * call. Both return enum values unchanged and otherwise call the class's static valueOf(String) by
 * reflection.
 */
package com.dradefen.converts.primitive;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;

import java.lang.reflect.Method;

/**
 * Enum Type Converter
 *
 */
public class EnumHandler implements TypeHandler<Enum<?>> {

    private Class<?> klazz;

    public EnumHandler(Class<?> klazz) {
        this.klazz = klazz;
    }

    @Override
    public boolean isType(Class<?> type) {
        return type.isEnum();
    }

    @Override
    public Class<?>[] getConverts() {
        return null;
    }

    @Override
    public Object convert(Enum<?> value) {
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    @SuppressWarnings("unchecked")
    public <T> T valueToObject(Class<T> clazz, Object val) {
        // val must be non-null here, because its class is read first.
        Class<?> vcs = val.getClass();
        if (isType(vcs)) {
            return (T) val;
        }
        try {
            Method method = clazz.getMethod("valueOf", String.class);
            return (T) method.invoke(null, val.toString());
        } catch (Exception e) {
            throw new ConvertException(vcs, val, Enum.class);
        }
    }

    @Override
    public Enum<?> valueToObject(Object val) {
        if (val == null) {
            return null;
        }
        Class<?> vcs = val.getClass();
        if (isType(vcs)) {
            return (Enum<?>) val;
        }
        try {
            // A name with no matching constant makes invoke throw, which becomes ConvertException
            // naming klazz.
            Method method = klazz.getMethod("valueOf", String.class);
            return (Enum<?>) method.invoke(null, val.toString());
        } catch (Exception e) {
            throw new ConvertException(vcs, val, klazz);
        }
    }
}
