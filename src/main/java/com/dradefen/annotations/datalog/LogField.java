package com.dradefen.annotations.datalog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据变更日志：记录变更的字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogField {
	/**
	 * 字段名称
	 */
	String name();

	/**
	 * 排序
	 */
	int index() default 0;
}
