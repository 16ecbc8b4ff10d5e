/*
 * Runs saved report SQL: the SQL text is fetched by query id from the lng_sql_rpt table, wrapped
 * as a derived table unless it is a procedure call, and then executed through JdbcTools as a list,
 * a page, or with explicit positional parameters. Each public query calls getQuerySql first, so
 * every request costs one extra lookup.
 */
package com.lanvenor.module.datalog.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.dradefen.jdbc.JdbcTools;
import com.dradefen.jdbc.SqlBuilder;
import com.dradefen.jdbc.model.JdbcParam;
import com.dradefen.jdbc.model.ParamItem;
import com.dradefen.jdbc.model.ParamQueryBo;
import com.dradefen.jdbc.model.QueryParameter;
import com.dradefen.utils.ListUtils;
import com.lanvenor.module.datalog.service.QueryService;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class QueryServiceImpl implements QueryService {

    /**
     * The id is bound as a VARCHAR parameter rather than concatenated into the text.
     */
    public static final String SQL_FIND_SQL = "select sql from lng_sql_rpt where id = ?";

    public String getQuerySql(String queryId) {
        String sql = JdbcTools.queryPrimitive(SQL_FIND_SQL,
                String.class,
                ListUtils.ofArray(JdbcParam.of(Types.VARCHAR, String.class, queryId)));
        // Any text containing "call", in any case, is returned untouched, because a procedure call
        // cannot be wrapped as a subquery.
        if (sql.toLowerCase().contains("call")) {
            return sql;
        } else {
            // The stored text becomes a derived table named t, for example "select a from b"
            // becomes "SELECT * FROM (select a from b) t".
            return "SELECT * FROM (" + sql + ") t";
        }
    }

    /**
     * 查询sql查询 列表结果
     *
     * @param queryParameter
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public JSONArray queryList(QueryParameter queryParameter) {
        return JdbcTools.query(getQuerySql(queryParameter.getQueryId()), queryParameter);
    }

    /**
     * 分页满查询
     *
     * @param queryParameter
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public IPage<JSONObject> queryPage(QueryParameter queryParameter) {
        return JdbcTools.queryPage(getQuerySql(queryParameter.getQueryId()), queryParameter);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public JSONArray queryParamsList(ParamQueryBo param) {
        SqlBuilder sql = new SqlBuilder();
        sql.append(getQuerySql(param.getQueryId()));
        List<ParamItem> paramItems = param.getParams();
        List<JdbcParam> jdbcParams = new ArrayList<>();
        // A null or empty parameter list runs the SQL with no bound parameters; otherwise each
        // item is converted with toParam in list order.
        if (paramItems != null && !paramItems.isEmpty()) {
            for (ParamItem item : paramItems) {
                jdbcParams.add(item.toParam());
            }
        }
        return JdbcTools.queryArray(sql.toString(), jdbcParams);
    }
}
