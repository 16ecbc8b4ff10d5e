/*
 * Binds the datalog.datasource properties (url, username, password, driverClassName) into a Lombok
 * bean with getters and setters.
 */
package com.dradefen.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

import lombok.Data;

/**
 * 数据日志库连接配置；username、password、driverClassName 为空时取主数据源的配置
 */
@Data
@ConfigurationProperties(prefix = "datalog.datasource")
public class DataLogDbConfig {

	private String url;

	private String username;

	private String password;

	private String driverClassName;
}
