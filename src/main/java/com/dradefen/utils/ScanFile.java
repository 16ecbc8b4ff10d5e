/*
 * Hands every classpath resource with a given name to a callback, one stream at a time.
 */
package com.dradefen.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

/**
 * 在 classpath 中查找同名的资源文件
 */
public class ScanFile {

	/**
	 * 依次把每个名为 name 的资源交给 filter，读完后关闭
	 */
	public static void scan(String name, ScanFileFilter filter) {
		try {
			// getResources returns every match, such as one per jar, not just the first.
			Enumeration<URL> urls = ClassUtils.getDefaultClassLoader().getResources(name);
			while (urls.hasMoreElements()) {
				InputStream in = urls.nextElement().openStream();
				try {
					filter.accept(in);
				} finally {
					// The stream is closed even when the callback throws; that exception then
					// propagates.
					IoUtils.closeQuietly(in);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("扫描文件【" + name + "】异常", e);
		}
	}

	private ScanFile() {}
}
