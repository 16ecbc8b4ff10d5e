/*
 * Serializable Function, so its lambdas can be serialized.
 */
package com.dradefen.utils;

import java.io.Serializable;
import java.util.function.Function;

@FunctionalInterface
public interface TFunction<T, R> extends Function<T, R>, Serializable {

}
