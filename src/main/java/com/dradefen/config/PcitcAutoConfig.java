/*
 * Registers SpringTools, MybatisTools and DataLogTools as Spring beans, each built with its
 * no-argument constructor; the MybatisTools bean takes its name, mapperManager, from its method.
 */
package com.dradefen.config;

import com.dradefen.utils.DataLogTools;
import com.dradefen.utils.MybatisTools;
import com.dradefen.utils.SpringTools;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 类说明:  自动配置
 *
 */
@Configuration
public class PcitcAutoConfig {
	@Bean
	public SpringTools springTools(){
		return new SpringTools();
	}
	
	@Bean
	public MybatisTools mapperManager(){
		return new MybatisTools();
	}
	
	@Bean
	public DataLogTools dataLogTools() {
		return new DataLogTools();
	}
}
