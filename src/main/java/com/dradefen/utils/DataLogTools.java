/*
 * Performs create, update and delete of annotated entities through MyBatis-Plus mappers and
 * records each change, including changes to joined child records, as DataChangeLog rows in a log
 * table per entity table. A public write method looks up the class's cached LogTableInfo and
 * assigns ids and join keys with initJoinValue. It then writes the main row, builds its log with
 * buildFields and walks FULL joins with buildJoins, which writes the children and appends their
 * logs under the same flow id. saveLogs creates the log table on first use through initTable and
 * hasTable, then inserts all collected logs in one JDBC batch. Reads go through findById and
 * initJoinValues, which fill join fields recursively while a class-path set stops cycles.
 */
package com.dradefen.utils;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.alibaba.nacos.shaded.com.google.common.collect.Maps;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.dradefen.annotations.datalog.JoinCaseType;
import com.dradefen.annotations.datalog.JoinValueType;
import com.dradefen.annotations.datalog.LogJoin;
import com.dradefen.annotations.datalog.LogJoinColumn;
import com.dradefen.annotations.datalog.ValueDirectionType;
import com.dradefen.converts.ConverUtil;
import com.dradefen.datalog.LogFieldInfo;
import com.dradefen.datalog.LogJoinInfo;
import com.dradefen.datalog.LogTableInfo;
import com.dradefen.exceptions.OrmException;
import com.dradefen.jdbc.JdbcContext;
import com.dradefen.jdbc.ResultSetUtils;
import com.dradefen.jdbc.model.JdbcParam;
import com.lanvenor.common.utils.SecureUtil;
import com.lanvenor.module.datalog.entity.DataChangeLog;
import com.lanvenor.module.datalog.entity.json.FieldChange;
import com.lanvenor.module.datalog.vo.OperationType;
import com.lanvenor.module.organization.dto.UserDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 数据操作日志工具类
 */
@Component
public class DataLogTools {
	/**
	 * Used only by initTable, to report each log table it creates.
	 */
	private static final Logger log = LoggerFactory.getLogger(DataLogTools.class);
    
    /**
     * Caches LogTableInfo per DTO class so the annotations are parsed once per class. Reads and
     * writes go through getAnnotation under lock, and classes whose info is invalid are never
     * stored.
     */
    private static Map<Class<?>,LogTableInfo> annotations = Maps.newHashMap() ;

    /**
     * Names of log tables known to exist. It stays null until hasTable first runs and loads the
     * log_table_info registry. After that, initTable and hasTable add newly created or newly found
     * tables to it.
     */
    private static Set<String> logTables = null;
    
    /**
     * Shared monitor for the annotation cache, the logTables set and table creation, so two
     * threads cannot both create the same log table.
     */
    private static Object lock = new Object();
    
    /**
     * Used by hasTable when a name is missing from the in-memory set, to check the registry row
     * directly in the database.
     */
    public final static String SQL_HAS_TABLE = "select count(*) from log_table_info where tbl_name = ?";
    
    /**
     * Registers a newly created log table so later startups find it through SQL_LOG_TABLE_LIST.
     */
    public final static String SQL_INST_TABLE = "INSERT INTO log_table_info (tbl_name) VALUES (?);";
    
    /**
     * Loads every registered log table name at once, which seeds logTables.
     */
    public final static String SQL_LOG_TABLE_LIST = "select tbl_name FROM log_table_info";
    
    /**
     * Regex form of the ${TBL_NAME} token, escaped because parseSql passes it to
     * String.replaceAll. Every template below uses that token.
     */
    public final static String SQL_PLACEHOLDER = "\\$\\{TBL_NAME\\}";
    
    /**
     * DDL statements that initTable runs one by one, in array order, after the token is replaced.
     * The CREATE TABLE has to run first because the COMMENT and INDEX statements refer to the new
     * table.
     */
    public final static String[] SQL_CREATE_TABLE = {
    				"CREATE TABLE ${TBL_NAME} (\r\n"
    				+ "\t\t\t\t    id VARCHAR(32) NOT NULL,\r\n"
    				+ "\t\t\t\t    flow_id VARCHAR(32),\r\n"
    				+ "\t\t\t\t    pid VARCHAR(32) DEFAULT '#',\r\n"
    				+ "\t\t\t\t    entity_class_name VARCHAR(255),\r\n"
    				+ "\t\t\t\t    bus_name VARCHAR(100),\r\n"
    				+ "\t\t\t\t    entity_id BIGINT,\r\n"
    				+ "\t\t\t\t    field_changes TEXT,\r\n"
    				+ "\t\t\t\t    operation_type VARCHAR(20),\r\n"
    				+ "\t\t\t\t    operator_id BIGINT,\r\n"
    				+ "\t\t\t\t    operator_name VARCHAR(100),\r\n"
    				+ "\t\t\t\t    operation_time TIMESTAMPTZ,\r\n"
    				+ "\t\t\t\t    operation_ip VARCHAR(50),\r\n"
    				+ "\t\t\t\t    PRIMARY KEY (id)\r\n"
    				+ "\t\t\t\t);", 
    				"COMMENT ON COLUMN ${TBL_NAME}.\"flow_id\" IS '流水id';",
    				"COMMENT ON COLUMN ${TBL_NAME}.\"pid\" IS '父表ID,根节点#';",
    				"COMMENT ON COLUMN ${TBL_NAME}.\"entity_class_name\" IS '实体类名称（全类名）';",
    				"COMMENT ON COLUMN ${TBL_NAME}.\"bus_name\" IS '业务名称';",
    				"COMMENT ON COLUMN ${TBL_NAME}.\"entity_id\" IS '操作的实体ID（主键值）';",
    				"COMMENT ON COLUMN ${TBL_NAME}.\"field_changes\" IS '属性值记录（JSON格式存储字段变更详情）';",
    				"COMMENT ON COLUMN ${TBL_NAME}.\"operation_type\" IS '操作类型：INSERT-新增，UPDATE-修改，DELETE-删除';",    				
    				"COMMENT ON COLUMN ${TBL_NAME}.\"operator_id\" IS '操作人ID';",
    				"COMMENT ON COLUMN ${TBL_NAME}.\"operator_name\" IS '操作人姓名';",
    				"COMMENT ON COLUMN ${TBL_NAME}.\"operation_time\" IS '操作时间';",
    				"COMMENT ON COLUMN ${TBL_NAME}.\"operation_ip\" IS '操作IP地址';",
    				"CREATE INDEX idx_${TBL_NAME}_enityt_id ON ${TBL_NAME} (entity_id)",
    			}; 
    
    /**
     * The twelve placeholders are bound by position in saveLogs, so the order of columns here has
     * to match the order in which saveLogs adds parameters.
     */
    public final static String SQL_INSERT = "INSERT INTO ${TBL_NAME} (\r\n"
    									+ "    id, flow_id, pid, entity_class_name, bus_name, \r\n"
    									+ "    entity_id, field_changes, operation_type, operator_id, \r\n"
    									+ "    operator_name, operation_time, operation_ip\r\n"
    									+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?);";
    
    /**
     * Newest operations come first, and flow_id breaks ties between logs that share the same
     * timestamp.
     */
    public final static String SQL_LIST = "SELECT * FROM ${TBL_NAME} WHERE entity_id = ? ORDER BY operation_time DESC, flow_id DESC";
    /**
     * Field names that buildFields never records in a log.
     */
    public final static Set<String> excludeFields = SetUtils.of(new String[]{"tenantId"});
    
    ///创建日志，并生成新的流水ID
    public static DataChangeLog createLog(Class<?> klazz,OperationType type) {
    	// The inner call gets a null parent, so it sets no flow id. This overload then gives the
    	// log a fresh snowflake flow id, which makes it the root of a new operation.
    	return createLog(klazz,type,null)
		.setFlowId(IdUtil.getSnowflakeNextIdStr());
  	}
    
  ///创建一个用户Log
    public static DataChangeLog createLog(Class<?> klazz,OperationType type,DataChangeLog parent) {
    	// Needs a logged-in user and a servlet request bound to the current thread. requireNonNull
    	// throws if no request attributes exist, for example on a thread that is not serving a
    	// request.
    	UserDto currentUser = SecureUtil.getCurrentUser();
    	// The class must carry valid log annotations, because busName is read from the result on
    	// the next lines.
    	LogTableInfo annotation = getAnnotation(klazz);
    	HttpServletRequest request = ((ServletRequestAttributes)Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
        String ipAddress = request.getRemoteAddr();
    	// Every log row gets its own snowflake id, separate from the flow id it shares with
    	// related rows.
    	DataChangeLog changeLog = new DataChangeLog()
    	  .setEntityClassName(klazz.getCanonicalName())
    	  .setBusName(annotation.getName())
    	  .setId(IdUtil.getSnowflakeNextIdStr())
    	  .setOperationIp(ipAddress)
    	  .setOperationType(type)
    	  .setOperatorId(currentUser.getId())
    	  .setOperatorName(currentUser.getName())
    	  .setOperationTime(LocalDateTime.now());
    	///关联父表数据
        if(parent != null) {
      	  // A child log shares the parent's flow id so that all rows from one write can be
      	  // grouped. pid points at the parent log's id, while root logs leave pid unset.
      	  changeLog.setFlowId(parent.getFlowId());
      	  changeLog.setPid(parent.getId());
        }
	return changeLog;
  }

  
  /**
   * Returns cached info when present. Otherwise it builds LogTableInfo from the class and caches
   * it only if it is valid. Invalid classes return null and are parsed again on every call.
   */
  public static LogTableInfo getAnnotation(Class<?> klazz) {
	  synchronized (lock) {
			if(annotations.containsKey(klazz)) {
				return annotations.get(klazz);
			}
			LogTableInfo tableInfo = new LogTableInfo(klazz);
			if(tableInfo.isValid()) {
				annotations.put(klazz, tableInfo);
				return tableInfo;
			} else {
				return null;
			}
	}
  }
    
    /**
     * Assigns ids and join keys, inserts the main row, logs every non-excluded field as a new
     * value, then inserts and logs the FULL join children. All logs are saved at the end.
     */
    public static <T> T insert(T entity) {
    	Class<? extends Object> klazz = entity.getClass();
    	List<DataChangeLog> logs = CollectionUtils.newArrayList();
    	DataChangeLog datalog = DataLogTools.createLog(klazz,OperationType.INSERT);
    	
    	LogTableInfo tabInfo = DataLogTools.getAnnotation(klazz);
    	///初始化ID及新建数据
        initJoinValue(entity,tabInfo,null);
		// Non-null here, because initJoinValue has just generated an id when none was set.
		Long idValue = tabInfo.getIdValue(entity);
		BaseMapper mapper = MybatisTools.getMapper(tabInfo.getEntityType());
		// The DTO is copied into the mapper's entity type, because the mapper does not work with
		// the DTO class directly.
		mapper.insert(BeanUtil.toBean(entity, tabInfo.getEntityType()));
		
        datalog.setEntityId(idValue);
        ///填写属性
        DataLogTools.buildFields(datalog, tabInfo, entity, null);
        logs.add(datalog);
    	//保存join数据
		 List<LogJoinInfo> joins = tabInfo.getJoins();
	      if(CollectionUtils.isNotEmpty(joins)) {
	      	   for(LogJoinInfo join : joins) {
	      		   // Only FULL joins are written and logged together with the parent. Other join
	      		   // types are left alone.
	      		   if(join.getJoin().caseType() == JoinCaseType.FULL) {
	      			   DataLogTools.buildJoins(logs,datalog, OperationType.INSERT, tabInfo, join, entity);
	      		   }
	      	   }
	      }
    	// Every log, including those of joined children, goes into the log table of the main
    	// class's table.
    	DataLogTools.saveLogs(tabInfo,logs);
		return entity;
    }

    /**
     * Loads the stored row first, then writes the main row and the FULL join children. It logs
     * only the fields whose values differ from the stored row, and throws OrmException when no row
     * has the DTO's id.
     */
    public static <T> T update(T dto) {
    	Class<? extends Object> klazz = dto.getClass();
    	LogTableInfo tabInfo = DataLogTools.getAnnotation(klazz);
    	
		Long idValue = tabInfo.getIdValue(dto);
		BaseMapper mapper = MybatisTools.getMapper(tabInfo.getEntityType());
		// Has to run before updateById so the old values can be compared. findById without full
		// also loads FULL joins, so old reflects the same join fields the update will touch.
		Object old = DataLogTools.findById(klazz,idValue);
		if(old != null) {
	    	List<DataChangeLog> logs = CollectionUtils.newArrayList();
	    	DataChangeLog datalog = DataLogTools.createLog(klazz,OperationType.UPDATE);
			///设置上数据值
            initJoinValue(dto, tabInfo,null);
			///开始更新主表数据
			mapper.updateById(tabInfo.toEntity(dto));
	        // Uses the id read before initJoinValue ran, so a DTO without an id gets a null entity
	        // id in its log.
	        datalog.setEntityId(idValue);
	        DataLogTools.buildFields(datalog, tabInfo, dto, old);
	        logs.add(datalog);
	        ///更新JOIN表数据
			 List<LogJoinInfo> joins = tabInfo.getJoins();
		      if(CollectionUtils.isNotEmpty(joins)) {
		      	   for(LogJoinInfo join : joins) {
		      		   if(join.getJoin().caseType() == JoinCaseType.FULL) {
		      			   DataLogTools.buildJoins(logs,datalog, OperationType.UPDATE, tabInfo, join, dto);
		      		   }
		      	   }
		      }
	    	DataLogTools.saveLogs(tabInfo,logs);
			return dto;
		}
		else {
			throw new OrmException("数据不存在");
		}
    }
	
    /**
     * Logs every field of the entity as given, without reloading it, then deletes the main row by
     * id. Its FULL join children are handled next, from the entity's own join fields.
     */
    public static <T> T delete(T entity) {
    	Class<? extends Object> klazz = entity.getClass();
    	List<DataChangeLog> logs = CollectionUtils.newArrayList();
    	LogTableInfo tabInfo = getAnnotation(klazz);
    
		Long idValue = tabInfo.getIdValue(entity);
		BaseMapper mapper = MybatisTools.getMapper(tabInfo.getEntityType());
		///添加删除日志
    	DataChangeLog datalog = DataLogTools.createLog(klazz,OperationType.DELETE);
        datalog.setEntityId(idValue);
        DataLogTools.buildFields(datalog, tabInfo, entity, null);
        logs.add(datalog);
        ///删除主数据
        delete(entity,tabInfo,mapper);
      List<LogJoinInfo> joins = tabInfo.getJoins();
      if(CollectionUtils.isNotEmpty(joins)) {
      	   for(LogJoinInfo join : joins) {
      		   if(join.getJoin().caseType() == JoinCaseType.FULL) {
      			 // When a join field on the passed entity is null or empty, buildJoins looks the
      			 // children up in the database and deletes those.
      			 DataLogTools.buildJoins(logs,datalog, OperationType.DELETE, tabInfo, join, entity);
      		   }
      	   }
      }
		DataLogTools.saveLogs(tabInfo,logs);
        return entity;
    }
    
    /**
     * Loads the row through findById, so FULL join fields are filled from the database, then
     * deletes it and its FULL children with logs. It returns null and writes nothing when no row
     * matches.
     */
    public static <T> T deleteById(Class<T> klazz,Long id) {
    	LogTableInfo tabInfo = DataLogTools.getAnnotation(klazz);
		BaseMapper mapper = MybatisTools.getMapper(tabInfo.getEntityType());
        T entity = DataLogTools.findById(klazz,id);
        if(entity == null) return null;
    	List<DataChangeLog> logs = CollectionUtils.newArrayList();
        // The row is deleted before its log is built here. The log still has full values because
        // it is built from the entity already loaded.
        delete(entity,tabInfo,mapper);
    	DataChangeLog datalog = DataLogTools.createLog(klazz,OperationType.DELETE);
        datalog.setEntityId(id);
        DataLogTools.buildFields(datalog, tabInfo, entity, null);
        logs.add(datalog);
        ///删除Join
        List<LogJoinInfo> joins = tabInfo.getJoins();
      if(CollectionUtils.isNotEmpty(joins)) {
      	   for(LogJoinInfo join : joins) {
      		   if(join.getJoin().caseType() == JoinCaseType.FULL) {
      			 DataLogTools.buildJoins(logs,datalog, OperationType.DELETE, tabInfo, join, entity);
      		   }
      	   }
      }
		DataLogTools.saveLogs(tabInfo,logs);
        return entity;
	}
    
    /**
     * Each id is handled by its own deleteById call, so every id gets a separate flow id and log
     * batch. Missing ids are skipped, and the method returns true whenever no exception is thrown.
     */
    public static boolean deleteByIds(Class<?> klazz,@Valid final List<Long> ids) {
    	for(Long id : ids) {
    		deleteById(klazz,id);
    	}
        return true;
    }
    
    /**
     * Same as the three-argument form with full set to false, so only FULL joins are loaded.
     */
    public static <T> T findById(Class<T> klazz,Serializable id) {
    	return findById(klazz,id,false);
	}
    ///根据id查找 full 的JOIN字段也会被获取到
    public static <T> T findById(Class<T> klazz,Serializable id,boolean full) {
    	LogTableInfo tabInfo = DataLogTools.getAnnotation(klazz);
		BaseMapper mapper = MybatisTools.getMapper(tabInfo.getEntityType());
		Object old = mapper.selectById(id);
		if(old == null) return null;
		T dto = (T)tabInfo.toDto(old);
		DataLogTools.initJoinValues(tabInfo, dto, SetUtils.of(klazz),full);
		return dto;   	
	}
    
	///如果设置了 full为true则会把所以 JOIN数据取出来。
	public static void initJoinValues(LogTableInfo tabInfo, Object entity,Set<Class<?>> classPath,boolean full) {
		List<LogJoinInfo> joins = tabInfo.getJoins();
		  if(CollectionUtils.isNotEmpty(joins)) {
	      for(LogJoinInfo join : joins) {
	    	  LogTableInfo joinTable = join.getTableInfo();
	    	  BaseMapper mapper = MybatisTools.getMapper(joinTable.getEntityType());
	    	//full为true则把所有数据都取出来赋值到VO上。
	        if(full) {
        		if(join.isList()) {  
        			List joinList = DataLogTools.getJoinList(joinTable, join, mapper, tabInfo, entity);
        			if(CollectionUtils.isNotEmpty(joinList)) {
        				List listVal = new ArrayList<Object>();
      			      for(Object item : joinList) { 
      			    	Object voObj = BeanUtil.toBean(item, joinTable.getKlazz());
      			    	///如果该路径下没有循环则继续初始化
      			    	if(!classPath.contains(joinTable.getKlazz())) {
      			    		// Each branch gets a copy of the path, so classes visited in one
      			    		// child's subtree do not stop recursion in a sibling's subtree.
      			    		Set<Class<?>> classes = SetUtils.ofCollection(classPath);
      			    		classes.add(joinTable.getKlazz());
      			    		initJoinValues(joinTable, voObj, classes,full);
      			    	}
      			    	listVal.add(voObj);
      			      }
      			      tabInfo.setFieldValue(entity, join.getField(), listVal);
      			   }
        		}else {
        			// getJoinObj returns null when the parent's key field is null or no row
        			// matches. In that case the value passed to BeanUtil.toBean is null.
        			Object objVal = DataLogTools.getJoinObj(joinTable, join, mapper, tabInfo, entity);
            		Object voObj = BeanUtil.toBean(objVal, joinTable.getKlazz());
            		if(!classPath.contains(joinTable.getKlazz())) {
		    			Set<Class<?>> classes = SetUtils.ofCollection(classPath);
			    		classes.add(joinTable.getKlazz());
			    		initJoinValues(joinTable, voObj, classes,full);
		    		}
            		tabInfo.setFieldValue(entity, join.getField(), voObj);
        		}
	    	
		    }
	        else {
	    	   if(join.getJoin().caseType() == JoinCaseType.FULL) {
	    		   if(join.isList()) {
	    			   List joinList = DataLogTools.getJoinList(joinTable, join, mapper, tabInfo, entity);
	      			      
	       			if(CollectionUtils.isNotEmpty(joinList)) {
		        		List listVal = new ArrayList<>(); 
	      			    for(Object item : joinList) {
	      			    	Object voObj = BeanUtil.toBean(item, joinTable.getKlazz());
	      			    	if(!classPath.contains(joinTable.getKlazz())) {
				    			Set<Class<?>> classes = SetUtils.ofCollection(classPath);
					    		classes.add(joinTable.getKlazz());
					    		initJoinValues(joinTable, voObj, classes,full);
				    		}
	      			    	listVal.add(voObj);
	      			    }
	      			    tabInfo.setFieldValue(entity, join.getField(), listVal);
	      			 }
	        	   } else {
	        		   Object objVal = DataLogTools.getJoinObj(joinTable, join, mapper, tabInfo, entity);
	        		   Object voObj = BeanUtil.toBean(objVal, joinTable.getKlazz());
	        		   if(!classPath.contains(joinTable.getKlazz())) {
			    			Set<Class<?>> classes = SetUtils.ofCollection(classPath);
				    		classes.add(joinTable.getKlazz());
				    		initJoinValues(joinTable, voObj, classes,full);
			    		}
	        		   tabInfo.setFieldValue(entity, join.getField(), voObj);   
	        	   }
	           	}
	        }
	        // Adds the join's class to the caller's set after each join, so later joins of the
	        // same class on this object skip recursion into their records.
	        classPath.add(joinTable.getKlazz());
	      }
	  }
    	
    }
    
    /**
     * Refuses null or non-positive ids with a RuntimeException naming the table, and only then
     * deletes by id through the given mapper.
     */
    private static void delete(Object entity,LogTableInfo tableinfo,BaseMapper mapper) {
    	Long idValue = tableinfo.getIdValue(entity);
    	if(idValue==null || idValue <= 0) {
    		throw new RuntimeException("删除数据时，表【"+tableinfo.getName()+"】的主键为空，删除失败！");
    	}
    	mapper.deleteById(idValue);
    }
    
    ///递归获取主ID值,增加数据主键ID 给子ID 和从VO上面获取关联的字段值给子对象设置属性
    ///设置主表上的关联字段到子表上面去
    private static <T> void initJoinValue(T entity,LogTableInfo tabInfo,Set<Class<?>> classes) {
    	if(classes == null) classes = CollectionUtils.newHashSet();
    	///如果发现相同类型的对象已经访问过则返回
    	if(classes.contains(tabInfo.getEntityType())) return;
    	
    	List<LogJoinInfo> joins = tabInfo.getJoins();
    	Long idValue = tabInfo.getIdValue(entity);
    	if(idValue == null || idValue <=0) {
    		// Treats both null and values up to zero as missing, so an id of 0 is also replaced.
    		idValue =  IdWorker.getId();
    		tabInfo.setIdValue(entity, idValue);
    	}
    	///加入所有到路径里，如果再次访问到则进行拦截
    	classes.add(tabInfo.getEntityType());
    	if(CollectionUtils.isNotEmpty(joins)) {
    		 for(LogJoinInfo join : joins) {
    			 LogJoinColumn[] columns = join.getJoin().columns();
    			 // 添加子表数据的ID
    			 LogTableInfo joinTable = join.getTableInfo();
    			 /**递归过程中只要从该表已经获取到那么就说明存在递归，是不能继续往下的**/
    			 if(classes.contains(joinTable.getEntityType())) continue;
    			 // Only non-null join fields are handled here. A null join field passes no keys
    			 // and gets no ids.
    			 Object joinValue = tabInfo.getFieldValue(entity, join.getField());
    			 if(joinValue != null && joinValue instanceof List) {
    				 ///如果是List就循环到底
    				 List listValue = (List)joinValue;
    				 for(LogJoinColumn joinColumn : columns) {
    					 /**获取当前主表上的字段，取值赋值子表上**/
    					 if(joinColumn.valueType() == JoinValueType.FEILD && joinColumn.valueDirection() == ValueDirectionType.RIGHT) {
    						 Object joinFieldValue = tabInfo.getFieldValue(entity, joinColumn.field());
    						 for(Object item : listValue) {
    							 Long idValue2 = joinTable.getIdValue(item);
    							 if(idValue2 == null || idValue2 <= 0) {
    								 joinTable.setIdValue(item, IdWorker.getId());
    							 }
    							 // The key is copied after the child's own id is set and before
    							 // the recursion, so the child's own children can read it.
    							 joinTable.setFieldValue(item, joinColumn.relatedField(), joinFieldValue);
    							 ///设置到递归方法里面
    							 Set<Class<?>> joinClasses = SetUtils.ofCollection(classes);
	    						 initJoinValue(item,joinTable,joinClasses);
    						 }
    					 }
    				 }
    			 }
    			 else if(joinValue != null) {
    				 	Long idValue2 = joinTable.getIdValue(joinValue);
    				 	if(idValue2 == null || idValue2 <= 0) {
    				 		joinTable.setIdValue(joinValue, IdWorker.getId());    				 	
    				 	}
	    				 for(LogJoinColumn joinColumn : columns) {
	    					 /**主表的字段**/
	    					 if(joinColumn.valueType() == JoinValueType.FEILD && joinColumn.valueDirection() == ValueDirectionType.LEFT) {
	    						 Object joinFieldValue = joinTable.getFieldValue(joinValue, joinColumn.relatedField());
	    						 tabInfo.setFieldValue(entity,joinColumn.field() , joinFieldValue);
	    					 }
	    					 else {
	    						 Object joinFieldValue = tabInfo.getFieldValue(entity, joinColumn.field());
	    						 joinTable.setFieldValue(joinValue, joinColumn.relatedField(), joinFieldValue);
	    					 }
	    				 }
	    				 Set<Class<?>> joinClasses = SetUtils.ofCollection(classes);
						 initJoinValue(joinValue,joinTable,joinClasses);
    			   	}
    			 }
    	}
    }

	/**
	 * Writes and logs the children of one join, in the same way as the parent operation. Each
	 * child log is created with the parent log, so it shares its flow id and points pid at it. New
	 * logs are appended to the shared logs list, which the caller saves.
	 */
	private static <T> void buildJoins(List<DataChangeLog> logs, DataChangeLog parent,OperationType type, LogTableInfo parentInfo, LogJoinInfo join, T entity) {
		LogTableInfo joinTable = join.getTableInfo();
		BaseMapper mapper = MybatisTools.getMapper(joinTable.getEntityType());
    	 if(joinTable != null) {
    		  if(join.isList()) {
    			  // Reads the join field straight from the entity, so the list the caller passed
    			  // in decides which children are inserted, deleted or updated.
    			  List listValue = BeanUtils.getFieldValue(join.getField(),entity);
    			  if(CollectionUtils.isNotEmpty(listValue)) {
    				  if(type == OperationType.INSERT || type == OperationType.DELETE) {
    					  if(type == OperationType.INSERT) {
		    				  for(Object item : listValue) {
		      				  	Long idValue = joinTable.getIdValue(item);
			      				  DataChangeLog datalog = DataLogTools.createLog(join.getTargetClass(),type,parent);
			      				  datalog.setEntityId(idValue);
			      				  Object bean = BeanUtil.toBean(item, joinTable.getEntityType());
			      				  mapper.insert(bean);
			      				  DataLogTools.buildFields(datalog, joinTable, item, null);
			      				  logs.add(datalog);
			    				  }
		    				  } else {
		    					  for(Object item : listValue) {
		    						  Long idValue = joinTable.getIdValue(item);
		    						  Object voObj = BeanUtil.toBean(item, joinTable.getKlazz());         	   
		    						  DataChangeLog datalog = DataLogTools.createLog(join.getTargetClass(),type,parent);
				      				  datalog.setEntityId(idValue);
				      				  delete(voObj,joinTable,mapper);
				      				  DataLogTools.buildFields(datalog, joinTable, voObj, null);
				      				  logs.add(datalog);
		    					  }
		    				  }
    				  } else{
    					  //更新数据
		  				  for(Object item : listValue) {
			  				  Long idValue = joinTable.getIdValue(item);
			  				  Object nval = BeanUtil.toBean(item, joinTable.getKlazz());
			  				  DataChangeLog datalog = DataLogTools.createLog(join.getTargetClass(),type,parent);
		      				  datalog.setEntityId(idValue);
		      				  // Each child's stored state is read by id before updateById, so
		      				  // buildFields can record only the changed fields. Children stored in
		      				  // the database but missing from the list are not touched in this
		      				  // branch.
		      				  Object old = DataLogTools.findById(join.getTargetClass(),idValue);
		      				  mapper.updateById(nval);
		      				  DataLogTools.buildFields(datalog, joinTable, nval, old);
		      				  logs.add(datalog);
		  				  }
  				   } 
  				   
    			  } else if(type == OperationType.UPDATE || type == OperationType.DELETE){
    				  ///列表为空时删除之前关联的数据
            		  List oldList  = DataLogTools.getJoinList(joinTable,join, mapper, parentInfo, entity);
            		  // 更新则删除之前的
            		  if(oldList != null) {
	            		  for(Object item : oldList) {
	            			  Object voObj = BeanUtil.toBean(item, joinTable.getKlazz());
	            			  Long idValue = joinTable.getIdValue(voObj);
	            			  DataChangeLog datalog = DataLogTools.createLog(join.getTargetClass(),OperationType.DELETE,parent);
	        				  datalog.setEntityId(idValue);
	        				  delete(voObj,joinTable,mapper);
		      				  DataLogTools.buildFields(datalog, joinTable, voObj, null);
		      				  logs.add(datalog);
	            		  }
            		  }
    			  } 
    		  } else {
    			  Object val = BeanUtils.getFieldValue(join.getField(),entity);
    			  //一对一处理，并且一对一之关联主键
    			  if(val != null) {
    				  Long idValue = joinTable.getIdValue(val);
    				  DataChangeLog datalog = DataLogTools.createLog(join.getTargetClass(),type,parent);
    				  // Added to the list before its fields are built. That is fine because the
    				  // list holds the same object, which is filled in the lines below.
    				  logs.add(datalog);
	    			  datalog.setEntityId(idValue);
					  if(type == OperationType.INSERT || type == OperationType.DELETE) {
						if(type == OperationType.INSERT) {
							mapper.insert(joinTable.toEntity(val));
						} else{
							delete(val,joinTable,mapper);
						}
	    				  
  	      				  DataLogTools.buildFields(datalog, joinTable, val, null);
  					  } 
  					  //如果是更新，则上下文可能已经包含了所有更新数据
  					  else {
  	            		  // Loads the stored child before the update runs so its old values can be
  	            		  // compared, then writes the new state.
  	            		  Object old  = DataLogTools.findById(join.getTargetClass(),idValue);
	            		  DataLogTools.buildFields(datalog, joinTable, val, old);
	            		  Object bean = BeanUtil.toBean(val, joinTable.getEntityType());
  						  mapper.updateById(bean);
  					  }
    			  } else if(type == OperationType.UPDATE || type == OperationType.DELETE){
    				  // A null one-to-one field on update or delete removes the stored child, if
    				  // there is one, and logs it as DELETE.
    				  Object old = DataLogTools.getJoinObj(joinTable, join, mapper, parentInfo, entity);
    				  if(old != null) {
	    				  Object voObj = BeanUtil.toBean(old, joinTable.getKlazz());
	    				  Long idValue = joinTable.getIdValue(voObj);
						  DataChangeLog datalog = DataLogTools.createLog(join.getTargetClass(),OperationType.DELETE,parent);
						  datalog.setEntityId(idValue);
						  delete(voObj,joinTable,mapper);
	    				  DataLogTools.buildFields(datalog, joinTable, voObj, null);
	    				  logs.add(datalog);
    				  }
    			  }
    		  }
    	 }
	}

	/**进入此方法主表数据必须为正确的值，否则获取不到关联的数据**/
	private static List getJoinList(LogTableInfo joinTable,LogJoinInfo join,BaseMapper mapper,LogTableInfo parentInfo,Object parent) {
		LogJoin joinAnnotation = join.getJoin();
		LogJoinColumn[] columns = joinAnnotation.columns();
		QueryWrapper queryWrapper = new QueryWrapper();
		for(LogJoinColumn joinCol:columns) {
			if(joinCol.valueType() == JoinValueType.FEILD) {
				Object value =  parentInfo.getFieldValue(parent, joinCol.field());
				if(value == null) return null;
				queryWrapper.eq(joinTable.getColumn(joinCol.relatedField()), value);
			}
			else {
				 if(StringUtils.isNotEmpty(joinCol.relatedField()))
				   queryWrapper.eq(joinTable.getColumn(joinCol.relatedField()), ConverUtil.jsonToValue(joinCol.staticType(), joinCol.staticValue()));
			}
		}
		// selectList returns every matching row. Callers decide whether an empty result changes
		// the field.
		return mapper.selectList(queryWrapper);
	}
	
	/**
	 * Same conditions as getJoinList, but expects at most one matching row.
	 */
	private static Object getJoinObj(LogTableInfo joinTable,LogJoinInfo join,BaseMapper mapper,LogTableInfo parentInfo,Object parent) {
		LogJoin joinAnnotation = join.getJoin();
		LogJoinColumn[] columns = joinAnnotation.columns();
		QueryWrapper query = new QueryWrapper();
		for(LogJoinColumn joinCol:columns) {
			if(joinCol.valueType() == JoinValueType.FEILD) {
				Object value = parentInfo.getFieldValue(parent, joinCol.field());
				if(value == null) return null;
				query.eq(joinTable.getColumn(joinCol.relatedField()), value);
			}
			else {
				if(StringUtils.isNotEmpty(joinCol.relatedField()))
				  query.eq(joinTable.getColumn(joinCol.relatedField()), ConverUtil.jsonToValue(joinCol.staticType(), joinCol.staticValue()));
			}
		}
		// MyBatis-Plus selectOne throws when the query matches more than one row, so a one-to-one
		// join has to identify a single record.
		return mapper.selectOne(query);
	}

	/**
	 * Adds one FieldChange per logged field that is not excluded. Without an old object, every
	 * field is recorded with its new value. With one, only fields whose values differ are
	 * recorded, with both the old and the new value.
	 */
	private static <T> void buildFields(DataChangeLog datalog,LogTableInfo tableInfo,T entity,T old) {
		List<LogFieldInfo> fields = tableInfo.getFields();
		for(LogFieldInfo item:fields) {
			if(excludeFields.contains(item.getFieldName())) continue;
			FieldChange change = new FieldChange();
			change.setField(item.getFieldName());
			change.setName(item.getName());
			if(old != null) {
				Object newVal = BeanUtils.getFieldValue(item.getField(), entity);
				Object oldVal = BeanUtils.getFieldValue(item.getField(), old);
				boolean flag = false;
				// A field counts as changed when exactly one side is null or when equals fails.
				// For example, "A" and "B" count as a change, null and "B" count as a change, and
				// two nulls do not. A BigDecimal with value 1.0 differs from one with value 1.00,
				// because equals also compares scale.
				if((newVal == null && oldVal != null) || (newVal != null && oldVal ==null)) {
					flag = true;
				} else if(newVal != null && oldVal != null
						&& !newVal.equals(oldVal)) {
					flag = true;
				}
				change.setOldValue(parseValue(oldVal, item.getJavaType()));
				change.setNewValue(parseValue(newVal, item.getJavaType()));
				if(flag) {
					datalog.addFieldChange(change);
				}
			} else {
				// Without an old object, the value is formatted by the field's declared type
				// rather than by getJavaType.
				change.setNewValue(parseValue(BeanUtils.getFieldValue(item.getField(), entity), item.getField().getType()));
				datalog.addFieldChange(change);
			}
		}
	}
	
	/**
	 * Turns a field value into the string stored in the log according to its declared type.
	 * Strings, numbers, booleans, enums, UTF-8 byte arrays and date or time types are handled. A
	 * null value and any other type give null, so such fields are logged with an empty value.
	 */
	private static String parseValue(Object val,Class<?> type) {
		if(val == null) return null;
		if(type.equals(String.class)) return String.class.cast(val);
		else if(type.equals(BigDecimal.class)) return BigDecimal.class.cast(val).toString();
		else if(type.equals(BigInteger.class)) return BigInteger.class.cast(val).toString();
		
 		else if(type.equals(Boolean.class) || type.equals(boolean.class)
				|| type.equals(Integer.class) || type.equals(int.class) ||  type.equals(Long.class) ||type.equals(long.class)
				|| type.equals(Float.class) || type.equals(float.class) ||  type.equals(Double.class)||type.equals(double.class)) {
 			return val.toString();
		}
		else if(type.equals(byte[].class)) {
			byte[] buf = (byte[])val;
			return new String(buf,StandardCharsets.UTF_8);
		}
		else if(type.equals(Date.class) || type.equals(Time.class) ||
				type.equals(Timestamp.class) || type.equals(java.util.Date.class)) {
			 // java.sql.Date, java.sql.Time and the timestamp types each use their own DateUtils
			 // pattern. All of them are formatted as java.util.Date, which is their superclass.
			 String fmt = null;
			 if(type.equals(Date.class)) fmt = DateUtils.GENERAL;
			 else if(type.equals(Time.class)) fmt = DateUtils.FMT_TIME;
			 else fmt = DateUtils.LONG_FORMAT;
			 return DateUtils.format(java.util.Date.class.cast(val), fmt);
		}else if(type.equals(LocalDate.class)) return 	  DateUtils.format(LocalDate.class.cast(val));
 		else if(type.equals(LocalDateTime.class)) return DateUtils.format(LocalDateTime.class.cast(val));
		else if(type.equals(LocalTime.class)) return 	  DateUtils.format(LocalTime.class.cast(val));
		else if(type.equals(OffsetDateTime.class)) return DateUtils.format(OffsetDateTime.class.cast(val));
		else if(type.equals(OffsetTime.class)) return 	  DateUtils.format(OffsetTime.class.cast(val));
		else if(type.isEnum()) {
			///枚举类型
			return val.toString();
		}
		return null;
	}
		
	///批量保存日志
	public static void saveLogs(LogTableInfo tableInfo,List<DataChangeLog> logs) {
		// The target table comes from the main entity's table info, so child logs share their
		// parent's log table.
		String tableName = parseLogTableName(tableInfo);
		initTable(tableName);
		String sql = parseSql(SQL_INSERT,tableName);
		List<List<JdbcParam>> batchParams = CollectionUtils.newArrayList();
		for(DataChangeLog log:logs) {
			List<JdbcParam> params = CollectionUtils.newArrayList();
			params.add(JdbcParam.of(Types.VARCHAR, String.class, log.getId()));
			params.add(JdbcParam.of(Types.VARCHAR, String.class, log.getFlowId()));
			params.add(JdbcParam.of(Types.VARCHAR, String.class, log.getPid()));
			params.add(JdbcParam.of(Types.VARCHAR, String.class, log.getEntityClassName()));
			params.add(JdbcParam.of(Types.VARCHAR, String.class, log.getBusName()));

			params.add(JdbcParam.of(Types.BIGINT, long.class, log.getEntityId()));
			params.add(JdbcParam.of(Types.VARCHAR, String.class, JSON.toJSONString(log.getFieldChanges())));
			params.add(JdbcParam.of(Types.VARCHAR, String.class, log.getOperationType().name()));
			params.add(JdbcParam.of(Types.VARCHAR, long.class, log.getOperatorId()));
			params.add(JdbcParam.of(Types.VARCHAR, String.class, log.getOperatorName()));
			params.add(JdbcParam.of(Types.TIMESTAMP, Timestamp.class, log.getOperationTime()));
			params.add(JdbcParam.of(Types.VARCHAR, String.class, log.getOperationIp()));
			batchParams.add(params);
		}
		executeBatch(sql,batchParams);
	}
	
	/**
	 * Creates the log table and its comments and index when hasTable reports it missing, registers
	 * it in log_table_info and adds it to the cache. It returns true only when it created the
	 * table, and findLogsByEntityId relies on that.
	 */
	private static synchronized boolean initTable(String tableName) {
		synchronized (lock) {
			if(!hasTable(tableName)) {
				for(int i = 0 ; i < SQL_CREATE_TABLE.length ; i++) {
					execute(parseSql(SQL_CREATE_TABLE[i], tableName));
				}
				///登记日志表
				executeUpdate(SQL_INST_TABLE,ListUtils.ofArray(JdbcParam.ofString(tableName)));
				logTables.add(tableName);
				log.info("新增数据日志表：{}",tableName);
				return true;
			}
			return false;
		}
	}
	
	
	/**
	 * Swaps every ${TBL_NAME} token in a template for the table name. For example, SQL_LIST with
	 * datalog_order becomes a select from datalog_order.
	 */
	private static String parseSql(String sql,String tableName) {
		return sql.replaceAll(SQL_PLACEHOLDER, tableName);
	}
	
	/**
	 * The first call loads every registered name into logTables. Later calls answer from memory
	 * and only query the registry for names not yet seen, caching a positive answer. It runs under
	 * lock so that the lazy load happens once.
	 */
	private static boolean hasTable(String tableName) {
		synchronized (lock) {
			if(logTables == null) {
				List<String> tabs = queryListPrimitive(SQL_LOG_TABLE_LIST,String.class, null);
				logTables = new HashSet<>(tabs);
			}
			if(logTables.contains(tableName)) return true;
			Long count = queryPrimitive(SQL_HAS_TABLE, long.class,
					Lists.newArrayList(JdbcParam.ofString(tableName)));
			boolean flag = count != null && count > 0;
			if(flag) logTables.add(tableName);
			return flag;
		}
	}
	
	///查找实体的变更日志
	public static <T> List<DataChangeLog> findLogsByEntityId(Class<T> klass,@NonNull Long dataId) {
		LogTableInfo tabInfo = DataLogTools.getAnnotation(klass);
		String tableName  = parseLogTableName(tabInfo);
		if(initTable(tableName)) return null;
		List<DataChangeLog> result = CollectionUtils.newArrayList();
		String sql = parseSql(SQL_LIST,tableName);
		JdbcContext context = null;
		try {
			// The logs are read from the log data source that saveLogs writes them to.
			context = new JdbcContext(true,true);
			context.init(sql);
			context.setParams(ListUtils.ofArray(JdbcParam.ofLong(dataId)));
			ResultSet set = context.executeQuery();
			//设置返回字段类型
			ResultSetUtils.getMapColumns(set);
			while(set.next()) {
				DataChangeLog log = new DataChangeLog();
				log.setId(set.getString("id"));
				log.setFlowId(set.getString("flow_id"));
				log.setPid(set.getString("pid"));
				
				log.setEntityClassName(set.getString("entity_class_name"));
				log.setBusName(set.getString("bus_name"));
				// ResultSet.getLong returns 0 for SQL NULL, so missing entity or operator ids read
				// back as 0.
				log.setEntityId(set.getLong("entity_id"));
				// valueOf throws IllegalArgumentException for any stored name that is not a
				// constant of OperationType.
				log.setOperationType(OperationType.valueOf(set.getString("operation_type")));
				log.setOperationIp(set.getString("operation_ip"));
				
				log.setOperatorId(set.getLong("operator_id"));
				log.setOperatorName(set.getString("operator_name"));
				log.setOperationTime(ResultSetUtils.getObject(set, "operation_time", LocalDateTime.class));
				String json = set.getString("field_changes");
				if(StringUtils.isNotEmpty(json)) {
					log.setFieldChanges(JSON.parseArray(json).toJavaList(FieldChange.class));
				}
				result.add(log);
			}
			return result;
		} catch (SQLException e) {
			// Converts the SQLException through the context so that the failing SQL is reported in
			// one way. The finally block still ends the context.
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
    
	/**
	 * Log tables are named after the entity table with a datalog_ prefix. For example, table
	 * sys_user is logged in datalog_sys_user.
	 */
	private static String parseLogTableName(LogTableInfo tableInfo) {
		return "datalog_"+tableInfo.getTableName();
	}
	
	/**
	 * Runs one statement without parameters, which initTable uses for its DDL. The context is
	 * ended in finally whether the statement succeeds or fails.
	 */
	public static boolean execute(String sql) {
		JdbcContext context = null;
		try {
			context = new JdbcContext(false,true);
			context.init(sql);
			return context.execute();
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
	
	/**
	 * Runs one parameterised statement and returns the affected row count.
	 */
	public static int executeUpdate(String sql,List<JdbcParam> params) {
		JdbcContext context = null;
		try {
			context = new JdbcContext(false,true);
			context.init(sql);
			context.setParams(params);
			return context.executeUpdate();
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
	
	/**
	 * Binds each parameter list as one batch entry of the same statement and returns what
	 * executeBatch reports.
	 */
	public static int executeBatch(String sql,List<List<JdbcParam>> batchParams) {
		JdbcContext context = null;
		try {
			context = new JdbcContext(false,true);
			context.init(sql);
			context.setBatchParams(batchParams);
			return context.executeBatch(-1);
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
	
    /**
     * Returns column 1 of the first row, converted to type, or null when the query returns no
     * rows. Any further rows are ignored.
     */
    public static <T> T queryPrimitive(String sql,Class<T> type,List<JdbcParam> params) {
    	JdbcContext context = null;
		try {
			context = new JdbcContext(true,true);
			context.init(sql);
			context.setParams(params);
			ResultSet set = context.executeQuery();
			if(!set.next()) return null;
			return ResultSetUtils.getObject(set, 1, type);
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
    }
    
	/**
	 * Collects column 1 of every row, converted to type. With no rows the list is empty, which
	 * makes hasTable start from an empty set.
	 */
	public static <T> List<T> queryListPrimitive(String sql,Class<T> type,List<JdbcParam> params){
		JdbcContext context = null;
		try {
			context = new JdbcContext(true,true);
			context.init(sql);
			context.setParams(params);
			ResultSet set = context.executeQuery();
			List<T> res = CollectionUtils.newArrayList();
			while(set.next()) {
				res.add(ResultSetUtils.getObject(set, 1, type));
			}
			return res;
		} catch (SQLException e) {
			throw context.createException(e);
		}finally {
			if (context != null) context.end();
		}
	}
}
