/*
 * Starts the whole application under the test profile. It checks that
 * SpringAnnotationUtils.findAnnotation fills ${key:default} placeholders in annotation strings
 * from the environment. It also checks that SpringTools finds beans and typed properties.
 */
package com.dradefen.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradefen.annotations.datalog.LogField;
import com.dradefen.annotations.datalog.LogTable;
import com.lanvenor.BackendApplication;
import com.lanvenor.module.datalog.service.QueryService;
import com.lanvenor.module.datalog.service.impl.QueryServiceImpl;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

/**
 * SpringAnnotationUtils and SpringTools on the started application's environment and beans.
 */
@SpringBootTest(classes = BackendApplication.class)
@ActiveProfiles("test")
class SpringHelpersTest {

    /**
     * Two placeholders in one value: the first resolves from the application name, and the second
     * key is absent, so it falls back to the text after the colon.
     */
    @LogTable(name = "${spring.application.name}/${no.such.key:fallback}", source = Object.class)
    static class Named {
        /**
         * The test profile defines this key; index has no placeholder and must come through as 2.
         */
        @LogField(name = "${datalog.test.order-name}", index = 2)
        String field;

        /**
         * Without a default, an unknown key is left as literal text rather than failing.
         */
        @LogField(name = "${no.such.key}")
        String unresolved;
    }

    @Test
    void findAnnotationResolvesPlaceholdersFromTheEnvironment() throws NoSuchFieldException {
        assertEquals("back-end/fallback", SpringAnnotationUtils.findAnnotation(Named.class, LogTable.class).name());
        assertEquals(Object.class, SpringAnnotationUtils.findAnnotation(Named.class, LogTable.class).source());
        LogField field = SpringAnnotationUtils.findAnnotation(Named.class.getDeclaredField("field"), LogField.class);
        assertEquals("测试订单", field.name());
        assertEquals(2, field.index());
        assertEquals("${no.such.key}", SpringAnnotationUtils.findAnnotation(Named.class.getDeclaredField("unresolved"), LogField.class).name());
        // LogField is on fields only, so looking for it on the class yields null.
        assertNull(SpringAnnotationUtils.findAnnotation(Named.class, LogField.class));
    }

    @Test
    void springToolsFindsBeansAndSettings() {
        assertTrue(SpringTools.getBean(QueryService.class) instanceof QueryServiceImpl);
        assertTrue(SpringTools.getBean("mapperManager") instanceof MybatisTools);
        // An unknown bean name yields null instead of an exception.
        assertNull(SpringTools.getBean("noSuchBean"));
        assertEquals(1, SpringTools.getBeans(QueryService.class, true).size());
        assertEquals("back-end", SpringTools.getProperty("spring.application.name"));
        // The second argument sets the result type, and the third is returned when the key is
        // missing.
        assertEquals(8080, SpringTools.getProperty("server.port", Integer.class));
        assertEquals("d", SpringTools.getProperty("no.such.key", String.class, "d"));
    }
}
