/*
 * Gives static access to the Spring ApplicationContext and Environment, which are stored when
 * Spring calls the two Aware setters on an instance. It also offers a startup helper that runs an
 * application and prints a banner. logStarter runs the application and times it, then builds a map
 * of placeholders for the name, profile, seconds taken and local URL. printBanner substitutes
 * those placeholders into each line of t-banner.txt. The bean and property getters dereference the
 * static fields, so they throw NullPointerException if called before Spring has set them.
 */
package com.dradefen.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;

public class SpringTools implements ApplicationContextAware, EnvironmentAware {
	public static final String CONFIG_KEY_APPLICATION = "spring.application.name";
	public static final String CONFIG_KEY_PROFILE = "spring.profiles.active";
	public static final String CONFIG_PROD_VALUE = "prod";
	private static ApplicationContext context;
	private static Environment environment;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		SpringTools.context = context;
	}

	@Override
	public void setEnvironment(Environment environment) {
		SpringTools.environment = environment;
	}

	public static ConfigurableApplicationContext logStarter(Class<?> appClass, String[] args) {
		long start = System.currentTimeMillis();
		SpringApplicationBuilder builder = new SpringApplicationBuilder(appClass);
		return logStarter(start, builder.headless(false).run(args));
	}

	public static ConfigurableApplicationContext logStarter(long start, ConfigurableApplicationContext context) {
		ConfigurableEnvironment env = context.getEnvironment();
		// With int.class the result is a boxed Integer, which is null when server.port is unset;
		// the next line defaults it to 8080.
		Integer portValue = env.getProperty("server.port", int.class);
		final int port = portValue == null ? 8080 : portValue;
		final String profile = env.getProperty(CONFIG_KEY_PROFILE, "dev");
		Map<String, String> values = new HashMap<>();
		ServerProperties server = context.getBean(ServerProperties.class);
		final String path = getContextPath(server.getServlet().getContextPath());
		final String portPath = port == 80 ? "" : (":" + port);
		values.put("${serverName}", env.getProperty(CONFIG_KEY_APPLICATION, ""));
		values.put("${profiles}", profile);
		// Integer division truncates, so a start that took 1900 ms prints 1.
		values.put("${time}", String.valueOf((System.currentTimeMillis() - start) / 1000));
		values.put("${url}", "http://localhost" + portPath + path);
		printBanner(values);
		return context;
	}

	private static void printBanner(Map<String, String> values) {
		ScanFile.scan("t-banner.txt", new ScanFileFilter() {
			// 只处理扫描到的第一个文件，避免重复打印
			private boolean ready = false;

			@Override
			public void accept(InputStream in) {
				if (!ready) {
					ready = true;
					BufferedReader reader = null;
					try {
						reader = new BufferedReader(new InputStreamReader(in));
						String line = null;
						while ((line = reader.readLine()) != null) {
							// Every occurrence of each key in the line is replaced; the keys share
							// no text, so the iteration order of the HashMap does not matter.
							for (String key : values.keySet()) {
								line = line.replace(key, values.get(key));
							}
							System.out.println(line);
						}
					} catch (Exception e) {
					} finally {
						IoUtils.closeQuietly(reader);
					}
				}
			}
		});
	}

	/**
	 * 获取本地ip
	 */
	public static String getLocalIp() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			throw new RuntimeException("获取本地ip异常", e);
		}
	}

	/**
	 * Adds a leading slash and strips one trailing slash: "api/" becomes "/api", and "/" becomes
	 * "". Null or empty input gives "".
	 */
	private static String getContextPath(String path) {
		if (!org.apache.commons.lang3.StringUtils.isEmpty(path)) {
			if (!path.startsWith("/")) {
				path = "/" + path;
			}
			if (path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			return path;
		}
		return "";
	}

	/**
	 * 通过class获取Bean
	 * 
	 * @param clazz
	 * @return
	 */
	public static <T> T getBean(Class<T> clazz) {
		return context.getBean(clazz);
	}

	/**
	 * 通过name获取 Bean
	 * 
	 * @param name
	 * @return
	 */
	public static <T> T getBean(String name) {
		// Checking first makes an unknown name return null instead of letting getBean throw.
		if (context.containsBean(name)) {
			return (T) context.getBean(name);
		}
		return null;
	}

	public static <T> Map<String, T> getBeansOfType(Class<T> clazz) {
		return context.getBeansOfType(clazz);
	}

	public static <T> List<T> getBeans(Class<T> clazz) {
		return getBeans(clazz, false);
	}

	public static <T> List<T> getBeans(Class<T> clazz, boolean sort) {
		List<T> beans = CollectionUtils.newArrayList();
		Map<String, T> maps = getBeansOfType(clazz);
		if (maps != null && !maps.isEmpty()) {
			beans = new ArrayList<>(maps.values());
			if (sort) {
				AnnotationAwareOrderComparator.sort(beans);
			}
		}
		return beans;
	}

	/**
	 * 获取spring配置项
	 * 
	 * @param key
	 * @param targetType
	 * @param defaultValue
	 * @return
	 */
	public static <T> T getProperty(String key, Class<T> targetType, T defaultValue) {
		return environment.getProperty(key, targetType, defaultValue);
	}

	public static <T> T getProperty(String key, Class<T> targetType) {
		return environment.getProperty(key, targetType);
	}

	public static String getProperty(String key) {
		return environment.getProperty(key);
	}

}
