/*
 * Implements DatalogService by forwarding each call to DataLogTools inside a Spring transaction:
 * writes roll back on any exception, and the log lookup runs read-only.
 */
package com.lanvenor.module.datalog.service.impl;

import com.dradefen.utils.DataLogTools;
import com.lanvenor.module.datalog.entity.DataChangeLog;
import com.lanvenor.module.datalog.service.DatalogService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p> 数据变更日志查询服务类 </p>
 */
@Service
public class DatalogServiceImpl implements DatalogService {

    /**
     * 插入实体
     *
     * @param entity 实体数据
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public <T> T insert(T entity) {
        return DataLogTools.insert(entity);
    }

    /**
     * 更新实体
     *
     * @param entity 实体数据
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public <T> boolean updateById(T entity) {
        // The value DataLogTools.update returns is dropped; the method reports true whenever
        // update returns without throwing, and an exception rolls the transaction back instead.
        DataLogTools.update(entity);
        return true;
    }

    /**
     * 删除实体
     *
     * @param entity 实体数据
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public <T> T delete(T entity) {
        return DataLogTools.delete(entity);
    }

    /**
     * 删除实体
     *
     * @param id 主键ID
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public <T> T deleteById(Class<T> klazz, long id){
        return DataLogTools.deleteById(klazz, id);
    }

    /**
     * 删除实体
     *
     * @Param ids
     * @Param klazz
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public <T> boolean deleteByIds(Class<T> klazz, @Valid List<Long> ids){
        // Unlike updateById, the boolean here comes straight from DataLogTools.deleteByIds.
        return DataLogTools.deleteByIds(klazz, ids);
    }

    /**
     * readOnly marks the transaction as a read for Spring and the driver; with no rollbackFor,
     * Spring's default rolls back on unchecked exceptions only.
     */
    @Override
    @Transactional(readOnly = true)
    public <T> List<DataChangeLog> findByEntityId(Class<T> klazz, long dataId) {
        return DataLogTools.findLogsByEntityId(klazz, dataId);
    }
}
