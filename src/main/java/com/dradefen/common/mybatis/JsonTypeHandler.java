/*
 * MyBatis type handler that stores a field as JSON text through the Fastjson handler.
 */
package com.dradefen.common.mybatis;

import com.baomidou.mybatisplus.extension.handlers.FastjsonTypeHandler;

/**
 * 以 JSON 文本保存字段值
 */
public class JsonTypeHandler extends FastjsonTypeHandler {

	public JsonTypeHandler(Class<?> type) {
		super(type);
	}
}
