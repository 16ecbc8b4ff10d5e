/*
 * Callback for each stream ScanFile finds; ScanFile closes the stream afterwards.
 */
package com.dradefen.utils;

import java.io.InputStream;

/**
 * ScanFile 找到的每个文件
 */
public interface ScanFileFilter {

	void accept(InputStream in);
}
