/*
 * Builds, once per class carrying @LogTable, the metadata used for data logging. It resolves the
 * MyBatis-Plus TableInfo of the annotation's source() entity, the id field, the @LogField fields
 * and the @LogJoin joins. The constructor runs the init steps in order; after that, the accessors
 * read and write entity values by property name through reflection. toEntity and toDto copy
 * same-named properties between the logged class and the mapped entity type. Only isValid
 * instances have table and info set, so getName, getTableName, getEntityType and toEntity need a
 * valid instance.
 */
package com.dradefen.datalog;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.dradefen.annotations.datalog.LogField;
import com.dradefen.annotations.datalog.LogJoin;
import com.dradefen.annotations.datalog.LogTable;
import com.dradefen.utils.BeanUtils;
import com.dradefen.utils.CollectionUtils;
import com.dradefen.utils.MybatisTools;
import com.dradefen.utils.SpringAnnotationUtils;
import com.dradefen.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Data;

@Data
public class LogTableInfo {
    private LogTable table;
    /**
     * Resolved from the table's key property, falling back to a field named "id"; stays null on
     * invalid instances.
     */
    private Field idField;

    /**
     * Mapping of the annotation's source() class, not of klazz, so column data comes from the
     * persistent entity.
     */
    private TableInfo info;

    /**
     * Sorted in LogFieldInfo's natural order once filled, so callers iterate fields in a stable
     * order.
     */
    private List<LogFieldInfo> fields = CollectionUtils.newArrayList();
    /**
     * Keyed by Java property name; the by-name getters and setters look fields up here.
     */
    private Map<String,LogFieldInfo> fieldMap = CollectionUtils.newConcurrentHashMap();
    /**
     * Keyed by database column name, built from the same LogFieldInfo objects as fieldMap.
     */
    private Map<String,LogFieldInfo> columnMap = CollectionUtils.newConcurrentHashMap();

    private List<LogJoinInfo> joins = CollectionUtils.newArrayList();

    /**
     * The annotated class itself, which is also the target type of toDto.
     */
    private Class<?> klazz;


    public LogTableInfo(Class<?> klazz) {
        this.klazz = klazz;
        this.table = SpringAnnotationUtils.findAnnotation(klazz, LogTable.class);
        // The order matters: initId and initFields read info. A class without @LogTable is left
        // invalid, with no info and no id.
        if (this.isValid()) {
            // The TableInfo comes from the mapped entity named by source(), while fields and the
            // id are read from klazz, so both classes must share property names.
            this.info = MybatisTools.getTableInfo(table.source());
            this.initId();
        }
        this.initFields();
        this.initJoins();
    }


    /**
     * Throws NullPointerException when isValid is false, since table is then null.
     */
    public String getName(){
        return table.name();
    }

    public boolean isValid(){
        return table!=null;
    }

    /**
     * When TableInfo has no key property, the field named "id" is used; for example, an entity
     * with no declared key and an id field still resolves here.
     */
    private void initId() {
        String idKey = info.getKeyProperty();
        if (StringUtils.isEmpty(idKey)){
            idKey = "id";
        }
        this.idField = BeanUtils.getField(idKey,klazz);
    }


    private void initFields() {
        if (this.isValid()) {
            List<Field> _fields = BeanUtils.getFields(this.klazz, LogField.class);
            if (CollectionUtils.isNotEmpty(_fields)) {
                Map<String,TableFieldInfo> fieldMap = null;
                if (this.info!=null){
                    // Indexes the entity's mapped columns by property so each @LogField can be
                    // paired with its column by name.
                    fieldMap = this.info.getFieldList().stream().collect(Collectors.toMap(TableFieldInfo::getProperty, Function.identity()));
                }
                for (Field field:_fields){
                    LogFieldInfo fieldInfo = LogFieldInfo.ofField(field);
                    if (fieldMap!=null){
                        // Matching is by Java field name; a logged field with no same-named mapped
                        // property gets null here.
                        fieldInfo.setFieldInfo(fieldMap.get(field.getName()));
                    }
                    this.fields.add(fieldInfo);
                }
                // Sorting happens before the maps are built, but the maps themselves carry no
                // order.
                Collections.sort(this.fields);
                // Both maps replace the empty initial ones; two fields sharing a name or a column
                // make toMap throw IllegalStateException.
                this.fieldMap = this.fields.stream().collect(Collectors.toMap(LogFieldInfo::getFieldName, Function.identity()));
                this.columnMap = this.fields.stream().collect(Collectors.toMap(LogFieldInfo::getColumn, Function.identity()));
            }
        }
    }

    private void initJoins() {
        if (this.isValid()) {
            List<Field> _fields = BeanUtils.getFields(this.klazz, LogJoin.class);
            if (CollectionUtils.isNotEmpty(_fields)) {
                for (Field field:_fields){
                    // Join fields are kept only as joins: they carry no @LogField, so they are not
                    // logged as fields.
                    this.joins.add(LogJoinInfo.ofAnnotation(this.klazz,field));
                }
            }
        }
    }

    /**
     * Needs idField to hold a Long value; the value is read straight from the field.
     */
    public Long getIdValue(Object obj) {
        return BeanUtils.getFieldValue(this.idField,obj);
    }

    public void setIdValue(Object entity,Long id){
        if (entity==null){
            return;
        }
        BeanUtils.setFieldValue(this.idField,id,entity);
    }

    public Object getFieldValue(Object entity,String field){
        if (entity==null){
            return null;
        }
        LogFieldInfo fieldInfo = this.fieldMap.get(field);
        return BeanUtils.getFieldValue(fieldInfo.getField(),entity);
    }

    public Object getFieldValue(Object entity,Field field){
        if (entity==null){
            return null;
        }
        return BeanUtils.getFieldValue(field,entity);
    }

    public void setFieldValue(Object entity,String field,Object value){
        if (entity==null){
            return;
        }
        LogFieldInfo fieldInfo = this.fieldMap.get(field);
        BeanUtils.setFieldValue(fieldInfo.getField(),value,entity);
    }

    public void setFieldValue(Object entity,Field field,Object value){
        if (entity==null){
            return;
        }
        BeanUtils.setFieldValue(field,value,entity);
    }

    /**
     * Same precondition as the by-name accessors: the name must be in fieldMap.
     */
    public String getColumn(String field){
        LogFieldInfo fieldInfo = this.fieldMap.get(field);
        return fieldInfo.getColumn();
    }

    public String getIdColumn(){
        LogFieldInfo fieldInfo = this.fieldMap.get(idField.getName());
        return fieldInfo.getColumn();
    }

    public Class<?> getEntityType() {
        return info.getEntityType();
    }

    /**
     * Builds a new entity-type instance and copies properties with matching names from the DTO.
     */
    public Object toEntity(Object dto) {
        return BeanUtil.toBean(dto,info.getEntityType());
    }

    public Object toDto(Object entity) {
        return BeanUtil.toBean(entity,klazz);
    }

    public String getTableName(){
        return this.info.getTableName();
    }

}
