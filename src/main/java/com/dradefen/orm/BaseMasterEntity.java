/*
 * Base class for MyBatis-Plus entities, giving each subclass a primary key, creator and modifier
 * audit columns, a logical-delete flag, an enabled flag and a tenant id, with plain getters and
 * setters. The fill annotations tell MyBatis-Plus which columns to fill automatically on insert
 * and which on update.
 */
package com.dradefen.orm;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Abstract, so these columns reach a table only through a concrete entity subclass.
 */
public abstract class BaseMasterEntity implements Serializable{

	@ApiModelProperty("")
	@TableId
	private Long id;
	
	/**
	 * Filled on insert only, so it records the creator.
	 */
	@ApiModelProperty("")
	@TableField(fill = FieldFill.INSERT)
	private Long createUserId;
	
	@ApiModelProperty("")
	@TableField(fill = FieldFill.INSERT)
	private LocalDateTime createDate;
	
	/**
	 * Filled on update only, so a newly inserted row keeps it null until its first update unless
	 * code sets it.
	 */
	@ApiModelProperty("")
	@TableField(fill = FieldFill.UPDATE)
	private Long modifyUserId;
	
	@ApiModelProperty("")
	@TableField(fill = FieldFill.UPDATE)
	private LocalDateTime modifyDate;
	
	@ApiModelProperty("")
	@TableField(fill = FieldFill.INSERT)
	@TableLogic
	private Integer deleteMark;
	
	@ApiModelProperty("")
	@TableField(fill = FieldFill.INSERT)
	private Integer enabledMark;

	/**
	 * No fill strategy, so it holds only what code sets through setTenantId.
	 */
	@ApiModelProperty("")
	private Long tenantId;

	public Long getId() {
		return id;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public LocalDateTime getCreateDate() {
		return createDate;
	}

	public Long getModifyUserId() {
		return modifyUserId;
	}

	public LocalDateTime getModifyDate() {
		return modifyDate;
	}

	public Integer getDeleteMark() {
		return deleteMark;
	}

	public Integer getEnabledMark() {
		return enabledMark;
	}

	public Long getTenantId() {
		return tenantId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public void setCreateDate(LocalDateTime createDate) {
		this.createDate = createDate;
	}

	public void setModifyUserId(Long modifyUserId) {
		this.modifyUserId = modifyUserId;
	}

	public void setModifyDate(LocalDateTime modifyDate) {
		this.modifyDate = modifyDate;
	}

	public void setDeleteMark(Integer deleteMark) {
		this.deleteMark = deleteMark;
	}

	public void setEnabledMark(Integer enabledMark) {
		this.enabledMark = enabledMark;
	}

	public void setTenantId(Long tenantId) {
		this.tenantId = tenantId;
	}
	
	

}
