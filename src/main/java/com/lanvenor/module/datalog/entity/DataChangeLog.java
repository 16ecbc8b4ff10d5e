/*
 * Holds one data change record: which entity class and primary key were touched, the operation
 * type, who did it, when and from which IP, plus a list of per-field changes. Callers fill it
 * through setters that return the same object, so calls chain, and grow the change list with
 * addFieldChange. The fieldChanges list is mapped to a single column through JsonTypeHandler, and
 * the class is Serializable. Equality, hashing and toString cover every field, the change list
 * included.
 */
package com.lanvenor.module.datalog.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.dradefen.common.mybatis.JsonTypeHandler;
import com.lanvenor.module.datalog.entity.json.FieldChange;
import com.lanvenor.module.datalog.vo.OperationType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The ApiModel and ApiModelProperty annotations only describe the class and its fields for Swagger
 * API documentation; they do not change how values are stored or compared.
 */
@ApiModel(value = "DataChangeLog对象", description = "数据变更日志")
public class DataChangeLog implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    private String id;

    @ApiModelProperty("流水id")
    private String flowId;

    /**
     * Defaults to "#" rather than null, so a record built without setPid carries "#", and equals
     * and hashCode see that value.
     */
    @ApiModelProperty("父表ID")
    private String pid = "#";

    @ApiModelProperty("实体类名称（全类名）")
    private String entityClassName;

    @ApiModelProperty("业务名称")
    private String busName;

    /**
     * Boxed Long, so it stays null until set; equals and hashCode treat two nulls as equal.
     */
    @ApiModelProperty("操作的实体ID（主键值）")
    private Long entityId;

    /**
     * Starts as an empty ArrayList so hasFieldChanges and addFieldChange work on a fresh object;
     * the typeHandler tells MyBatis-Plus to convert the whole list with JsonTypeHandler when
     * reading and writing the column.
     */
    @TableField(typeHandler = JsonTypeHandler.class)
    @ApiModelProperty("属性值记录")
    private List<FieldChange> fieldChanges = new ArrayList<>();

    @ApiModelProperty("操作类型：INSERT-新增，UPDATE-修改，DELETE-删除")
    private OperationType operationType;

    @ApiModelProperty("操作人ID")
    private Long operatorId;

    @ApiModelProperty("操作人姓名")
    private String operatorName;

    @ApiModelProperty("操作时间")
    private LocalDateTime operationTime;

    @ApiModelProperty("操作IP地址")
    private String operationIp;

    /**
     * 是否具有字段变化
     *
     * @return true表示有字段值发生了变化，否则表示没有
     */
    public boolean hasFieldChanges() {
        // Reports false for an empty list; after setFieldChanges(null) this call throws
        // NullPointerException, because the list is used without a check.
        return !fieldChanges.isEmpty();
    }

    public void addFieldChange(FieldChange fieldChange) {
        // Appends to whatever list is currently held, so if setFieldChanges handed in a caller's
        // list, that list changes too; an unmodifiable list given there makes this throw
        // UnsupportedOperationException.
        fieldChanges.add(fieldChange);
    }

    public String getId() {
        return this.id;
    }

    public String getFlowId() {
        return this.flowId;
    }

    public String getPid() {
        return this.pid;
    }

    public String getEntityClassName() {
        return this.entityClassName;
    }

    public String getBusName() {
        return this.busName;
    }

    public Long getEntityId() {
        return this.entityId;
    }

    /**
     * Returns the held list itself, not a copy, so changes the caller makes to it show up in this
     * record.
     */
    public List<FieldChange> getFieldChanges() {
        return this.fieldChanges;
    }

    public OperationType getOperationType() {
        return this.operationType;
    }

    public Long getOperatorId() {
        return this.operatorId;
    }

    public String getOperatorName() {
        return this.operatorName;
    }

    public LocalDateTime getOperationTime() {
        return this.operationTime;
    }

    public String getOperationIp() {
        return this.operationIp;
    }

    /**
     * Each setter returns this so a record can be built in one chained expression, for example new
     * DataChangeLog().setEntityId(5L).setOperationType(type).
     */
    public DataChangeLog setId(String id) {
        this.id = id;
        return this;
    }

    public DataChangeLog setFlowId(String flowId) {
        this.flowId = flowId;
        return this;
    }

    public DataChangeLog setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public DataChangeLog setEntityClassName(String entityClassName) {
        this.entityClassName = entityClassName;
        return this;
    }

    public DataChangeLog setBusName(String busName) {
        this.busName = busName;
        return this;
    }

    public DataChangeLog setEntityId(Long entityId) {
        this.entityId = entityId;
        return this;
    }

    /**
     * Stores the given reference as it is, with no copy and no null check.
     */
    public DataChangeLog setFieldChanges(List<FieldChange> fieldChanges) {
        this.fieldChanges = fieldChanges;
        return this;
    }

    public DataChangeLog setOperationType(OperationType operationType) {
        this.operationType = operationType;
        return this;
    }

    public DataChangeLog setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
        return this;
    }

    public DataChangeLog setOperatorName(String operatorName) {
        this.operatorName = operatorName;
        return this;
    }

    public DataChangeLog setOperationTime(LocalDateTime operationTime) {
        this.operationTime = operationTime;
        return this;
    }

    public DataChangeLog setOperationIp(String operationIp) {
        this.operationIp = operationIp;
        return this;
    }


    /**
     * Compares every field through its getter, null-safe: two nulls match, while a null and a
     * value do not. The first mismatch returns false at once.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DataChangeLog)) return false;
        final DataChangeLog other = (DataChangeLog) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse
        // equality with a plain DataChangeLog, which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$entityId = this.getEntityId();
        final Object other$entityId = other.getEntityId();
        if (this$entityId == null ? other$entityId != null : !this$entityId.equals(other$entityId)) return false;
        final Object this$operatorId = this.getOperatorId();
        final Object other$operatorId = other.getOperatorId();
        if (this$operatorId == null ? other$operatorId != null : !this$operatorId.equals(other$operatorId))
            return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$flowId = this.getFlowId();
        final Object other$flowId = other.getFlowId();
        if (this$flowId == null ? other$flowId != null : !this$flowId.equals(other$flowId)) return false;
        final Object this$pid = this.getPid();
        final Object other$pid = other.getPid();
        if (this$pid == null ? other$pid != null : !this$pid.equals(other$pid)) return false;
        final Object this$entityClassName = this.getEntityClassName();
        final Object other$entityClassName = other.getEntityClassName();
        if (this$entityClassName == null ? other$entityClassName != null : !this$entityClassName.equals(other$entityClassName))
            return false;
        final Object this$busName = this.getBusName();
        final Object other$busName = other.getBusName();
        if (this$busName == null ? other$busName != null : !this$busName.equals(other$busName)) return false;
        // The change list is compared with List.equals, so the same changes in a different order
        // make two records unequal, and each FieldChange's own equals decides element matches.
        final Object this$fieldChanges = this.getFieldChanges();
        final Object other$fieldChanges = other.getFieldChanges();
        if (this$fieldChanges == null ? other$fieldChanges != null : !this$fieldChanges.equals(other$fieldChanges))
            return false;
        final Object this$operationType = this.getOperationType();
        final Object other$operationType = other.getOperationType();
        if (this$operationType == null ? other$operationType != null : !this$operationType.equals(other$operationType))
            return false;
        final Object this$operatorName = this.getOperatorName();
        final Object other$operatorName = other.getOperatorName();
        if (this$operatorName == null ? other$operatorName != null : !this$operatorName.equals(other$operatorName))
            return false;
        final Object this$operationTime = this.getOperationTime();
        final Object other$operationTime = other.getOperationTime();
        if (this$operationTime == null ? other$operationTime != null : !this$operationTime.equals(other$operationTime))
            return false;
        final Object this$operationIp = this.getOperationIp();
        final Object other$operationIp = other.getOperationIp();
        if (this$operationIp == null ? other$operationIp != null : !this$operationIp.equals(other$operationIp))
            return false;
        // Reached only when all twelve fields match.
        return true;
    }

    /**
     * A subclass can override this to accept only its own type; here any DataChangeLog or subclass
     * qualifies.
     */
    protected boolean canEqual(Object other) {
        return other instanceof DataChangeLog;
    }

    /**
     * Folds the same twelve fields that equals compares into one int, so equal records hash alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $entityId = this.getEntityId();
        // Each step multiplies by 59 and adds the field's hash, or 43 for null; with entityId 5L
        // and operatorId null, result goes 1, then 1*59+5 = 64, then 64*59+43 = 3819. Int overflow
        // wraps silently, which is harmless for a hash.
        result = result * PRIME + ($entityId == null ? 43 : $entityId.hashCode());
        final Object $operatorId = this.getOperatorId();
        result = result * PRIME + ($operatorId == null ? 43 : $operatorId.hashCode());
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $flowId = this.getFlowId();
        result = result * PRIME + ($flowId == null ? 43 : $flowId.hashCode());
        final Object $pid = this.getPid();
        result = result * PRIME + ($pid == null ? 43 : $pid.hashCode());
        final Object $entityClassName = this.getEntityClassName();
        result = result * PRIME + ($entityClassName == null ? 43 : $entityClassName.hashCode());
        final Object $busName = this.getBusName();
        result = result * PRIME + ($busName == null ? 43 : $busName.hashCode());
        final Object $fieldChanges = this.getFieldChanges();
        result = result * PRIME + ($fieldChanges == null ? 43 : $fieldChanges.hashCode());
        final Object $operationType = this.getOperationType();
        result = result * PRIME + ($operationType == null ? 43 : $operationType.hashCode());
        final Object $operatorName = this.getOperatorName();
        result = result * PRIME + ($operatorName == null ? 43 : $operatorName.hashCode());
        final Object $operationTime = this.getOperationTime();
        result = result * PRIME + ($operationTime == null ? 43 : $operationTime.hashCode());
        final Object $operationIp = this.getOperationIp();
        result = result * PRIME + ($operationIp == null ? 43 : $operationIp.hashCode());
        return result;
    }

    /**
     * Prints all fields in declaration order; fieldChanges appears through the list's toString, so
     * each FieldChange's own toString decides that part.
     */
    public String toString() {
        return "DataChangeLog(id=" + this.getId() + ", flowId=" + this.getFlowId() + ", pid=" + this.getPid() + ", entityClassName=" + this.getEntityClassName() + ", busName=" + this.getBusName() + ", entityId=" + this.getEntityId() + ", fieldChanges=" + this.getFieldChanges() + ", operationType=" + this.getOperationType() + ", operatorId=" + this.getOperatorId() + ", operatorName=" + this.getOperatorName() + ", operationTime=" + this.getOperationTime() + ", operationIp=" + this.getOperationIp() + ")";
    }
}
