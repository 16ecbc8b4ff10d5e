/*
 * Passes entity insert, update and delete calls straight to DataLogTools and returns its result;
 * only insert runs inside a Spring transaction that rolls back on any exception.
 */
package com.lanvenor.common;

import com.dradefen.utils.DataLogTools;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CommonEnhancedService {
    @Transactional(rollbackFor = Exception.class)
    public <T> T insert(T entity) {
        return DataLogTools.insert(entity);
    }

    public <T> T updateById(T entity) {
        return DataLogTools.update(entity);
    }

    public <T> T delete(T entity) {
        return DataLogTools.delete(entity);
    }

    /**
     * 删除实体
     *
     * @param id 主键ID
     */
    public <T> T deleteById(Class<T> klazz, long id){
        return DataLogTools.deleteById(klazz, id);
    }
}
