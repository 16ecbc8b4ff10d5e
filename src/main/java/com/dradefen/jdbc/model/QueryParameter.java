/*
 * Carries one query request: explicit criteria groups, an optional JSON object whose fields become
 * equality conditions, ordering, selected columns and paging settings. getAllCriterias merges both
 * condition sources into a new list, with the explicit groups first and the group built from the
 * object last. The setters return this so calls can be chained, and Lombok skips generating its
 * own setters of the same names.
 */
package com.dradefen.jdbc.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradefen.jdbc.model.Criteria.DataType;
import com.dradefen.jdbc.model.Criteria.Type;
import com.dradefen.utils.CollectionUtils;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import lombok.Data;

/**
 * 查询参数
 */
@Data
@ApiModel
public class QueryParameter implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String queryId;
	private Class<?> entityClass;
	
	@ApiModelProperty(name = "实体对象，会已eq方式转为查询条件")
	private JSONObject data;
	
	@ApiModelProperty(name = "where条件")
	private List<CriteriaGroup> criterias;
	
	@ApiModelProperty(name = "排序配置")
	private List<QueryOrder> orders;
	
	@ApiModelProperty(name = "查询指定列")
	private Set<String> froms;
	private int index;
	private int size;
	private boolean page;
	
	@ApiModelProperty(hidden = true)
	public List<CriteriaGroup> getAllCriterias() {
		List<CriteriaGroup> res = null;
		
		if(criterias != null) {
			res = CollectionUtils.newArrayList();
			for(CriteriaGroup group:criterias) {
				res.add(group);
			}
		}
		
		if(data != null && !data.isEmpty()) {
			if(res == null) {
				res = CollectionUtils.newArrayList();
			}
			res.add(objToCriteria(data));
		}
		
		return res;
	}
	
	/**
	 * Skips null and nested JSON values. Each remaining field becomes an EQ condition whose
	 * DataType comes from the value's class: {"age":3} becomes DOUBLE because INTEGER is numeric,
	 * a Timestamp becomes DATE, and a Boolean or String becomes STRING.
	 */
	private CriteriaGroup objToCriteria(JSONObject pojo) {
		CriteriaGroup group = new CriteriaGroup();
		
		for(String key:pojo.keySet()) {
			Object val = pojo.get(key);
			if(val == null || val instanceof JSONObject || val instanceof JSONArray) {
				continue;
			}
			JdbcType type = JdbcType.valueOf(val.getClass());
			
			DataType dtype = DataType.STRING;
			if(type.isDecimal()) {
				dtype = DataType.DOUBLE;
			}else if(type.isDate()) {
				dtype = DataType.DATE;
			}
			
			group.add(new Criteria().setType(Type.EQ).setVal(val).setDataType(dtype).setField(key));
		}
		
		return group;
	}
	
	public QueryParameter setQueryId(String queryId) {
		this.queryId = queryId;
		return this;
	}

	public QueryParameter setEntityClass(Class<?> entityClass) {
		this.entityClass = entityClass;
		return this;
	}

	public QueryParameter setData(JSONObject data) {
		this.data = data;
		return this;
	}

	public QueryParameter setCriterias(List<CriteriaGroup> criterias) {
		this.criterias = criterias;
		return this;
	}

	public QueryParameter setOrders(List<QueryOrder> orders) {
		this.orders = orders;
		return this;
	}

	public QueryParameter setFroms(Set<String> froms) {
		this.froms = froms;
		return this;
	}

	public QueryParameter setIndex(int index) {
		this.index = index;
		return this;
	}

	public QueryParameter setSize(int size) {
		this.size = size;
		return this;
	}

	public QueryParameter setPage(boolean page) {
		this.page = page;
		return this;
	}
	
}
