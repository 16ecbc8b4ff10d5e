package com.lanvenor.module.datalog.service;

import com.lanvenor.module.datalog.entity.DataChangeLog;

import java.util.List;

import javax.validation.Valid;

/**
 * <p> 数据变更日志查询服务类 </p>
 *
 */
public interface DatalogService {
    /**
     * 插入实体
     *
     * @param entity 实体数据
     */
    <T> T insert(T entity);

    /**
     * 更新实体
     *
     * @param entity 实体数据
     */
    <T> boolean updateById(T entity);


    /**
     * 删除实体
     *
     * @param entity 实体数据
     */
    <T> T delete(T entity);

    /**
     * 删除实体
     *
     * @param id 主键ID
     */
    <T> T deleteById(Class<T> klazz, long id);

    /**
     * 查询指定实体相关的所有数据变更日志
     *
     * @param klazz  实体类
     * @param dataId 实体ID
     * @param <T>    实体类型
     * @return 数据变更日志列表
     */
    <T> List<DataChangeLog> findByEntityId(Class<T> klazz, long dataId);

    /**
     * 删除实体
     *
     * @Param ids
     * @Param klazz
     **/
    <T> boolean deleteByIds(Class<T> klazz, @Valid List<Long> ids);
}
