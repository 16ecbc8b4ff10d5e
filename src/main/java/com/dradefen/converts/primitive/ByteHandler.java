/*
 * Converts between Byte and other values for the wrapper and primitive type: convert passes the
 * Byte through, and valueToObject narrows other numbers or parses text into a Byte.
 */
package com.dradefen.converts.primitive;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;

/**
 * {@code Byte} Type Handler
 *
 */
public class ByteHandler implements TypeHandler<Byte> {

    private Class<?>[] converts = {Byte.class, byte.class};

    @Override
    public boolean isType(Class<?> type) {
        return Byte.class.equals(type) || byte.class.equals(type);
    }

    @Override
    public Object convert(Byte value) {
        return value;
    }

    @Override
    public Byte valueToObject(Object val) {
        if (val == null) {
            return null;
        }
        Class<?> vcs = val.getClass();
        if (isType(vcs)) {
            return Byte.class.cast(val);
        }
        // Other Number types narrow by keeping the low 8 bits, so 300 becomes 44 and 1.9 becomes
        // 1, with no range check.
        if (val instanceof Number) {
            return Number.class.cast(val).byteValue();
        }
        try {
            return Byte.valueOf(val.toString());
        } catch (Exception e) {
            throw new ConvertException(vcs, val, Byte.class);
        }
    }

    @Override
    public Class<?>[] getConverts() {
        return converts;
    }
}
