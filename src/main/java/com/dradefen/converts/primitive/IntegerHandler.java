/*
 * Converts between Integer and other values: convert passes the Integer through, and valueToObject
 * returns Integer or int values as they are, narrows other numbers, and parses text for everything
 * else.
 */
package com.dradefen.converts.primitive;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;

/**
 * {@code Integer} Type Handler
 *
 */
public class IntegerHandler implements TypeHandler<Integer> {

    /**
     * Wrapper and primitive classes this handler serves.
     */
    private Class<?>[] converts = {Integer.class, int.class};

    @Override
    public Object convert(Integer value) {
        return value;
    }

    @Override
    public Integer valueToObject(Object val) {
        if (val == null) {
            return null;
        }
        Class<?> vcs = val.getClass();
        if (isType(vcs)) {
            return Integer.class.cast(val);
        }
        // Other Number types narrow with no range check, so 3.9 becomes 3 and the long 4294967297
        // becomes 1.
        if (val instanceof Number) {
            return Number.class.cast(val).intValue();
        }
        // Other values parse from their text, so "5" gives 5. "1.0" or "2147483648" (beyond int
        // range) throws and becomes ConvertException.
        try {
            return Integer.valueOf(val.toString());
        } catch (Exception e) {
            throw new ConvertException(vcs, val, Integer.class);
        }
    }

    @Override
    public boolean isType(Class<?> type) {
        return Integer.class.equals(type) || int.class.equals(type);
    }

    @Override
    public Class<?>[] getConverts() {
        return converts;
    }
}
