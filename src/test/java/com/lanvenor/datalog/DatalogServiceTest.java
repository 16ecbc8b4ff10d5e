/*
 * Exercises the change-logged insert, update and delete of an order DTO together with its item and
 * note joins. It checks both the business tables and the datalog_t_order log rows through a plain
 * JdbcTemplate. Before each test, user headers are put on the current mock request, and they show
 * up as the operator in the logs. The helpers build an order, count business rows and fetch every
 * log row of one flow, with the parent whose pid is '#' first and its child logs after it.
 */
package com.lanvenor.datalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradefen.exceptions.OrmException;
import com.dradefen.utils.DataLogTools;
import com.lanvenor.BackendApplication;
import com.lanvenor.common.CommonEnhancedService;
import com.lanvenor.datalog.Order.ItemDto;
import com.lanvenor.datalog.Order.NoteDto;
import com.lanvenor.datalog.Order.OrderDto;
import com.lanvenor.module.datalog.entity.DataChangeLog;
import com.lanvenor.module.datalog.entity.json.FieldChange;
import com.lanvenor.module.datalog.service.DatalogService;
import com.lanvenor.module.datalog.vo.OperationType;

import java.math.BigDecimal;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The data change log operations, called on the started application's beans within a request
 * that names a signed-in user.
 */
@SpringBootTest(classes = BackendApplication.class)
@ActiveProfiles("test")
class DatalogServiceTest {

    @Autowired
    DatalogService service;

    @Autowired
    CommonEnhancedService common;

    @Autowired
    JdbcTemplate jdbc;

    @BeforeEach
    void signIn() {
        // Spring's test support binds a mock request to the thread, so both casts hold; these
        // headers become the operator_id 7 and operator_name checked in the insert test.
        MockHttpServletRequest request = (MockHttpServletRequest) ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        request.addHeader("userId", "7");
        request.addHeader("userName", "tester");
    }

    /**
     * Builds an unsaved order with amount 12.50, delivery at 09:30, one item of quantity 1 per
     * given name and a note whose text names the code; given no names, the items list is empty
     * rather than null.
     */
    static OrderDto order(String code, String... itemNames) {
        OrderDto order = new OrderDto();
        order.setCode(code);
        order.setAmount(new BigDecimal("12.50"));
        order.setDeliverAt(LocalTime.of(9, 30));
        List<ItemDto> items = new ArrayList<>();
        for (String name : itemNames) {
            ItemDto item = new ItemDto();
            item.setName(name);
            item.setQty(1);
            items.add(item);
        }
        order.setItems(items);
        NoteDto note = new NoteDto();
        note.setText("note of " + code);
        order.setNote(note);
        return order;
    }

    /** Live rows of a business table that belong to the order. */
    int rows(String table, String column, long id) {
        // A count of 0 after a delete means every row of that table for the order is gone.
        return jdbc.queryForObject("select count(*) from " + table + " where " + column + " = ?", Integer.class, id);
    }

    /** Every log row of the flow that wrote the order's log of the given type. */
    List<Map<String, Object>> flow(long orderId, OperationType type) {
        // Precondition: the order has exactly one log row of that type, since the inner select
        // must yield a single flow_id; ordering by pid puts the '#' parent at index 0.
        return jdbc.queryForList("select * from datalog_t_order where flow_id = (select flow_id from datalog_t_order"
                + " where entity_id = ? and operation_type = ?) order by pid", orderId, type.name());
    }

    static Map<String, FieldChange> changes(DataChangeLog log) {
        // toMap throws on a duplicate key, so each log is expected to list a field only once.
        return log.getFieldChanges().stream().collect(Collectors.toMap(FieldChange::getField, c -> c));
    }

    @Test
    void insertStoresTheRowAndItsJoinsWithOneLogPerRow() {
        // insert returns the DTO with its generated id filled in, and every count below depends on
        // that id.
        OrderDto order = service.insert(order("A1", "pen", "ink"));

        long id = order.getId();
        assertEquals(1, rows("t_order", "id", id));
        assertEquals(2, rows("t_order_item", "order_id", id));
        assertEquals(1, rows("t_order_note", "order_id", id));

        List<Map<String, Object>> logs = flow(id, OperationType.INSERT);
        // One parent log for the order plus one child for each of the two items and the note gives
        // 4.
        assertEquals(4, logs.size());
        Map<String, Object> parent = logs.get(0);
        assertEquals("#", parent.get("pid"));
        assertEquals(id, parent.get("entity_id"));
        assertEquals(7L, parent.get("operator_id"));
        assertEquals("tester", parent.get("operator_name"));
        for (Map<String, Object> child : logs.subList(1, 4)) {
            assertEquals(parent.get("id"), child.get("pid"));
            assertEquals("INSERT", child.get("operation_type"));
        }
        // The order of the three children is not relied on, so their JSON is joined and searched
        // as one string.
        String items = logs.subList(1, 4).stream().map(l -> (String) l.get("field_changes")).collect(Collectors.joining());
        assertTrue(items.contains("\"newValue\":\"pen\"") && items.contains("\"newValue\":\"ink\"") && items.contains("note of A1"), items);
    }

    @Test
    void findByEntityIdGivesTheLogsNewestFirstWithTheirChanges() {
        OrderDto order = service.insert(order("B1"));
        order.setCode("B2");
        service.updateById(order);

        List<DataChangeLog> logs = service.findByEntityId(OrderDto.class, order.getId());
        // The B2 update is written after the insert, so newest first puts UPDATE at index 0 and
        // INSERT at index 1.
        assertEquals(Arrays.asList(OperationType.UPDATE, OperationType.INSERT),
                logs.stream().map(DataChangeLog::getOperationType).collect(Collectors.toList()));
        Map<String, FieldChange> inserted = changes(logs.get(1));
        // The expected name differs from the default after the colon in OrderDto's placeholder, so
        // it must come from the property set by the test profile.
        assertEquals("测试订单", logs.get(1).getBusName());
        // Values are logged as text: the BigDecimal keeps its scale as 12.50, and LocalTime 9:30
        // is written with seconds as 09:30:00.
        assertEquals("12.50", inserted.get("amount").getNewValue());
        assertEquals("09:30:00", inserted.get("deliverAt").getNewValue());
    }

    @Test
    void updateLogsOnlyTheChangedFieldsOfTheRowAndItsJoins() {
        OrderDto order = service.insert(order("C1", "pen", "ink"));
        order.setCode("C2");
        order.getItems().get(0).setQty(5);
        order.getNote().setText("changed");

        assertTrue(service.updateById(order));

        long id = order.getId();
        assertEquals("C2", jdbc.queryForObject("select code from t_order where id = ?", String.class, id));
        assertEquals(5, jdbc.queryForObject("select qty from t_order_item where id = ?", Integer.class, order.getItems().get(0).getId()));
        assertEquals("changed", jdbc.queryForObject("select text from t_order_note where order_id = ?", String.class, id));

        // Index 0 is the newest log, the update; only code changed on the order row itself, so it
        // carries one change, from C1 to C2.
        DataChangeLog update = service.findByEntityId(OrderDto.class, id).get(0);
        FieldChange code = update.getFieldChanges().get(0);
        assertEquals(1, update.getFieldChanges().size());
        assertEquals(Arrays.asList("code", "C1", "C2"), Arrays.asList(code.getField(), code.getOldValue(), code.getNewValue()));

        List<Map<String, Object>> logs = flow(id, OperationType.UPDATE);
        assertEquals(4, logs.size());
        // Each change list is a JSON array, and sorted as strings "[]" comes before any array
        // starting "[{" because ']' sorts before '{', so the untouched ink item lands at index 0.
        List<String> childChanges = logs.subList(1, 4).stream().map(l -> (String) l.get("field_changes")).sorted().collect(Collectors.toList());
        assertEquals("[]", childChanges.get(0), "the untouched item logs no change");
        assertTrue(childChanges.stream().anyMatch(c -> c.contains("\"oldValue\":\"1\"") && c.contains("\"newValue\":\"5\"")), childChanges.toString());
        assertTrue(childChanges.stream().anyMatch(c -> c.contains("\"newValue\":\"changed\"")), childChanges.toString());
    }

    @Test
    void updateWithNoJoinValuesDeletesTheStoredJoinRows() {
        OrderDto order = service.insert(order("D1", "pen", "ink"));
        // Both forms of having no joined rows are tried at once: an empty list for the MANY join
        // and null for the ONE join.
        order.setItems(new ArrayList<>());
        order.setNote(null);

        service.updateById(order);

        long id = order.getId();
        assertEquals(0, rows("t_order_item", "order_id", id));
        assertEquals(0, rows("t_order_note", "order_id", id));
        List<Map<String, Object>> logs = flow(id, OperationType.UPDATE);
        assertEquals(4, logs.size());
        // The 4 logs are the order's update parent plus three DELETE children, one per removed
        // item and one for the removed note.
        assertEquals(3, logs.stream().filter(l -> "DELETE".equals(l.get("operation_type"))).count());
    }

    @Test
    void updateOfAMissingRowThrows() {
        OrderDto order = order("E1");
        // The id -42 matches no stored order, and the service raises OrmException instead of
        // returning false.
        order.setId(-42L);
        assertThrows(OrmException.class, () -> service.updateById(order));
    }

    @Test
    void deleteRemovesTheRowAndItsJoinsWithDeleteLogs() {
        OrderDto order = service.insert(order("F1", "pen"));

        // The delete goes through CommonEnhancedService with the DTO in hand, and the joins are
        // still removed and logged: one parent, plus one child each for the single item and the
        // note.
        common.delete(order);

        long id = order.getId();
        assertEquals(0, rows("t_order", "id", id));
        assertEquals(0, rows("t_order_item", "order_id", id));
        assertEquals(0, rows("t_order_note", "order_id", id));
        List<Map<String, Object>> logs = flow(id, OperationType.DELETE);
        assertEquals(3, logs.size());
        assertTrue(logs.stream().allMatch(l -> "DELETE".equals(l.get("operation_type"))));
    }

    @Test
    void deleteByIdLoadsTheStoredRowAndItsJoinsBeforeDeleting() {
        OrderDto order = service.insert(order("G1", "pen", "ink"));

        // Only the id is given, so the stored order and its joins are loaded first; the returned
        // DTO carries the stored code, and the parent log records G1 as a value.
        OrderDto deleted = service.deleteById(OrderDto.class, order.getId());

        long id = order.getId();
        assertEquals("G1", deleted.getCode());
        assertEquals(0, rows("t_order", "id", id));
        assertEquals(0, rows("t_order_item", "order_id", id));
        assertEquals(0, rows("t_order_note", "order_id", id));
        List<Map<String, Object>> logs = flow(id, OperationType.DELETE);
        assertEquals(4, logs.size());
        assertTrue(((String) logs.get(0).get("field_changes")).contains("\"newValue\":\"G1\""));
    }

    @Test
    void deleteByIdsDeletesEachRow() {
        OrderDto first = service.insert(order("H1"));
        OrderDto second = service.insert(order("H2"));

        assertTrue(service.deleteByIds(OrderDto.class, Arrays.asList(first.getId(), second.getId())));

        assertEquals(0, rows("t_order", "id", first.getId()));
        assertEquals(0, rows("t_order", "id", second.getId()));
        // Each order has no items but does have a note, so its delete flow holds a parent and one
        // child, 2 rows.
        assertEquals(2, flow(first.getId(), OperationType.DELETE).size());
    }

    @Test
    void deletingWhatIsNotThereWritesNothing() {
        // The log row count taken before and after shows that neither failed delete writes a log.
        int before = jdbc.queryForObject("select count(*) from datalog_t_order", Integer.class);
        assertNull(service.deleteById(OrderDto.class, -1L));
        assertEquals(before, jdbc.queryForObject("select count(*) from datalog_t_order", Integer.class));

        OrderDto unsaved = order("I1");
        // An unsaved DTO has a null id, and delete throws instead of returning null.
        assertThrows(RuntimeException.class, () -> service.delete(unsaved));
        assertEquals(before, jdbc.queryForObject("select count(*) from datalog_t_order", Integer.class));
    }

    @Test
    void theLogTableIsMadeAndRegisteredOnce() {
        // The first lookup on NoteDto returns null and the second, made once its log table exists,
        // returns non-null, so these two calls cannot be swapped.
        assertNull(service.findByEntityId(NoteDto.class, 1L), "a table just made holds no logs");
        assertNotNull(service.findByEntityId(NoteDto.class, 1L));
        service.insert(order("J1"));
        service.insert(order("J2"));
        // Two inserts, each writing note logs, still leave one registration row per log table
        // name.
        assertEquals(1, jdbc.queryForObject("select count(*) from log_table_info where tbl_name = 'datalog_t_order_note'", Integer.class));
        assertEquals(1, jdbc.queryForObject("select count(*) from log_table_info where tbl_name = 'datalog_t_order'", Integer.class));
        assertNull(DataLogTools.getAnnotation(String.class), "a class without @LogTable has no log table");
    }
}
