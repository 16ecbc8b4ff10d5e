/*
 * Starts the application with the test profile and checks, in one test, that the static JDBC
 * holders share the context's beans, that a separate log data source exists and that the
 * lng_sql_rpt table is present. It also checks what the startup banner prints, reading it from
 * console output captured by the JUnit extension.
 */
package com.lanvenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradefen.jdbc.JdbcContextUtils;
import com.dradefen.utils.DataLogTools;
import com.dradefen.utils.SpringTools;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest(classes = BackendApplication.class)
@ActiveProfiles("test")
@ExtendWith(OutputCaptureExtension.class)
class BackendApplicationTest {

    @Autowired
    ConfigurableApplicationContext context;

    @Test
    void theApplicationComesUpWithItsOwnBeansJoined(CapturedOutput output) {
        // The static getters must return the very same instances the context holds, so code
        // outside Spring works on the same data source and template.
        assertSame(context.getBean(DataSource.class), JdbcContextUtils.getSource());
        assertSame(context.getBean(JdbcTemplate.class), JdbcContextUtils.getJdbc());
        assertNotNull(JdbcContextUtils.getLogSource());
        assertNotSame(JdbcContextUtils.getSource(), JdbcContextUtils.getLogSource());
        assertEquals(2, SpringTools.getBeans(DataLogTools.class).size(), "the scanned and the configured DataLogTools live side by side");
        // The lookup goes through information_schema, so a count of 1 means the table exists in
        // the test database under exactly this lower-case name.
        assertEquals(1, context.getBean(JdbcTemplate.class).queryForObject(
                "select count(*) from information_schema.tables where table_name = 'lng_sql_rpt'", Integer.class));

        // Passing the current time as the start keeps the elapsed time under one second, so the
        // banner reads 0 s.
        SpringTools.logStarter(System.currentTimeMillis(), context);
        assertTrue(output.getOut().contains("back-end started in 0 s"), output.getOut());
        assertTrue(output.getOut().contains("url:      http://localhost:8080"), output.getOut());
    }
}
