/*
 * Sort instruction for one field: ascending, descending or NONE; Lombok setters return this for
 * chaining.
 */
package com.dradefen.jdbc.model;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 排序
 */
@Data
@Accessors(chain = true)
public class QueryOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String field;

	private QueryOrderType type;

	public enum QueryOrderType {
		ASC,
		DESC,
		NONE,
	}
}
