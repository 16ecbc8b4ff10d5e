package com.dradefen.utils;

import com.dradefen.exceptions.TFieldException;
import com.dradefen.exceptions.TMethodException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 一般与实体类属性挂钩上
 *
 *
 */
public class BeanUtils {

    private BeanUtils() {
	}
    
    /**
     * 获取类中带有get/set方法的字段
     * @param cls
     * @return
     */
    public static Map<String, Field> getMapFields(Class<?> cls) {
		Map<String, Field> fields = CollectionUtils.newHashMap();
		if (cls != null) {
		    List<Field> fieldList = new ArrayList<>();
		    Set<String> names = new HashSet<>();
		    getFields(cls, fieldList, names);
		    for (Field field : fieldList) {
		    	if (hasGetSet(field, cls)) {
		    		fields.put(field.getName(), field);
		    	}
		    }
		}
		return fields;
    }
   
    /**
     * 自定义实体,获取实体非null字段
     * @return
     */
    public static Map<String, Object> getBeanNotNullValue(Object obj) {
		Map<String, Object> rel = CollectionUtils.newHashMap();
	    if (obj == null) {
	    	return rel;
	    }
	    
	    // Static fields and fields without accessors are read as well.
	    Field[] fields = getFields(obj.getClass());
	    for (int i = 0; i < fields.length; i ++) {
	    	Object val = getFieldValue(fields[i], obj);
	    	if (val != null) {
	    		rel.put(fields[i].getName(), val);
	    	}
	    }
	    
	    return rel;
    }

    
    public static List<Field> getFields(Class<?> cls, Class<? extends Annotation> annotation) {
    	List<Field> result = CollectionUtils.newArrayList();
    	Field[] fields = getFields(cls);
    	for (int i = 0; i < fields.length; i ++) {
    		Field field = fields[i];
    		if (field.isAnnotationPresent(annotation)) {
    			result.add(field);
    		}
    	}
    	return result;
    }
    
    /**
     * 获取类所有字段
     * @param cls
     * @return
     */
    public static Field[] getFields(Class<?> cls) {
    	
	    List<Field> fields = new ArrayList<>();
	    Set<String> names = new HashSet<>();
	    getFields(cls, fields, names);
	    Field[] result = new Field[fields.size()];
	    fields.toArray(result);
	    return result;
    }
    
    /**
     * Subclasses are visited first, so a subclass field shadows a same-named superclass field. The
     * walk stops at Object.
     */
    private static void getFields(Class<?> cls, List<Field> fields, Set<String> names) {

    	if (cls.equals(Object.class)) {
    	    return;
    	}
    	
    	// 获取当前类中声明的字段，同名字段只保留子类的
    	Field[] _fields = cls.getDeclaredFields();
    	for (int i = 0; i < _fields.length; i ++) {
    	    Field field = _fields[i];
    	    if (!names.contains(field.getName())) {
    	    	fields.add(field);
    	    	names.add(field.getName());
    	    }
    	}
    	
    	getFields(cls.getSuperclass(), fields, names);
    }

    /**
     * 判断字段是否存在  set/get 方法
     * @param fieldName
     * @param cls
     * @return
     */
    public static boolean hasGetSet(String  fieldName, Class<?> cls) {

    	try {
    	    return hasGetSet(cls.getDeclaredField(fieldName), cls);
    	} catch (Exception e) {
    		throw new RuntimeException("Class【" + cls + "】-属性【" + fieldName + "】获取getter、setter方法异常", e);
    	}

    }
    
    /**
     * 判断字段是否存在  set/get 方法
     * @param field
     * @param cls
     * @return
     */
    public static boolean hasGetSet(Field field, Class<?> cls) {


    	Class<?> type = field.getType();
    	
    	String name = field.getName();
    	String get_name = null;
    	String uname = getMethodName(name);
    	// For boolean and Boolean, the getter is the field name itself if it already starts with
    	// "is", otherwise "is" + name. For example, "active" needs isActive and setActive. A Boolean
    	// may have an ordinary get-prefixed getter instead.
    	if (type.equals(boolean.class) || type.equals(Boolean.class)) {
    		if (name.startsWith("is")) { get_name = name; } else { get_name = "is" + uname; }
    	} else { get_name = "get" + uname;}

    	String set_name = "set" + uname;

    	Class<?> beanType = cls;
    	// Walks up until Object, which is never searched. Both methods must be declared in the
    	// same class.
    	while(true) {

    		// 判断get,set 方法是否存在
    		if (findGetSet(beanType, get_name, set_name, type)
    				|| (Boolean.class.equals(type) && findGetSet(beanType, "get" + uname, set_name, type))) {
    			return true;
    		}
    		beanType = beanType.getSuperclass();
    		if (Object.class.equals(beanType)) {
    		    break;
    		}
    	}
    	return false;
    }

	/** 
	 * 判断类中是否声明了对应的get、set方法
	 * @param beanType
	 * @param getName
	 * @return
	 */
	private static boolean findGetSet(Class<?> beanType, String getName, String setName, Class<?> type) {

		Method getMethod = null;
		Method setMethod = null;
		try {
    		getMethod = beanType.getDeclaredMethod(getName); 
    		// The setter must take exactly the field's type, so setFoo(Object) for a String field
    		// does not count.
    		setMethod = beanType.getDeclaredMethod(setName, type); 
		} catch (Exception e) {}
		return getMethod != null && setMethod != null;
	}
    
    /** 
     * 大写首字母 
     * @param name
     * @return
     */  
    private static String getMethodName(String name){
        // Only the first character is uppercased. For example, "userName" becomes "UserName".
        return name.substring(0, 1).toUpperCase() + name.substring(1);   
    }      
        
    /** 
     * 设置属性值
     * @param field
     * @param value
     * @param bean
     */
    public static void setFieldValue(Field field, Object value, Object bean) {
    	
		try {		    
		    if (field == null) {
		    	throw new TFieldException("setFieldValue时field不能为空");
		    }
		    if (!field.isAccessible()) {
		    	field.setAccessible(true);
		    }
		    field.set(bean, value);
		} catch(Exception e) {
		    throw new TFieldException("setFieldValue异常", e);
		}
		    	
    }
    
    /**
     * 设置属性值
     * @param fieldName
     * @param value
     * @param bean
     */
    public static void setFieldValue(String fieldName, Object value, Object bean) {
    	setFieldValue(getField(fieldName, bean), value, bean);
    }
    
    /**
     * 获取类中属性的值
     * @param fieldName 属性名
     * @param bean 实体类
     * @return 属性的值
     */
    public static <T> T getFieldValue(String fieldName, Object bean) {
    	return getFieldValue(getField(fieldName, bean), bean);

    }
    
    /** 
     * 获取字段的值
     * @param field
     * @param bean
     * @return 属性的值
     */
    @SuppressWarnings("unchecked")
	public static <T> T getFieldValue(Field field, Object bean) {   
    	if(field == null) {
    	    throw new TFieldException("获取属性值时field不能为空");
    	}
    	if(!field.isAccessible()){
    	    field.setAccessible(true);
    	}
    	try {
    		return (T) field.get(bean);
    	}catch(Exception e){  
    	    throw new TFieldException("getFieldValue异常", e);
    	} 
    }

    /*** 获取属性
     * @return Field属性
     */
    public static Field getField(String fieldName, Object bean) {
    	return getField(fieldName, bean.getClass());
    }

    /** 获取属性
     * @param fieldName
     * @param cls
     * @return
     */
    public static Field getField(String fieldName,Class<?> cls) {
    	// Only fields declared on this exact class are found. Inherited fields throw
    	// TFieldException, so the name-based get and set calls do the same.
    	try {
    	    return cls.getDeclaredField(fieldName);
    	} catch (Exception e) {
    		throw new TFieldException("获取属性异常", e);
    	} 	
    }
    
    /**
     * 实例化
     */
    public static <T> T newInstance(Class<?> cls) {
    	return newInstance(cls, false);
    }   

    /**
     * 实例化
     */
    public static <T> T newInstance(ClassLoader loader, Class<?> cls) {
    	return newInstance(loader, cls, false);
    }    
    
    /**
     * 实例化
     */
    public static <T> T newInstance(Class<?> cls, boolean ignoreError) {
    	return newInstance(null, cls, ignoreError);
    }

    /**
     * 实例化
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(ClassLoader loader, Class<?> cls, boolean ignoreError) {
		// Needs an accessible no-arg constructor. With ignoreError, any failure gives null instead
		// of an exception.
		try {
			return (T) (ClassUtils
				.loadClass(loader, cls.getName())
				.getDeclaredConstructor().newInstance());
		} catch (Exception e) {
			if (!ignoreError) {
				throw new RuntimeException("实例化：Class【" + cls.getName() + "】异常", e);
			}
			return null;
		}
    }
    
    /**
     * 实例化
     */
    public static <T> T newInstance(String className) {
    	return newInstance(className, false);
    }
    
    /**
     * 实例化
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(String className, boolean ignoreError) {
		try {
			return (T) (ClassUtils.loadClass(className).getDeclaredConstructor().newInstance());
		} catch (Exception e) {
			if (!ignoreError) {
				throw new RuntimeException("实例化：Class【" + className + "】异常", e);
			}
			return null;
		}
    }
    
    /**
     * 深度copy 一份
     * @param source
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(Object source) {
    	if (source != null) {
			Map<Object, Object> cache = new IdentityHashMap<>();
			try {
				return (T) deepCopy(source.getClass(), source, cache);
			} finally {
				cache.clear();
				cache = null;
			}
    	}
    	return null;
    }
    
    /**
     * 深度copy 一份
     * @param javaType
     * @param source
     */
    @SuppressWarnings("unchecked")
	public static <T> T deepCopy(Type javaType, Object source) {
    	if (source != null) {
			Map<Object, Object> cache = new IdentityHashMap<>();
			try {
				return (T) deepCopy(javaType, source, cache);
			} finally {
				cache.clear();
				cache = null;
			}
    	}
    	return null;
    }
    
    
    /**
     * 深度copy 一份
     * @param javaType
     * @param source
     * @param cache 已复制的实体，按对象本身（引用）缓存
     */
    @SuppressWarnings("unchecked")
	private static Object deepCopy(Type javaType, Object source, Map<Object, Object> cache) {
    	if (source == null) {
    		return null;
    	}
    	
    	// Copies are cached by identity, so only the very same source shares one copy.
    	if (cache.containsKey(source)) {
    		return cache.get(source);
    	}
    	
    	TypeInfo type = new TypeInfo(javaType);
    	
    	// 基础类型,枚举
		Object target = null;
		if (type.isPrimitive() || type.isEnum()) {
			target = source;
			
		// 数组
		} else if (type.isArray()) {
			// Elements share the graph's cache, so a back-reference through them is kept too.
			int length = Array.getLength(source);
			List<Object> list = new ArrayList<Object>(length);
			for (int j = 0; j < length; j ++) {
				Object obj = Array.get(source, j);
				list.add(deepCopy(type.getArrayType(), obj, cache));
			}
			// The array keeps the source array's runtime component type, not the declared one.
			Object arr = Array.newInstance(source.getClass().getComponentType(), length);
			for (int j = 0; j < length; j ++) {
				Array.set(arr, j, list.get(j));
			}
			target = arr;
		
		// 集合
		} else if(type.isCollection()) {
			Collection<Object> cvals = (Collection<Object>) source;
			Collection<Object> nvals = type.newCollection();
			for (Object obj : cvals) {
				nvals.add(deepCopy(type.getCollectionType(), obj, cache));
			}
			target = nvals;
		
		// map
		} else if (type.isMap()) {

			Map<Object, Object> mapVal = type.newMap();
			Map<?, ?> valMap = (Map<?, ?>) source;
			for (Entry<?, ?> e: valMap.entrySet()) {

				Object value = e.getValue();
				// Entries with null values are dropped. Each value is copied by its runtime class,
				// with the graph's cache.
				if (value != null) {
					mapVal.put(e.getKey(), deepCopy(value.getClass(), value, cache));
				}
				
			}
			target = mapVal;
		
		// 实体类
		} else {
			// A source that is an instance of the declared type is copied as its own class, so a
			// subclass keeps its data; any other source fills a new instance of the declared type.
			Class<?> klass = type.getKlass().isInstance(source) ? source.getClass() : type.getKlass();
			target = newInstance(klass);
			// The copy is cached before its fields are filled. A back-reference to the same source
			// then resolves to this copy instead of recursing without end.
			cache.put(source, target);
			Field[] fields = getFields(klass);
			Class<?> sklazz = source.getClass();
			Map<String, Field> mapFields = getMapFields(sklazz);
			for (int i = 0; i < fields.length; i ++) {
				Field field = fields[i];
				Field sf = mapFields.get(field.getName());
				// A field is copied only when the source class has a field with the same name, a
				// get/set pair and exactly the same type. Null source values leave the target's
				// default in place.
				if (sf != null && sf.getType().equals(field.getType())) {
					Object val = getFieldValue(sf, source);
					if (val != null) {
						setFieldValue(field, deepCopy(field.getGenericType(), val, cache), target);
					}
				}
			}
			
		}

		return target;	
    }
    
    /**
     * 调用方法
     * @param method
     * @param obj
     * @param values
     * @return
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws NumberFormatException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    @SuppressWarnings("unchecked")
    public static <T> T callMethod(Method method, Object obj, Object ... values) throws InstantiationException, IllegalAccessException, NumberFormatException, IllegalArgumentException, InvocationTargetException {
    	return (T) method.invoke(obj, values); 	
    }

    /**
     * 判断字段是否存在
     * @param klass
     * @param field
     * @return
     */
    public static boolean hasField(Class<?> klass, String field) {
    	Class<?> btype = klass;

		// Unlike getField, this search includes superclasses, stopping before Object.
		while (!Object.class.equals(btype)) {
			try {
				btype.getDeclaredField(field);
				return true;
			} catch (Exception e) {
				btype = btype.getSuperclass();
			}
		}
		return false;
    }

    /**
     * 获取 方法
     * @param cls
     * @param name
     * @param args
     * @return
     */
    public static Method getMethod(Class<?> cls, String name, Class<?> ...args) {
    	// Only methods declared on cls are found, not inherited ones. A missing method throws
    	// TMethodException.
    	Method method = null;
        try {
			if (args == null || args.length == 0) {
				method =  cls.getDeclaredMethod(name);
			} else {
				method =  cls.getDeclaredMethod(name, args);
			}
        } catch (NoSuchMethodException | SecurityException e) {
        	throw new TMethodException(e);
        }
    	return method;
    }   

	/**
	 * 获取 方法
	 * @return
	 */
	public static Method getHasMethod(Class<?> cls, String name, Class<?> ...args) {
		// Same lookup as getMethod, but returns null when the method is absent.
		Method method = null;
		try {
			if (args == null || args.length == 0) {
				method =  cls.getDeclaredMethod(name);
			} else {
				method =  cls.getDeclaredMethod(name, args);
			}
		} catch (Exception e) {
		}
		return method;
	}

    /**
     * 从一个实体的属性copy到另一个实体
     * 
     * @param source
     * @param target
     * @return
     */
    public static <T> T copyBean(Object source, T target) {
        // A null source leaves the target untouched.
        if (source == null) {
            return target;
        }

        // A shallow copy that matches fields by name alone. Null values overwrite the target, and
        // differing types throw TFieldException. Static fields belong to no bean and are skipped.
        Field[] ffields = BeanUtils.getFields(target.getClass());
        Map<String, Field> tarNames = CollectionUtils.newHashMap();
        for (int i = 0; i < ffields.length; i++) {
		    if (!Modifier.isStatic(ffields[i].getModifiers())) {
		    	tarNames.put(ffields[i].getName(), ffields[i]);
		    }
		}

        Field[] fields = BeanUtils.getFields(source.getClass());
        for (Field field : fields) {
	        if (tarNames.containsKey(field.getName())) {
	        	BeanUtils.setFieldValue(tarNames.get(field.getName()), BeanUtils.getFieldValue(field, source), target);
	        }
        }

        return target;
    }

}
