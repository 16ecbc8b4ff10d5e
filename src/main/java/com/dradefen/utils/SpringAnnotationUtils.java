/*
 * Replaces property placeholders in annotation attribute values with values from the Spring
 * Environment, and caches the resolved annotation objects. Both findAnnotation overloads first
 * check that the annotation is present, then on the first lookup pass it to
 * resolveAnnotationEnvValue. That method reads the attributes through Spring's AnnotationUtils,
 * resolves each one with parseValue, and writes the results back through changeValues.
 * changeValues puts them into the memberValues map of the annotation proxy's handler, so the
 * annotation object itself is changed. The environment lives in a static field that Spring fills
 * through setEnvironment; until then annotations come back unresolved and are not cached.
 */
package com.dradefen.utils;

import com.dradefen.cache.CacheFactory;
import com.dradefen.cache.TanukiCache;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class SpringAnnotationUtils implements EnvironmentAware {
    private final static TanukiCache<String, InvocationHandler> handlerCache = CacheFactory.factory("Invocation-cache");
    private final static TanukiCache<String, Annotation> findCache = CacheFactory.factory("Annotation-cache");
    private static final String findKeyFormat = "%s@%s";
    private static final String handlerKeyFormat = "%s@%s";
    private static Environment environment;

    public static <A extends Annotation> A findAnnotation(Class<?> clazz, Class<A> annotationType) {
        // Absent annotations return null before any cache access, so they never occupy a cache
        // entry.
        if (!clazz.isAnnotationPresent(annotationType)) {
            return null;
        }
        // Keyed by class name and annotation type name, so placeholders are resolved only on the
        // first lookup. Later environment changes are not picked up. Before Spring sets the
        // environment nothing can be resolved, so nothing is cached.
        if (environment == null) {
            return clazz.getAnnotation(annotationType);
        }
        String key = String.format(findKeyFormat, clazz.getName(), annotationType.getName());
        if (!findCache.containsKey(key)) {
            findCache.save(key, resolveAnnotationEnvValue(clazz.getAnnotation(annotationType)));
        }
        return (A) findCache.get(key);
    }

    public static <A extends Annotation> A findAnnotation(AnnotatedElement element, Class<A> annotationType) {
        if (!element.isAnnotationPresent(annotationType)) {
            return null;
        }
        if (environment == null) {
            return element.getAnnotation(annotationType);
        }
        // The key uses the element object's identity, not the member it describes, so two distinct
        // element objects for the same member get separate entries and are each resolved once.
        String key = String.format(findKeyFormat, System.identityHashCode(element), annotationType.getName());
        if (!findCache.containsKey(key)) {
            findCache.save(key, resolveAnnotationEnvValue(element.getAnnotation(annotationType)));
        }
        return (A) findCache.get(key);
    }

    /**
     * Mutates and returns the same annotation instance, so the cached value and the caller's
     * annotation are one object.
     */
    private static <A extends Annotation> A resolveAnnotationEnvValue(A annotation) {
        final Map<String, Object> values = AnnotationUtils.getAnnotationAttributes(annotation);
        if (values != null) {
            Set<Map.Entry<String, Object>> vs = values.entrySet();
            for (Map.Entry<String, Object> entry : vs) {
                // Putting under keys that already exist only replaces values, so the map's set of
                // keys does not change while it is being iterated.
                values.put(entry.getKey(), parseValue(entry.getValue()));
            }
        }
        changeValues(annotation, values);
        return annotation;
    }

    /**
     * Returns the handler's live member map, so a put on it changes what the annotation's methods
     * return. If the handler class has no such field, or access fails, it returns null.
     */
    public static Map<String, Object> getValues(Annotation annotation) {
        final String key = String.format(handlerKeyFormat, annotation.getClass().getName(), System.identityHashCode(annotation));
        if (!handlerCache.containsKey(key)) {
            // Proxy.getInvocationHandler throws IllegalArgumentException for an object that is not
            // a proxy, and this call sits outside the try.
            handlerCache.save(key, Proxy.getInvocationHandler(annotation));
        }
        InvocationHandler invocationHandler = handlerCache.get(key);
        try {
            Field declaredField = invocationHandler.getClass().getDeclaredField("memberValues");
            declaredField.setAccessible(true);
            return (Map<String, Object>) declaredField.get(invocationHandler);
        } catch (Exception e) {
            return null;
        }
    }

    public static void changeValue(Annotation annotation, String name, Object value) {
        Map<String, Object> values = getValues(annotation);
        // A null map from getValues makes this a silent no-op.
        if (values != null) {
            values.put(name, value);
        }
    }

    public static void changeValues(Annotation annotation, Map<String, Object> attrs) {
        Map<String, Object> values = getValues(annotation);
        if (values != null) {
            values.putAll(attrs);
        }
    }

    private static Object parseValue(Object val) {
        if (environment == null) {
            return val;
        }
        // Only String values that RegexUtils.has accepts are resolved; any other type, including
        // arrays of strings, is returned unchanged.
        if (val != null && val instanceof String && RegexUtils.has(val.toString())) {
            String strVal = val.toString();
            List<String> names = RegexUtils.findPlaceholder(strVal);
            // values[i] answers the i-th name from findPlaceholder, and replacePlaceholder
            // receives them in that same order.
            String[] values = new String[names.size()];
            for (int i = 0; i < values.length; i++) {
                String key = names.get(i);
                // A placeholder name such as "a.b:x" resolves property a.b, falling back to "x",
                // and "a.b:" falls back to "". Names with more than one colon are looked up whole.
                String[] keys = key.split(":", -1);
                if (keys.length == 2) {
                    if (environment.containsProperty(keys[0])) {
                        values[i] = environment.getProperty(keys[0]);
                    } else {
                        values[i] = keys[1];
                    }
                } else {
                    // A name without a colon, such as "a.b", splits into one part and lands here;
                    // it yields null when the property is missing.
                    values[i] = environment.getProperty(key);
                }
            }
            return RegexUtils.replacePlaceholder(strVal, values);
        }
        return val;
    }

    @Override
    public void setEnvironment(Environment environment) {
        SpringAnnotationUtils.environment = environment;
    }

}
