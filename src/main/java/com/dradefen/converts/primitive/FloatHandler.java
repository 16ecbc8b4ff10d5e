package com.dradefen.converts.primitive;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;

/**
 * {@code Float} Type Converter
 *
 */
public class FloatHandler implements TypeHandler<Float> {

    private Class<?>[] converts = {Float.class, float.class};

    @Override
    public boolean isType(Class<?> type) {
        return Float.class.equals(type) || float.class.equals(type);
    }

    @Override
    public Class<?>[] getConverts() {
        return converts;
    }

    @Override
    public Object convert(Float value) {
        return value;
    }

    @Override
    public Float valueToObject(Object val) {
        if (val == null) {
            return null;
        }
        Class<?> vcs = val.getClass();
        if (isType(vcs)) {
            return Float.class.cast(val);
        }
        if (val instanceof Number) {
            return Number.class.cast(val).floatValue();
        }
        // Text is parsed as a float, so "1.5" gives 1.5f. "1e40" gives Infinity rather than an
        // error, and "abc" becomes ConvertException.
        try {
            return Float.valueOf(val.toString());
        } catch (Exception e) {
            throw new ConvertException(vcs, val, Float.class);
        }
    }
}
