/*
 * Looks up MyBatis-Plus table metadata for an entity class, and the Spring bean of its mapper.
 */
package com.dradefen.utils;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;

/**
 * MyBatis-Plus 实体的表信息与 Mapper
 */
public class MybatisTools {

	public static TableInfo getTableInfo(Class<?> entityType) {
		return TableInfoHelper.getTableInfo(entityType);
	}

	/**
	 * 实体对应的 Mapper bean；实体须已由其 Mapper 注册
	 */
	@SuppressWarnings("rawtypes")
	public static BaseMapper getMapper(Class<?> entityType) {
		TableInfo info = getTableInfo(entityType);
		if (info == null) {
			throw new RuntimeException("实体【" + entityType.getName() + "】没有对应的Mapper");
		}
		// The current namespace of the table info names the mapper interface; that class is loaded
		// and its bean is fetched from Spring.
		return (BaseMapper) SpringTools.getBean(ClassUtils.loadClass(info.getCurrentNamespace()));
	}
}
