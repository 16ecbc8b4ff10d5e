/*
 * Holds one result mapping whose one-to-one and one-to-many relations are themselves mappings, so
 * mappings nest into a tree.
 */
package com.dradefen.jdbc.model;

import com.dradefen.datalog.LogTableInfo;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok generates accessors; chain = true makes each setter return this, so setters can be
 * chained.
 */
@Data
@Accessors(chain = true)
public class TResultMap {

	/**
	 * map标识，唯一id
	 */
	private String id;
	
	/**
	 * 返回值类型
	 */
	private Class<?> type;
	
	/**
	 * 实体表信息
	 */
	private LogTableInfo tabInfo;

	/**
	 * 表别名
	 */
	private String alias;

	/**
	 * 普通字段
	 */
	private List<TResultCol> propertys;

	/**
	 * 主键
	 */
	private TResultCol idProperty;

	/**
	 * 关联属性
	 */
	private List<TResultMap> ones;

	/**
	 * 关联映射
	 */
	private List<TResultMap> manys; 

}
