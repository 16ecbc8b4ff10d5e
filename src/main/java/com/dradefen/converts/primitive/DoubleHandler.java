/*
 * Converts values to and from Double for both the boxed and the primitive double type; writing
 * returns the value unchanged.
 */
package com.dradefen.converts.primitive;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;

/**
 * {@code Double} Type Converter
 *
 */
public class DoubleHandler implements TypeHandler<Double> {

    private Class<?>[] converts = {Double.class, double.class};

    @Override
    public boolean isType(Class<?> type) {
        return Double.class.equals(type) || double.class.equals(type);
    }

    @Override
    public Class<?>[] getConverts() {
        return converts;
    }

    @Override
    public Object convert(Double value) {
        return value;
    }

    @Override
    public Double valueToObject(Object val) {
        if (val == null) {
            return null;
        }
        Class<?> vcs = val.getClass();
        if (isType(vcs)) {
            return Double.class.cast(val);
        }
        // Any other Number goes through doubleValue, so an Integer 2 becomes 2.0.
        if (val instanceof Number) {
            return Number.class.cast(val).doubleValue();
        }
        // Anything else is parsed from its text: "1.5" gives 1.5, while "abc" fails and becomes a
        // ConvertException naming the source class, the value and the target.
        try {
            return Double.valueOf(val.toString());
        } catch (Exception e) {
            throw new ConvertException(vcs, val, Double.class);
        }
    }
}
