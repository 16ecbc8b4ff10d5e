/*
 * Converts between BigInteger and other values: convert gives the number's decimal text, and
 * valueToObject returns BigInteger inputs unchanged and parses everything else from its toString
 * text.
 */
package com.dradefen.converts.primitive;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;

import java.math.BigInteger;

/**
 * {@code BigInteger} Type Handler
 *
 */
public class BigIntegerHandler implements TypeHandler<BigInteger> {

    private Class<?>[] converts = {BigInteger.class};

    @Override
    public boolean isType(Class<?> type) {
        return BigInteger.class.equals(type);
    }

    @Override
    public Class<?>[] getConverts() {
        return converts;
    }

    @Override
    public Object convert(BigInteger value) {
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    @Override
    public BigInteger valueToObject(Object val) {
        if (val == null) {
            return null;
        }
        Class<?> vcs = val.getClass();
        if (isType(vcs)) {
            return BigInteger.class.cast(val);
        }
        // There is no empty-text check as in the BigDecimal handler, so "" fails like "1.5" or
        // "abc" and becomes ConvertException, while "42" gives 42.
        try {
            return new BigInteger(val.toString());
        } catch (Exception e) {
            throw new ConvertException(vcs, val, BigInteger.class);
        }
    }
}
