/*
 * Spring Boot entry class that scans both base packages and names beans with UniqueNameGenerator;
 * main passes the class and the arguments to SpringTools.logStarter.
 */
package com.lanvenor;

import com.dradefen.config.UniqueNameGenerator;
import com.dradefen.utils.SpringTools;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类
 */
@SpringBootApplication(scanBasePackages = {"com.dradefen", "com.lanvenor"}, nameGenerator = UniqueNameGenerator.class)
public class BackendApplication {

    public static void main(String[] args) {
        SpringTools.logStarter(BackendApplication.class, args);
    }
}
