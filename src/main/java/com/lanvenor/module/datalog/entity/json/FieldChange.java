/*
 * One changed field in a data log: the property, its display name, and the old and new values as
 * text, with Swagger labels and Lombok accessors.
 */
package com.lanvenor.module.datalog.entity.json;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * 一个字段的变更
 */
@Data
public class FieldChange implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("属性名")
    private String field;

    @ApiModelProperty("字段名称")
    private String name;

    @ApiModelProperty("原值")
    private String oldValue;

    @ApiModelProperty("新值")
    private String newValue;
}
