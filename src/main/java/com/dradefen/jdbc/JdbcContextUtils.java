package com.dradefen.jdbc;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Holds the data sources and the JdbcTemplate that every JdbcContext uses. JdbcConfig creates the
 * bean and hands it the log data source; the container injects the main data source and the
 * template.
 */
public class JdbcContextUtils {

	private static DataSource source;

	private static DataSource logSource;

	private static JdbcTemplate jdbc;

	@Autowired
	public void setSource(DataSource source) {
		JdbcContextUtils.source = source;
	}

	public void setLogSource(DataSource logSource) {
		JdbcContextUtils.logSource = logSource;
	}

	@Autowired
	public void setJdbc(JdbcTemplate jdbc) {
		JdbcContextUtils.jdbc = jdbc;
	}

	public static DataSource getSource() {
		return source;
	}

	public static DataSource getLogSource() {
		return logSource;
	}

	public static JdbcTemplate getJdbc() {
		return jdbc;
	}

	/**
	 * 字段名转换为列名
	 */
	public static String fieldToColumn(String field) {
		return QueryParameterUtils.convertHump(field);
	}
}
