/*
 * Carries a query id together with the list of parameter items to bind to it.
 */
package com.dradefen.jdbc.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 按参数顺序执行的查询
 */
@Data
@Accessors(chain = true)
public class ParamQueryBo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String queryId;

	private List<ParamItem> params;
}
