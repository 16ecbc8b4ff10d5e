/*
 * Describes a join that a LogJoin annotation declares on an entity field, and exposes the joined
 * class and whether the join is one-to-many. ofAnnotation reads the annotation from the field.
 * getTableInfo looks up the target class's metadata through DataLogTools on every call.
 */
package com.dradefen.datalog;

import com.dradefen.annotations.datalog.JoinType;
import com.dradefen.annotations.datalog.LogJoin;
import com.dradefen.utils.DataLogTools;
import com.dradefen.utils.SpringAnnotationUtils;
import lombok.Data;
import lombok.experimental.Accessors;

import java.lang.reflect.Field;

@Data
@Accessors(chain = true)
public class LogJoinInfo {

    /**
     * 字段
     */
    private Field field;
    /**
     * 注解信息
     */
    private LogJoin join;

    public static LogJoinInfo ofAnnotation(Class<?> klazz, Field field) {
        return new LogJoinInfo()
                .setJoin(SpringAnnotationUtils.findAnnotation(field, LogJoin.class))
                .setField(field);
    }

    public LogTableInfo getTableInfo() {
        return DataLogTools.getAnnotation(join.target());
    }

    public boolean isList() {
        // Only JoinType.MANY counts as a list, and any other type is treated as a single related
        // record.
        return join.type() == JoinType.MANY;
    }

    public Class<?> getTargetClass() {
        return join.target();
    }
}
