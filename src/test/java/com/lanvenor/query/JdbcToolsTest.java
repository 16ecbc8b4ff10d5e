/*
 * Calls the static JdbcTools helpers directly, outside any service. The tests cover plain and
 * batch writes, and queries that return one value, a list, a JSON object or a JSON array. They
 * then run the same four result shapes through a database function call. The last test swaps the
 * shared data source in JdbcContextUtils for one that cannot connect and restores it in finally,
 * so later tests get the real source back.
 */
package com.lanvenor.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradefen.jdbc.JdbcContextUtils;
import com.dradefen.jdbc.JdbcTools;
import com.dradefen.jdbc.model.JdbcParam;
import com.dradefen.utils.ListUtils;
import com.lanvenor.BackendApplication;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.context.ActiveProfiles;

/**
 * JdbcTools called directly on the started application's data source, over the q_person rows and
 * the q_people_older function of test-tables.sql.
 */
@SpringBootTest(classes = BackendApplication.class)
@ActiveProfiles("test")
class JdbcToolsTest {

    static List<JdbcParam> age(int age) {
        // One INTEGER parameter binds the age to the single placeholder of the query or the
        // function.
        return ListUtils.ofArray(JdbcParam.of(Types.INTEGER, Integer.class, age));
    }

    @Test
    void executeAndExecuteBatchWriteRows() {
        List<List<JdbcParam>> batch = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            batch.add(Arrays.asList(JdbcParam.of(Types.INTEGER, Integer.class, i), JdbcParam.ofString("row " + i)));
        }
        assertEquals(5, JdbcTools.executeBatch("insert into q_scratch (id, label) values (?, ?)", 2, batch));
        assertEquals(2, JdbcTools.execute("update q_scratch set label = ? where id <= ?",
                Arrays.asList(JdbcParam.ofString("low"), JdbcParam.of(Types.INTEGER, Integer.class, 2))));
        // Deleting everything leaves q_scratch empty for the next run, and the count of 5 confirms
        // the batch inserted every row.
        assertEquals(5, JdbcTools.execute("delete from q_scratch"));
    }

    @Test
    void queriesReadTheFirstValueTheFirstRowOrAllRows() {
        String sql = "select person_name, age from q_person where age >= ? order by age, id";
        // With age 30 and ordering by age then id, Ann at 30 comes before Cid at 41; the first
        // column of the first row is returned, and an age no one reaches gives null.
        assertEquals("Ann", JdbcTools.queryPrimitive(sql, String.class, age(30)));
        assertNull(JdbcTools.queryPrimitive(sql, String.class, age(99)));
        assertEquals(Arrays.asList("Ann", "Cid"), JdbcTools.queryListPrimitive(sql, String.class, age(30)));
        JSONObject first = JdbcTools.queryObj(sql, age(30));
        assertEquals(30, first.getIntValue("age"));
        JSONArray rows = JdbcTools.queryArray(sql, age(26));
        assertEquals(2, rows.size());
        // Column names come back camel-cased, so person_name is read as personName.
        assertEquals("Cid", rows.getJSONObject(1).getString("personName"));
    }

    @Test
    void callsRunADatabaseFunction() {
        String call = "{call q_people_older(?)}";
        assertEquals("Ann", JdbcTools.callPrimitive(call, String.class, age(30)));
        // With age 0 every person qualifies, and the list keeps the order in which the function
        // yields its rows.
        assertEquals(Arrays.asList("Bob", "Dee", "Ann", "Cid"), JdbcTools.callListPrimitive(call, String.class, age(0)));
        // Only Cid is older than 31, so the first row is his, with pAge 41.
        assertEquals(41, JdbcTools.callObj(call, age(31)).getIntValue("pAge"));
        JSONArray rows = JdbcTools.callArray(call, age(30));
        assertEquals(2, rows.size());
        assertEquals("Cid", rows.getJSONObject(1).getString("pName"));
    }

    @Test
    void aConnectionThatCannotBeHadGivesItsOwnError() {
        DataSource source = JdbcContextUtils.getSource();
        // setSource is called on a throwaway instance, yet it changes what the static getSource
        // returns for every caller.
        new JdbcContextUtils().setSource(new DriverManagerDataSource("jdbc:postgresql://localhost:5432/no_such_database", "postgres", ""));
        try {
            assertThrows(CannotGetJdbcConnectionException.class, () -> JdbcTools.execute("delete from q_scratch"));
        } finally {
            new JdbcContextUtils().setSource(source);
        }
    }
}
