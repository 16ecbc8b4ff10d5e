/*
 * Helper that closes a stream quietly.
 */
package com.dradefen.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO 工具
 */
public class IoUtils {

	/**
	 * 关闭并忽略异常
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				// Only IOException is swallowed; a runtime exception from close still propagates.
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	private IoUtils() {}
}
