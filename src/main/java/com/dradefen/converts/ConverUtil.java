/*
 * Keeps one shared class-to-handler table for turning values into JSON-ready form and back. The
 * static block fills it with the built-in date, primitive and big-number handlers, and
 * getTypeHandler adds enums and handler classes lazily through register. toJsonValue calls
 * convert, jsonToValue calls valueToObject, and both return the value unchanged when no handler is
 * found.
 */
package com.dradefen.converts;

import com.dradefen.converts.date.DateHandler;
import com.dradefen.converts.date.LocalDateHandler;
import com.dradefen.converts.date.LocalDateTimeHandler;
import com.dradefen.converts.date.LocalTimeHandler;
import com.dradefen.converts.date.TimeHandler;
import com.dradefen.converts.date.TimestampHandler;
import com.dradefen.converts.primitive.BigDecimalHandler;
import com.dradefen.converts.primitive.BigIntegerHandler;
import com.dradefen.converts.primitive.BooleanHandler;
import com.dradefen.converts.primitive.ByteHandler;
import com.dradefen.converts.primitive.CharacterHandler;
import com.dradefen.converts.primitive.DoubleHandler;
import com.dradefen.converts.primitive.EnumHandler;
import com.dradefen.converts.primitive.FloatHandler;
import com.dradefen.converts.primitive.IntegerHandler;
import com.dradefen.converts.primitive.LongHandler;
import com.dradefen.converts.primitive.ShortHandler;
import com.dradefen.converts.primitive.StringHandler;
import com.dradefen.utils.BeanUtils;
import com.dradefen.utils.ClassUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类型转换工具类
 *
 */
public class ConverUtil {
	
	private final static Logger log = LoggerFactory.getLogger(ConverUtil.class);
	
	/**
	 * Maps each convertible class to its handler; one handler may sit under several keys. Unknown
	 * classes are registered on first use from any thread, so the map is concurrent.
	 */
	private static Map<Class<?>, SuperHandler> handlers = new ConcurrentHashMap<>();
	
	static {
		
		// Each handler is put under every class its getConverts lists, so a later entry listing
		// the same class replaces an earlier one.
		Class<?>[] hcls = {
				
				// 日期处理器
				
				DateHandler.class,
				
				TimestampHandler.class,
				
				TimeHandler.class,
				
				LocalDateTimeHandler.class,
				
				LocalDateHandler.class,
				
				LocalTimeHandler.class,
				
				// 内置基本类型处理器
				
				BooleanHandler.class,
				
				ByteHandler.class,
				
				DoubleHandler.class,
				
				FloatHandler.class,
				
				IntegerHandler.class,
				
				LongHandler.class,
				
				ShortHandler.class,
				
				StringHandler.class,
				
				CharacterHandler.class,
				
				// 扩展
				
				BigIntegerHandler.class,
				
				BigDecimalHandler.class
				
		};
		
		for (int i = 0; i < hcls.length; i++) {
			// A handler that fails to build is logged and skipped, and the others are still
			// registered.
			try {
				SuperHandler handler = BeanUtils.newInstance(hcls[i]);
				Class<?>[] classes = handler.getConverts();
				for (int j = 0; j < classes.length; j++) {
					handlers.put(classes[j], handler);
				}
			} catch (Exception e) {
				
				log.error("类型转换器初始化异常", e);
				
			}
		}
	}
	
	/**
	 * 注册 类型处理器
	 * 
	 * @param cls
	 */
	public static void register(Class<?> cls) {
		
		// A known class is left as it is; a null class throws NullPointerException from the
		// concurrent map.
		if (handlers.containsKey(cls)) { return; }
		
		// Each enum gets its own EnumHandler, keyed only by that enum class.
		if (cls.isEnum()) {
			
			handlers.put(cls, new EnumHandler(cls));
			
			return;
		}
		
		// Any other class must pass ClassUtils.hasClass against SuperHandler, or nothing is
		// registered.
		if (!ClassUtils.hasClass(cls, SuperHandler.class)) { return; }
		
		try {
			
			// Instantiation errors are logged, not thrown, so the class stays unregistered and a
			// later lookup tries again.
			TypeHandler<?> handler = BeanUtils.newInstance(cls);
			
			// Keyed by the handler class itself and, first-wins, by each type its getConverts lists.
			handlers.put(cls, handler);
			for (Class<?> type : handler.getConverts()) {
				handlers.putIfAbsent(type, handler);
			}
			
		} catch (Exception e) {
			log.error("注册类型转换器异常", e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> TypeHandler<T> getTypeHandler(Class<T> cls) {
		
		// A class that register cannot handle stays absent, so the get below returns null and
		// every later call repeats the attempt.
		if (!handlers.containsKey(cls)) {
			
			register(cls);
		}
		return (TypeHandler<T>) handlers.get(cls);
	}
	
	public static Object toJsonValue(Class<?> klass, Object val) {
		
		// Through the raw type, any value reaches convert; a value not of the handler's type fails
		// there with ClassCastException.
		TypeHandler handler = getTypeHandler(klass);
		
		return handler != null ? handler.convert(val) : val;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T jsonToValue(Class<T> klass, Object val) {
		
		TypeHandler<T> handler = getTypeHandler(klass);
		
		// Without a handler, the unchecked cast does no runtime check, so a type mismatch surfaces
		// only at the caller.
		return handler != null ? handler.valueToObject(val) : (T) val;
	}
	
	private ConverUtil() {}
}
