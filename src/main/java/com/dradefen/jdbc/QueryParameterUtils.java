/*
 * Turns a QueryParameter's condition groups and sort orders into SQL text on a shared SqlBuilder
 * and collects the bind values. toJdbcParams writes the WHERE clause and returns one JdbcParam per
 * placeholder, in placeholder order. parseOrders appends ORDER BY, so callers run it after
 * toJdbcParams to keep the clauses in SQL order. Both pass every field through toColumn, which
 * converts camel case to snake case and rejects anything but letters, digits, underscores and $.
 */
package com.dradefen.jdbc;

import com.dradefen.jdbc.model.Criteria;
import com.dradefen.jdbc.model.CriteriaGroup;
import com.dradefen.jdbc.model.JdbcParam;
import com.dradefen.jdbc.model.JdbcType;
import com.dradefen.jdbc.model.Link;
import com.dradefen.jdbc.model.QueryOrder;
import com.dradefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryParameterUtils {
	
	/**
	 * Every column is written as t.<column>, so the base query must expose its table under this
	 * alias.
	 */
	private static final String TBL_ALIAS = "t";
	
	/**
	 * 将查询条件写入 SQLBuilder 并转换为参数
	 * @param sql
	 * @param groups
	 * @return
	 */
	public static List<JdbcParam> toJdbcParams(SqlBuilder sql, List<CriteriaGroup> groups){
		List<JdbcParam> params = new ArrayList<>();
		
		/** 标识SQLBuilder 是否进入了where 语句中 **/
		boolean hasWhere = false;
		if(groups != null && !groups.isEmpty()) for(CriteriaGroup group:groups) {
			List<Criteria> cris = group.getCriterias();
			
			if(cris != null && !cris.isEmpty()) {
				// 如果还没进入到where 语句中
				if(!hasWhere) {
					hasWhere = true;
					sql.where();
				}else {
					if(group.getLink() == Link.AND ) {
						sql.and();
					}else {
						sql.or();
					}
				}
				sql.leftBracket();
				
				boolean c_flag = false;
				for (Criteria cr : cris) {
					// 如果每一等式的 第一个条件
					if(!c_flag) {
						c_flag = true;
					}else {
						if(cr.getLink() == Link.AND) {
							sql.and();
						}else {
							sql.or();
						}
					}
					
					if(cr.isNot()) {
						sql.not();
					}
					// 字段处理
					String col = toColumn(cr.getField());
					// 过滤查询为字符串，自动转换NULL 为 空字符串处理
					if(cr.getDataType() == Criteria.DataType.STRING) {
						sql.append("IFNULL(");
						sql.append(TBL_ALIAS).dot().appendSeparator(col);
						sql.append(",'')");
					}else {
						sql.append(TBL_ALIAS).dot().appendSeparator(col);
					}
					JdbcType jdbc = cr.getJdbc();
					
					// 1、2 -> 是包含多个值的
					// -1 -> 是不进行取值的
					// 0 -> 是单个值的
					int valueType = 0;
					
					// 具体条件解析
					switch (cr.getType()) {
					// No placeholder is written, and valueType -1 keeps this criterion's value out
					// of params.
					case NULL:
						valueType = -1;
						sql.isNull();
						break;
					case EQ:
						sql.eq().placeholder();
						break;
					case LIKE:
						sql.like().placeholder();
						break;
					case GT:
						sql.gt().placeholder();
						break;
					case EQ_GT:
						sql.gtEq().placeholder();
						break;
					case LT:
						sql.lt().placeholder();
						break;
					case EQ_LT:
						sql.ltEq().placeholder();
						break;
					// Both values are added here, and valueType 1 stops the single-value step
					// below from adding a third. A missing bound throws before any placeholder is
					// written.
					case BETWEEN:
						valueType = 1;
						if(cr.getVal() != null && cr.getSecondVal() != null) {
							sql.between().placeholder().and().placeholder();
							params.add(new JdbcParam().setJdbc(jdbc.getJdbc()).setJavaType(jdbc.getJavaClass()).setVal(cr.getVal()));
							params.add(new JdbcParam().setJdbc(jdbc.getJdbc()).setJavaType(jdbc.getJavaClass()).setVal(cr.getSecondVal()));
						}else {
							throw new RuntimeException(StringUtils.format("filed:[{0}] --> 条件：BETWEEN 值不能为空！", cr.getField()));
						}
						break;
					// Writes one comma-separated placeholder per list element and adds each value
					// in the same order; e.g. [5,7,9] gives three placeholders and three params. A
					// null or empty list throws instead of writing an empty list.
					case IN:
						valueType = 2;
						if(cr.getListVal() != null && !cr.getListVal().isEmpty()) {
							sql.inStart();
							boolean inFlag = false;
							for(Object val:cr.getListVal()) {
								if(!inFlag) {
									inFlag = true;
								}else {
									sql.comma();
								}
								sql.placeholder();
								params.add(new JdbcParam().setJdbc(jdbc.getJdbc()).setJavaType(jdbc.getJavaClass()).setVal(val));
							}
							sql.inEnd();
						}else {
							throw new RuntimeException(StringUtils.format("filed:[{0}] --> 条件：IN 值不能为空！", cr.getField()));
						}
						break;
					default:
						break;
					}
					
					// 默认单个值查询
					if(valueType == 0) {
						params.add(new JdbcParam().setJdbc(jdbc.getJdbc()).setJavaType(jdbc.getJavaClass()).setVal(cr.getVal()));
					}
				}
				
				sql.rightBracket();
			}
			
		}
		return params;
	}
	
	/**
	 * 解析排序条件
	 * @param builder
	 * @param orders
	 */
	public static void parseOrders(SqlBuilder builder,List<QueryOrder> orders) {
		if(orders != null) {
			boolean flag = false;
			for (QueryOrder order : orders) {
				if(order.getType() == QueryOrder.QueryOrderType.NONE) continue;
				if(!flag) { builder.orderBy();flag = true;}else {builder.comma();}
				String col = toColumn(order.getField());
				builder.space().append(TBL_ALIAS).dot().appendSeparator(col);
				if(order.getType() == QueryOrder.QueryOrderType.ASC) {
					builder.asc();
				}else {
					builder.desc();
				}
			}
		}
	}
	
	
	/**
	 * 字段名转换为列名，仅允许字母、数字、下划线与 $
	 * @param field
	 * @return
	 */
	private static String toColumn(String field) {
		String col = field == null ? "" : convertHump(field);
		boolean valid = !col.isEmpty();
		for (int i = 0; valid && i < col.length(); i++) {
			char c = col.charAt(i);
			valid = Character.isLetterOrDigit(c) || c == '_' || c == '$';
		}
		if (!valid) {
			throw new RuntimeException(StringUtils.format("filed:[{0}] --> 字段名不合法！", field));
		}
		return col;
	}
	
	/**
	 * 驼峰转换下划线
	 * @param str
	 * @return
	 */
	public static String convertHump(String str) {
        StringBuilder result = new StringBuilder();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (Character.isUpperCase(chars[i])) {
                if (i > 0) {
                    result.append('_');
                }
                result.append(Character.toLowerCase(chars[i]));
            } else {
                result.append(chars[i]);
            }
        }
        return result.toString();
    }
}
