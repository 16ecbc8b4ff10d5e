/*
 * A list of conditions with a group-level link that defaults to AND. The list starts empty and
 * mutable, so add can append at once, and add returns the group for chaining.
 */
package com.dradefen.jdbc.model;

import com.dradefen.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 一组查询条件
 */
@Data
@Accessors(chain = true)
public class CriteriaGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private Link link = Link.AND;

	private List<Criteria> criterias = CollectionUtils.newArrayList();

	public CriteriaGroup add(Criteria criteria) {
		this.criterias.add(criteria);
		return this;
	}
}
