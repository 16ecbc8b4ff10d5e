/*
 * Converts between Long and other values: convert passes the Long through, and valueToObject
 * returns Long or long values unchanged, narrows other numbers, and otherwise parses the value's
 * text.
 */
package com.dradefen.converts.primitive;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;

/**
 * {@code Long} Type Handler
 *
 */
public class LongHandler implements TypeHandler<Long> {

    /**
     * Both the wrapper and the primitive long are listed.
     */
    private Class<?>[] converts = {Long.class, long.class};

    @Override
    public boolean isType(Class<?> type) {
        return Long.class.equals(type) || long.class.equals(type);
    }

    @Override
    public Object convert(Long value) {
        return value;
    }

    @Override
    public Long valueToObject(Object val) {
        if (val == null) {
            return null;
        }
        Class<?> vcs = val.getClass();
        if (isType(vcs)) {
            return Long.class.cast(val);
        }
        // Other Number types convert through longValue, so 2.7 becomes 2, and a Double above the
        // long range clamps to Long.MAX_VALUE.
        if (val instanceof Number) {
            return Number.class.cast(val).longValue();
        }
        // Only whole-number text parses, so "5" gives 5L. "3.0" fails, and "9223372036854775808"
        // exceeds the long range. Both become ConvertException.
        try {
            return Long.valueOf(val.toString());
        } catch (Exception e) {
            throw new ConvertException(vcs, val, Long.class);
        }
    }

    @Override
    public Class<?>[] getConverts() {
        return converts;
    }
}
