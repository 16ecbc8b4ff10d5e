/*
 * Converts between Boolean and other values for both the wrapper and the primitive type: convert
 * passes the Boolean through, and valueToObject maps other objects to a Boolean.
 */
package com.dradefen.converts.primitive;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;

/**
 * {@code Boolean} Type Handler
 *
 */
public class BooleanHandler implements TypeHandler<Boolean> {

    private Class<?>[] converts = {Boolean.class, boolean.class};

    @Override
    public boolean isType(Class<?> type) {
        return Boolean.class.equals(type) || boolean.class.equals(type);
    }

    @Override
    public Object convert(Boolean value) {
        return value;
    }

    @Override
    public Boolean valueToObject(Object val) {
        // Null gives false rather than null, so a missing value reads as false.
        if (val == null) {
            return false;
        }
        Class<?> vcs = val.getClass();
        if (isType(vcs)) {
            return Boolean.class.cast(val);
        }
        // Boolean.valueOf is true only for "true" in any case, so "yes" or "1" give false rather
        // than an error.
        try {
            return Boolean.valueOf(val.toString());
        } catch (Exception e) {
            throw new ConvertException(vcs, val, Boolean.class);
        }
    }

    @Override
    public Class<?>[] getConverts() {
        return converts;
    }
}
