/*
 * Converts values to String: convert passes a String through, and valueToObject turns any non-null
 * object into its toString text, so 42 gives "42" and null stays null.
 */
package com.dradefen.converts.primitive;

import com.dradefen.converts.TypeHandler;

/**
 * {@code String} Type Handler
 *
 */
public class StringHandler implements TypeHandler<String> {

    private Class<?>[] converts = {String.class};

    @Override
    public boolean isType(Class<?> type) {
        return String.class.equals(type);
    }

    @Override
    public Object convert(String value) {
        return value;
    }

    @Override
    public String valueToObject(Object val) {
        if (val == null) {
            return null;
        }
        return val.toString();
    }

    @Override
    public Class<?>[] getConverts() {
        return converts;
    }
}
