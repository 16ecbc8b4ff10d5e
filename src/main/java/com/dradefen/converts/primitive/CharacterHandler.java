/*
 * Converts between Character and other values: convert passes the Character through, and
 * valueToObject yields a Character for the wrapper or primitive char type.
 */
package com.dradefen.converts.primitive;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;

/**
 * {@code Character} Handler
 *
 */
public class CharacterHandler implements TypeHandler<Character> {

    private Class<?>[] converts = {Character.class, char.class};

    @Override
    public boolean isType(Class<?> type) {
        return Character.class.equals(type) || char.class.equals(type);
    }

    @Override
    public Object convert(Character value) {
        return value;
    }

    @Override
    public Character valueToObject(Object val) {
        if (val == null) {
            return null;
        }
        Class<?> vcs = val.getClass();
        if (isType(vcs)) {
            return Character.class.cast(val);
        }
        // Other values take the first char of their text, so "abc" gives 'a' and 42 gives '4'.
        // Empty text throws and becomes ConvertException.
        try {
            return val.toString().charAt(0);
        } catch (Exception e) {
            throw new ConvertException(vcs, val, Character.class);
        }
    }

    @Override
    public Class<?>[] getConverts() {
        return converts;
    }
}
