package com.dradefen.annotations.datalog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据变更日志：标记需要记录日志的业务对象
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogTable {
	/**
	 * 业务名称，可使用 ${key:default} 占位符
	 */
	String name();

	/**
	 * 对应的 MyBatis-Plus 实体类
	 */
	Class<?> source();
}
