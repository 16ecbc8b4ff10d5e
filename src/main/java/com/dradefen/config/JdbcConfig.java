/*
 * Builds the JdbcContextUtils bean around a connection pool for the data-log database. The URL
 * comes from DataLogDbConfig, and credentials and driver come from there or from the master
 * datasource properties.
 */
package com.dradefen.config;

import com.alibaba.druid.pool.DruidDataSource;
import com.dradefen.jdbc.JdbcContextUtils;
import com.dradefen.utils.StringUtils;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JdbcConfig {
	
	
	@Value("${spring.datasource.dynamic.datasource.master.username:itc_dne}")
	private String globalUsername;
	
	@Value("${spring.datasource.dynamic.datasource.master.password:PASSWORD_PLACEHOLDER}")
	private String globalPassword;
	
	@Value("${spring.datasource.dynamic.datasource.master.driver-class-name:com.kingbase8.Driver}")
	private String globalDriver;
	

	@Bean
	public JdbcContextUtils jdbcContextUtils() throws SQLException {
		JdbcContextUtils contextUtils=new JdbcContextUtils();
		contextUtils.setLogSource(logDataSource());
		
		return contextUtils;
	}
	
	@Bean
	public DataLogDbConfig logDataDbConfig(){
		return new DataLogDbConfig();
	}

	public DataSource logDataSource() throws SQLException {
		
		DruidDataSource dataSource = new DruidDataSource();
		
		// Inside a @Configuration class this call goes through the Spring proxy, so it returns the
		// container's DataLogDbConfig bean rather than a new instance.
		DataLogDbConfig dbConfig=logDataDbConfig();
		
		dataSource.setUrl(dbConfig.getUrl());
		// Username, password and driver each go through StringUtils.opt with the log config value
		// and the matching master datasource property.
		dataSource.setUsername(StringUtils.opt(dbConfig.getUsername(), globalUsername));
		dataSource.setPassword(StringUtils.opt(dbConfig.getPassword(), globalPassword));
		dataSource.setDriverClassName(StringUtils.opt(dbConfig.getDriverClassName(), globalDriver));

		//configuration
		dataSource.setInitialSize(5);
		// With the initial size of 5 just above, the pool keeps at least 3 idle connections and at
		// most 20 active ones, and a borrower waits up to 20000 ms, that is 20 s.
		dataSource.setMinIdle(3);
		dataSource.setMaxActive(20);
		dataSource.setMaxWait(20000);
		// Eviction runs every 45 s, and a connection idle for 300000 × 4 = 1,200,000 ms (20
		// minutes) may be evicted; idle connections are checked with SELECT 1.
		dataSource.setTimeBetweenEvictionRunsMillis(45 * 1000);
		dataSource.setMinEvictableIdleTimeMillis(300000 * 4);
		dataSource.setValidationQuery("SELECT 1");
		dataSource.setTestWhileIdle(true);

		return dataSource;
	}
}
