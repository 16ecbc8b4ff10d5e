/*
 * Converts between Short and other values: convert passes the Short through, and valueToObject
 * returns Short or short values unchanged, narrows other numbers, and otherwise parses the value's
 * text.
 */
package com.dradefen.converts.primitive;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;

/**
 * {@code Short} Type Handler
 *
 */
public class ShortHandler implements TypeHandler<Short> {

    /**
     * Lists both short and Short, so either declared type maps here.
     */
    private Class<?>[] converts = {Short.class, short.class};

    @Override
    public boolean isType(Class<?> type) {
        return Short.class.equals(type) || short.class.equals(type);
    }

    @Override
    public Object convert(Short value) {
        return value;
    }

    @Override
    public Short valueToObject(Object val) {
        if (val == null) {
            return null;
        }
        Class<?> vcs = val.getClass();
        if (isType(vcs)) {
            return Short.class.cast(val);
        }
        // Other Number types keep the low 16 bits, so 40000 becomes -25536 and 1.5 becomes 1.
        if (val instanceof Number) {
            return Number.class.cast(val).shortValue();
        }
        // Only whole-number text parses, so "100" gives 100. "32768" (above 32767) or "1.5"
        // throws and becomes ConvertException.
        try {
            return Short.valueOf(val.toString());
        } catch (Exception e) {
            throw new ConvertException(vcs, val, Short.class);
        }
    }

    @Override
    public Class<?>[] getConverts() {
        return converts;
    }
}
