/*
 * Converts between BigDecimal and other values: convert renders a BigDecimal as its toString text,
 * and valueToObject returns BigDecimal inputs as they are and parses anything else from its text.
 */
package com.dradefen.converts.primitive;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;
import com.dradefen.utils.StringUtils;

import java.math.BigDecimal;

/**
 * {@code BigDecimal} Type Handler
 *
 */
public class BigDecimalHandler implements TypeHandler<BigDecimal> {

    private Class<?>[] converts = {BigDecimal.class};

    @Override
    public boolean isType(Class<?> type) {
        return BigDecimal.class.equals(type);
    }

    @Override
    public Class<?>[] getConverts() {
        return converts;
    }

    @Override
    public String convert(BigDecimal value) {
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    @Override
    public BigDecimal valueToObject(Object val) {
        if (val == null) {
            return null;
        }
        Class<?> vcs = val.getClass();
        if (isType(vcs)) {
            return BigDecimal.class.cast(val);
        }
        try {
            String strVal = val.toString();
            // Text that StringUtils.isEmpty reports as empty yields null rather than an error.
            // "1.50" parses keeping scale 2, and "abc" becomes ConvertException.
            if (StringUtils.isEmpty(strVal)) {
                return null;
            }
            return new BigDecimal(strVal);
        } catch (Exception e) {
            throw new ConvertException(vcs, val, BigDecimal.class);
        }
    }
}
