/*
 * Runs stored queries by id through QueryService. test.people is run with criteria groups, data
 * equalities, orders and paging, test.params with positional typed parameters, and test.call for
 * stored text that is a call. The helpers build criteria and groups, wrap them in a test.people
 * query ordered by id ascending, and reduce each result to person names, so each expectation is a
 * list of names in id order.
 */
package com.lanvenor.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.dradefen.jdbc.model.Criteria;
import com.dradefen.jdbc.model.Criteria.DataType;
import com.dradefen.jdbc.model.Criteria.Type;
import com.dradefen.jdbc.model.CriteriaGroup;
import com.dradefen.jdbc.model.Link;
import com.dradefen.jdbc.model.ParamItem;
import com.dradefen.jdbc.model.ParamQueryBo;
import com.dradefen.jdbc.model.QueryOrder;
import com.dradefen.jdbc.model.QueryOrder.QueryOrderType;
import com.dradefen.jdbc.model.QueryParameter;
import com.lanvenor.BackendApplication;
import com.lanvenor.module.datalog.service.QueryService;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

/**
 * Stored queries over the q_person rows of test-tables.sql: Ann 30, Bob 25 (no nick), Cid 41,
 * Dee 25.
 */
@SpringBootTest(classes = BackendApplication.class)
@ActiveProfiles("test")
class QueryServiceTest {

    @Autowired
    QueryService service;

    static Criteria criteria(String field, Type type, DataType dataType, Object val) {
        return new Criteria().setField(field).setType(type).setDataType(dataType).setVal(val);
    }

    static CriteriaGroup group(Criteria... criterias) {
        CriteriaGroup group = new CriteriaGroup();
        for (Criteria criteria : criterias) {
            group.add(criteria);
        }
        return group;
    }

    /**
     * Every query built here orders by id ascending, which fixes the order Ann, Bob, Cid, Dee in
     * the expected lists.
     */
    static QueryParameter people(CriteriaGroup... groups) {
        return new QueryParameter().setQueryId("test.people").setCriterias(Arrays.asList(groups))
                .setOrders(Arrays.asList(new QueryOrder().setField("id").setType(QueryOrderType.ASC)));
    }

    static QueryParameter people(Criteria criteria) {
        return people(group(criteria));
    }

    List<String> names(QueryParameter parameter) {
        List<String> names = new ArrayList<>();
        // Each row comes back as a JSONObject with camel-cased keys, so the name is read as
        // personName.
        for (Object row : service.queryList(parameter)) {
            names.add(((JSONObject) row).getString("personName"));
        }
        return names;
    }

    @Test
    void queryListRunsTheStoredSqlWithCriteriaAndOrders() {
        // Age 25 selects Bob and Dee; Bob's score is null, which PostgreSQL sorts first in
        // descending order, so he comes before Dee.
        JSONArray rows = service.queryList(new QueryParameter().setQueryId("test.people")
                .setCriterias(Arrays.asList(group(criteria("age", Type.EQ, DataType.INTEGER, 25))))
                .setOrders(Arrays.asList(new QueryOrder().setField("score").setType(QueryOrderType.DESC))));

        assertEquals(2, rows.size());
        assertEquals("Bob", rows.getJSONObject(0).getString("personName"));
        JSONObject dee = rows.getJSONObject(1);
        assertEquals("Dee", dee.getString("personName"));
        // BigDecimal equals compares scale too, so the value must come back as 60.0, not 60.
        assertEquals(new BigDecimal("60.0"), dee.getBigDecimal("score"));
    }

    @Test
    void eachCriteriaTypeSelectsItsRows() {
        // With ages Ann 30, Bob 25, Cid 41 and Dee 25 and a pivot of 30, GT keeps Cid, EQ_GT adds
        // Ann, LT keeps the two 25s and EQ_LT adds Ann to them.
        assertEquals(Arrays.asList("Cid"), names(people(criteria("age", Type.GT, DataType.INTEGER, 30))));
        assertEquals(Arrays.asList("Ann", "Cid"), names(people(criteria("age", Type.EQ_GT, DataType.INTEGER, 30))));
        assertEquals(Arrays.asList("Bob", "Dee"), names(people(criteria("age", Type.LT, DataType.INTEGER, 30))));
        assertEquals(Arrays.asList("Ann", "Bob", "Dee"), names(people(criteria("age", Type.EQ_LT, DataType.INTEGER, 30))));
        assertEquals(Arrays.asList("Ann"), names(people(criteria("personName", Type.LIKE, DataType.STRING, "A%"))));
        assertEquals(Arrays.asList("Bob"), names(people(criteria("score", Type.NULL, DataType.DOUBLE, null))));
        assertEquals(Arrays.asList("Bob"), names(people(criteria("nick", Type.EQ, DataType.STRING, ""))), "a NULL string column matches ''");
        // setNot inverts the NULL test, giving every person who has a score.
        assertEquals(Arrays.asList("Ann", "Cid", "Dee"), names(people(criteria("score", Type.NULL, DataType.DOUBLE, null).setNot(true))));
        // BETWEEN takes its upper bound from secondVal; Cid alone was born outside 1990 to 2000.
        assertEquals(Arrays.asList("Ann", "Bob", "Dee"), names(people(criteria("born", Type.BETWEEN, DataType.DATE,
                Timestamp.valueOf("1990-01-01 00:00:00")).setSecondVal(Timestamp.valueOf("2000-01-01 00:00:00")))));
        // IN reads its values from listVal while val stays null, so 25 and 41 pick both
        // 25-year-olds and Cid.
        assertEquals(Arrays.asList("Bob", "Cid", "Dee"), names(people(criteria("age", Type.IN, DataType.INTEGER, null)
                .setListVal(Arrays.asList(25, 41)))));
        // The DOUBLE value is given as the string "60" and still matches Dee's 60.0, so the value
        // is converted by its data type.
        assertEquals(Arrays.asList("Dee"), names(people(criteria("score", Type.EQ, DataType.DOUBLE, "60"))));
    }

    @Test
    void criteriaAndGroupsJoinByTheirLinksAndDataAddsEqualities() {
        // The second criteria is linked with OR, which makes the group age 30 or 41.
        CriteriaGroup annOrCid = group(criteria("age", Type.EQ, DataType.INTEGER, 30),
                criteria("age", Type.EQ, DataType.INTEGER, 41).setLink(Link.OR));
        assertEquals(Arrays.asList("Ann", "Cid"), names(people(annOrCid)));

        CriteriaGroup young = group(criteria("age", Type.LT, DataType.INTEGER, 26));
        CriteriaGroup notAnn = group(criteria("personName", Type.EQ, DataType.STRING, "Ann").setNot(true));
        // A group given no link joins the one before it with AND: (30 or 41) and over 30 leaves
        // Cid.
        assertEquals(Arrays.asList("Cid"), names(people(annOrCid, group(criteria("age", Type.GT, DataType.INTEGER, 30)))));
        // With OR at group level, (30 or 41) or under 26 covers everyone.
        assertEquals(Arrays.asList("Ann", "Bob", "Cid", "Dee"), names(people(annOrCid, young.setLink(Link.OR))));
        assertEquals(Arrays.asList("Cid"), names(people(annOrCid, notAnn)));

        // Each data entry adds an equality, age = 25 and nick = 'dee', which only Dee meets; the
        // nested JSON object under ignored adds no condition.
        JSONObject data = new JSONObject();
        data.put("age", 25);
        data.put("nick", "dee");
        data.put("ignored", new JSONObject());
        assertEquals(Arrays.asList("Dee"), names(people().setData(data)));
    }

    @Test
    void ordersAreAppliedInTurnAndNoneIsSkipped() {
        // NONE skips nick, so rows sort by age ascending and then by personName descending: Dee
        // before Bob at 25, then Ann, then Cid.
        QueryParameter parameter = new QueryParameter().setQueryId("test.people").setOrders(Arrays.asList(
                new QueryOrder().setField("nick").setType(QueryOrderType.NONE),
                new QueryOrder().setField("age").setType(QueryOrderType.ASC),
                new QueryOrder().setField("personName").setType(QueryOrderType.DESC)));
        assertEquals(Arrays.asList("Dee", "Bob", "Ann", "Cid"), names(parameter));
    }

    @Test
    void badCriteriaThrowTheirMessages() {
        // A field name containing a semicolon is refused with the field-name message, and the
        // order field below triggers the same one.
        RuntimeException field = assertThrows(RuntimeException.class,
                () -> service.queryList(people(criteria("age;drop", Type.EQ, DataType.INTEGER, 1))));
        assertTrue(field.getMessage().contains("字段名不合法"), field.getMessage());
        // An empty IN list and a BETWEEN with no secondVal each throw their own message.
        RuntimeException in = assertThrows(RuntimeException.class,
                () -> service.queryList(people(criteria("age", Type.IN, DataType.INTEGER, null).setListVal(new ArrayList<>()))));
        assertTrue(in.getMessage().contains("IN 值不能为空"), in.getMessage());
        RuntimeException between = assertThrows(RuntimeException.class,
                () -> service.queryList(people(criteria("age", Type.BETWEEN, DataType.INTEGER, 1))));
        assertTrue(between.getMessage().contains("BETWEEN 值不能为空"), between.getMessage());
        RuntimeException order = assertThrows(RuntimeException.class, () -> service.queryList(new QueryParameter()
                .setQueryId("test.people").setOrders(Arrays.asList(new QueryOrder().setField("1 desc--").setType(QueryOrderType.ASC)))));
        assertTrue(order.getMessage().contains("字段名不合法"), order.getMessage());
    }

    @Test
    void queryPageGivesTheTotalAndTheAskedPage() {
        // Index counts from 1: page 2 of size 2 holds the third and fourth people by id, while the
        // total counts all 4.
        IPage<JSONObject> page = service.queryPage(people().setIndex(2).setSize(2));
        assertEquals(4, page.getTotal());
        assertEquals(Arrays.asList("Cid", "Dee"), Arrays.asList(page.getRecords().get(0).getString("personName"),
                page.getRecords().get(1).getString("personName")));

        // The total counts every matching row, 2, even though the page of size 1 holds only Bob.
        IPage<JSONObject> young = service.queryPage(people(group(criteria("age", Type.EQ, DataType.INTEGER, 25))).setIndex(1).setSize(1));
        assertEquals(2, young.getTotal());
        assertEquals(1, young.getRecords().size());
        assertEquals("Bob", young.getRecords().get(0).getString("personName"));
    }

    static ParamItem item(DataType type, Object val) {
        ParamItem item = new ParamItem();
        item.setDataType(type);
        item.setVal(val);
        return item;
    }

    @Test
    void queryParamsListBindsTheItemsInOrder() {
        // The first DATE item is epoch milliseconds written as a string and the second is a
        // formatted timestamp; DATE accepts both forms.
        long from = Timestamp.valueOf("1990-01-01 00:00:00").getTime();
        // The items bind to the stored SQL's placeholders by position, so their order must match
        // test.params.
        JSONArray rows = service.queryParamsList(new ParamQueryBo().setQueryId("test.params").setParams(Arrays.asList(
                item(DataType.DATE, String.valueOf(from)),
                item(DataType.DATE, "1999-06-01 00:00:00"),
                item(DataType.INTEGER, "25"),
                item(DataType.DOUBLE, "50.5"),
                item(DataType.STRING, "Ann"))));
        assertEquals(1, rows.size());
        assertEquals("Dee", rows.getJSONObject(0).getString("personName"));
    }

    @Test
    void storedTextWithACallRunsAsItIs() {
        // Here the integer 30 is passed as a number, not a string, and the call returns one row
        // whose total is 2.
        JSONArray rows = service.queryParamsList(new ParamQueryBo().setQueryId("test.call")
                .setParams(Arrays.asList(item(DataType.INTEGER, 30))));
        assertEquals(1, rows.size());
        assertEquals(2, rows.getJSONObject(0).getIntValue("total"));
    }
}
