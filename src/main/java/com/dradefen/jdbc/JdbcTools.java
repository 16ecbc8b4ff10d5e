/*
 * Static helpers run one SQL statement or stored-procedure call per method through a fresh
 * JdbcContext: each creates it, prepares the SQL (init for statements, initCall for calls), binds
 * the parameter list, executes, maps the ResultSet, and ends the context in finally. Any
 * SQLException is rethrown as the exception the context builds with createException. The
 * QueryParameter overloads first use QueryParameterUtils to append WHERE conditions and ORDER BY
 * to a base query. They then hand the text and bind values to queryArray, queryObj, or
 * queryPrimitive plus queryArray for paging. The parameter list is expected in the same order as
 * the placeholders it fills.
 */
package com.dradefen.jdbc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.dradefen.jdbc.model.JdbcParam;
import com.dradefen.jdbc.model.QueryParameter;
import com.dradefen.utils.CollectionUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

public class JdbcTools {
	/**
	 * Passes a null parameter list to the parameterized overload; how null is bound is decided by
	 * setParams.
	 */
	public static int execute(final String sql) {
		return execute(sql,null);
	}
	
	/**
	 * Returns the update count from executeUpdate. A SQLException is converted by the context and
	 * thrown, and this method declares no checked exception.
	 */
	public static int execute(final String sql,final List<JdbcParam> params) {
		// 存储结果变量
		int num = 0;
		JdbcContext context = null;
		try {
			context = new JdbcContext(false,false);
			context.init(sql);
			context.setParams(params);
			num = context.executeUpdate();
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			// Runs on success and on failure, after the return value has been computed. A context
			// that could not be created leaves the real error to propagate.
			if (context != null) context.end();
		}
		return num;
	}
	
	public static int executeBatch(final String sql,List<List<JdbcParam>> batchParams) {
		// A step of -1 is handed on unchanged to JdbcContext.executeBatch, which decides what the
		// step means.
		return executeBatch(sql, -1, batchParams);
	}
	
	/**
	 * Each inner list is bound as one batch entry, and the method returns whatever count
	 * executeBatch reports. The context is ended whether or not the batch succeeds.
	 */
	public static int executeBatch(final String sql,int step,List<List<JdbcParam>> batchParams) {
		// 存储结果变量
		int num = 0;
		JdbcContext context = null;
		try {
			context = new JdbcContext(false,false);
			context.init(sql);
			context.setBatchParams(batchParams);
			num = context.executeBatch(step);
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
		return num;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T queryPrimitive(String sql,Class<T> clazz,List<JdbcParam> params) {
		JdbcContext context = null;
		try {
			context = new JdbcContext(true,false);
			context.init(sql);
			context.setParams(params);
			
			ResultSet set = context.executeQuery();
			if(!set.next()) return null;
			
			return (T) ResultSetUtils.getObject(set, 1, clazz);
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> List<T> queryListPrimitive(String sql,Class<T> clazz,List<JdbcParam> params){
		JdbcContext context = null;
		try {
			context = new JdbcContext(true,false);
			context.init(sql);
			context.setParams(params);
			
			ResultSet set = context.executeQuery();
			List<T> res = CollectionUtils.newArrayList();
			while(set.next()) {
				res.add((T) ResultSetUtils.getObject(set, 1, clazz));
			}
			return res;
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
	
	/**
	 * Maps only the first row, or returns null when there is none. Column metadata is read before
	 * next() so the key-to-name map is built even for an empty result. Each value is fetched by
	 * the map key and stored under the mapped name.
	 */
	public static JSONObject queryObj(String sql,List<JdbcParam> params) {
		JdbcContext context = null;
		
		try {
			context = new JdbcContext(true,false);
			context.init(sql);
			context.setParams(params);
			
			ResultSet set = context.executeQuery();
			
			// 查询列信息
			Map<String,String> names = ResultSetUtils.getMapColumns(set);
			
			if(!set.next()) return null;
			JSONObject obj = new JSONObject();
			for(String key:names.keySet()) {
				obj.put(names.get(key), set.getObject(key));
			}
			return obj;
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
	
	/**
	 * Same mapping as queryObj, but one column map is reused for every row; no rows gives an empty
	 * array, not null.
	 */
	public static JSONArray queryArray(String sql,List<JdbcParam> params) {
		JdbcContext context = null;
		try {
			context = new JdbcContext(true,false);
			context.init(sql);
			context.setParams(params);
			
			ResultSet set = context.executeQuery();
			Map<String,String> names = ResultSetUtils.getMapColumns(set);
			JSONArray result = new JSONArray();
			while(set.next()) {
				JSONObject obj = new JSONObject();
				for(String key:names.keySet()) {
					obj.put(names.get(key), set.getObject(key));
				}
				result.add(obj);
			}
			return result;
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T callPrimitive(String sql,Class<T> clazz,List<JdbcParam> params) {
		JdbcContext context = null;
		try {
			context = new JdbcContext(true);
			context.initCall(sql);
			context.setParams(params);
			
			ResultSet set = context.executeQuery();
			if(!set.next()) return null;
			
			return (T) ResultSetUtils.getObject(set, 1, clazz);
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> List<T> callListPrimitive(String sql,Class<T> clazz,List<JdbcParam> params){
		JdbcContext context = null;
		try {
			context = new JdbcContext(true);
			context.initCall(sql);
			context.setParams(params);
			
			ResultSet set = context.executeQuery();
			List<T> res = CollectionUtils.newArrayList();
			while(set.next()) {
				res.add((T) ResultSetUtils.getObject(set, 1, clazz));
			}
			return res;
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
	
	/**
	 * Call form of queryObj: the first returned row as a JSONObject, or null.
	 */
	public static JSONObject callObj(String sql,List<JdbcParam> params) {
		JdbcContext context = null;
		try {
			context = new JdbcContext(true);
			context.initCall(sql);
			context.setParams(params);
			
			ResultSet set = context.executeQuery();
			
			// 列属性集合
			Map<String,String> names = ResultSetUtils.getMapColumns(set);
			
			if(!set.next())return null;
			JSONObject obj = new JSONObject();
			for(String key:names.keySet()) {
				obj.put(names.get(key), set.getObject(key));
			}
			return obj;
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
	
	/**
	 * Call form of queryArray: every returned row as a JSONObject, or an empty array.
	 */
	public static JSONArray callArray(String sql,List<JdbcParam> params) {
		JdbcContext context = null;
		try {
			context = new JdbcContext(true);
			context.initCall(sql);
			context.setParams(params);
			
			ResultSet set = context.executeQuery();
			Map<String,String> names = ResultSetUtils.getMapColumns(set);
			
			JSONArray result = new JSONArray();
			while(set.next()) {
				JSONObject obj = new JSONObject();
				for(String key:names.keySet()) {
					obj.put(names.get(key), set.getObject(key));
				}
				result.add(obj);
			}
			return result;
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
	
	/**
	 * Runs two queries: a count over the filtered base query, then the page itself. The count
	 * wraps the filtered SQL as a subquery aliased TMP_CT before ORDER BY is appended, so sorting
	 * never enters the count. The base query must name its table t and must not already hold a
	 * WHERE, since conditions are written as t.<column> after where().
	 */
	public static IPage<JSONObject> queryPage(String baseSql, QueryParameter param){
		SqlBuilder sql = new SqlBuilder();
		sql.append(baseSql);
		
		// 将查询条件转换为参数
		List<JdbcParam> params = QueryParameterUtils.toJdbcParams(sql, param.getAllCriterias());
		
		// 总数查询
		SqlBuilder countSql = new SqlBuilder();
		countSql.select().append(" count(*) ").from().leftBracket().append(sql).rightBracket().as().append("TMP_CT");
		// Bound with the criteria values only, because the count SQL contains just the WHERE
		// placeholders.
		Long total = JdbcTools.queryPrimitive(countSql.toString(), Long.class, params);
		
		
		/** =========================================================
		 * 数据记录查询
		 * =========================================================**/
		List<JdbcParam> pageParams = CollectionUtils.newArrayList();
		for (JdbcParam item : params) {
			pageParams.add(item);
		}
		// 计算起始位置
		int start = (param.getIndex() - 1) * param.getSize();
		// start = (index - 1) * size, e.g. index 3, size 20 gives 40 and index 1 gives 0. Size is
		// bound before start, after every criteria value, and limitFull's placeholders must follow
		// that order.
		pageParams.add(new JdbcParam().setVal(param.getSize()).setJdbc(Types.INTEGER).setJavaType(Integer.class));
		pageParams.add(new JdbcParam().setVal(start).setJdbc(Types.INTEGER).setJavaType(Integer.class));
		
		// 将排序字段放置到SQL中
		QueryParameterUtils.parseOrders(sql, param.getOrders());
		SqlBuilder pageSql = new SqlBuilder();

		// 构造分页SQL查询
		pageSql.append(sql.toString());
		// Called after ORDER BY has been written into sql, so the limit placeholders come last in
		// the statement.
		pageSql.limitFull();
		
		JSONArray list = JdbcTools.queryArray(pageSql.toString(), pageParams);
		List<JSONObject> records = CollectionUtils.newArrayList();
		// Copies the array's objects into a plain list for Page.setRecords.
		if(list != null)for(int i = 0;i < list.size();i++) {
			records.add(list.getJSONObject(i));
		}
		// 构造返回分页实例
		Page<JSONObject> page = new Page<>(param.getIndex(),param.getSize(),total);
		page.setRecords(records);
		return page;
	}
	
	/**
	 * Applies criteria and ordering to baseSql and returns all matching rows, with no count and no
	 * limit.
	 */
	public static JSONArray query(String baseSql, QueryParameter param) {
		SqlBuilder sql = new SqlBuilder();
		sql.append(baseSql);
		
		// 将查询条件转换为参数
		List<JdbcParam> params = QueryParameterUtils.toJdbcParams(sql, param.getAllCriterias());
		
		QueryParameterUtils.parseOrders(sql, param.getOrders());
		
		return JdbcTools.queryArray(sql.toString(), params);
	}
	
	/**
	 * Same SQL building as query, but only the first row is returned, or null when nothing
	 * matches. No limit is added to the statement.
	 */
	public static JSONObject queryObj(String baseSql, QueryParameter param) {
		SqlBuilder sql = new SqlBuilder();
		sql.append(baseSql);
		
		// 将查询条件转换为参数
		List<JdbcParam> params = QueryParameterUtils.toJdbcParams(sql, param.getAllCriterias());
		
		// 将排序字段放置到SQL中
		QueryParameterUtils.parseOrders(sql, param.getOrders());
		
		return JdbcTools.queryObj(sql.toString(), params);
	}
}
