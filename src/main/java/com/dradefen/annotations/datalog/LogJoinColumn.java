/*
 * A single join condition. The empty @Target means it can only appear as a value inside another
 * annotation, here LogJoin.columns. It pairs a main-table field with a child field, or gives a
 * fixed text value with its type.
 */
package com.dradefen.annotations.datalog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据变更日志：关联条件
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface LogJoinColumn {
	/**
	 * 主表字段
	 */
	String field() default "";

	/**
	 * 子表字段
	 */
	String relatedField() default "";

	JoinValueType valueType() default JoinValueType.FEILD;

	ValueDirectionType valueDirection() default ValueDirectionType.RIGHT;

	/**
	 * 固定值的类型
	 */
	Class<?> staticType() default String.class;

	/**
	 * 固定值
	 */
	String staticValue() default "";
}
