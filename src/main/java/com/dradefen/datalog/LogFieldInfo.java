/*
 * Holds logging metadata for one entity field: the field, its LogField annotation and an optional
 * table field mapping, with chained Lombok setters. Instances sort by the annotation's index. The
 * column name comes from the mapping when it is set, and otherwise from the field name through
 * JdbcContextUtils.
 */
package com.dradefen.datalog;

import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.dradefen.annotations.datalog.LogField;
import com.dradefen.jdbc.JdbcContextUtils;
import com.dradefen.utils.SpringAnnotationUtils;
import lombok.Data;
import lombok.experimental.Accessors;

import java.lang.reflect.Field;

@Data
@Accessors(chain = true)
public class LogFieldInfo implements Comparable<LogFieldInfo> {

    /**
     * 注解
     */
    private LogField annotation;
    /**
     * 字段
     */
    private Field field;
    /**
     * 字段信息
     */
    private TableFieldInfo fieldInfo;

    public static LogFieldInfo ofField(Field field) {
        return new LogFieldInfo()
                .setField(field)
                .setAnnotation(SpringAnnotationUtils.findAnnotation(field, LogField.class));
    }

    @Override
    public int compareTo(LogFieldInfo o) {
        // Index 1 sorts before index 3 because 1 - 3 is negative.
        return annotation.index() - o.annotation.index();
    }

    public String getFieldName() {
        return field.getName();
    }

    public String getName() {
        return annotation.name();
    }

    public String getColumn() {
        return fieldInfo != null ? fieldInfo.getColumn() : JdbcContextUtils.fieldToColumn(field.getName());
    }

    public Class<?> getJavaType() {
        return field.getType();
    }
}
