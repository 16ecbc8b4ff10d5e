/*
 * Declares read queries that run stored SQL, returning rows as a fastjson JSONArray or as a
 * MyBatis-Plus page of JSONObjects.
 */
package com.lanvenor.module.datalog.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.dradefen.jdbc.model.ParamQueryBo;
import com.dradefen.jdbc.model.QueryParameter;

public interface QueryService {
    /**
     * 查询sql查询 列表结果
     *
     * @param queryParameter
     * @return
     */
    JSONArray queryList(QueryParameter queryParameter);

    /**
     * 分页满查询
     *
     * @param queryParameter
     * @return
     */
    IPage<JSONObject> queryPage(QueryParameter queryParameter);

    /**
     * Takes a ParamQueryBo with explicit parameter items instead of a QueryParameter.
     */
    JSONArray queryParamsList(ParamQueryBo param);
}
