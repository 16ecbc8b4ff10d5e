package com.lanvenor.module.datalog.vo;

/**
 * 操作类型
 */
public enum OperationType {
    /** 新增 */
    INSERT,
    /** 修改 */
    UPDATE,
    /** 删除 */
    DELETE
}
