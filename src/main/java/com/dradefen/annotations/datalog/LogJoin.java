/*
 * Marks a field as holding child records of another log-table type, joined through one or more
 * column conditions; unless set, a join is one-to-many and handled as FULL.
 */
package com.dradefen.annotations.datalog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据变更日志：关联的子表数据
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogJoin {
	/**
	 * 关联的对象类型（带 LogTable 注解）
	 */
	Class<?> target();

	JoinType type() default JoinType.MANY;

	JoinCaseType caseType() default JoinCaseType.FULL;

	/**
	 * 关联字段
	 */
	LogJoinColumn[] columns();
}
