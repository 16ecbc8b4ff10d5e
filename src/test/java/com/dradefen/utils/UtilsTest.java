/*
 * Tests the reflection, copying, date, class, array and type helpers against a small bean
 * hierarchy. Base holds an inherited id. Node adds fields of many shapes: text, boolean, array,
 * list, set, map and a self reference, plus a static field and one field without accessors. Leaf
 * adds a Boolean. Each test groups the rules of one helper, and the expected values record edge
 * cases such as null handling, inherited fields, cycles and the time zone.
 */
package com.dradefen.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradefen.annotations.datalog.LogField;
import com.dradefen.exceptions.TFieldException;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class UtilsTest {

    /**
     * Superclass with a private id, which lets the tests tell inherited fields from declared ones.
     */
    public static class Base {
        private Long id;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }

    public static class Node extends Base {
        /**
         * A static constant, which getMapFields must leave out.
         */
        static final String KIND = "node";
        @LogField(name = "名称")
        private String name;
        private boolean active;
        private String[] tags;
        private List<Node> children;
        private Set<String> labels;
        private Map<String, Node> byName;
        private Node parent;
        /**
         * The one instance field without a getter or setter; getMapFields leaves it out too.
         */
        private int noAccessors;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public boolean isActive() { return active; }
        public void setActive(boolean active) { this.active = active; }
        public String[] getTags() { return tags; }
        public void setTags(String[] tags) { this.tags = tags; }
        public List<Node> getChildren() { return children; }
        public void setChildren(List<Node> children) { this.children = children; }
        public Set<String> getLabels() { return labels; }
        public void setLabels(Set<String> labels) { this.labels = labels; }
        public Map<String, Node> getByName() { return byName; }
        public void setByName(Map<String, Node> byName) { this.byName = byName; }
        public Node getParent() { return parent; }
        public void setParent(Node parent) { this.parent = parent; }
    }

    /**
     * Subclass used to check that a deep copy keeps the runtime class and its own fields.
     */
    public static class Leaf extends Node {
        private Boolean open;

        public Boolean getOpen() { return open; }
        public void setOpen(Boolean open) { this.open = open; }
    }

    static Node node(String name) {
        Node node = new Node();
        node.setName(name);
        return node;
    }

    @Test
    void beanUtilsReadsFieldsAndValues() {
        // The inherited id is included; set equality checks membership, not order.
        assertEquals(new LinkedHashSet<>(Arrays.asList("id", "name", "active", "tags", "children", "labels", "byName", "parent")),
                BeanUtils.getMapFields(Node.class).keySet());
        // Only the field that carries LogField is returned.
        assertEquals(Arrays.asList("name"), Arrays.asList(BeanUtils.getFields(Node.class, LogField.class).get(0).getName()));
        Node node = node("a");
        node.setId(3L);
        // Null-valued properties are left out, so parent, which is never set, is missing.
        Map<String, Object> values = BeanUtils.getBeanNotNullValue(node);
        assertEquals(3L, values.get("id"));
        assertEquals("a", values.get("name"));
        assertFalse(values.containsKey("parent"));
        BeanUtils.setFieldValue("name", "b", node);
        assertEquals("b", BeanUtils.getFieldValue("name", node));
        // getField does not find the inherited id and throws TFieldException, while hasField does
        // find it.
        assertThrows(TFieldException.class, () -> BeanUtils.getField("id", Node.class), "inherited fields are not found by name");
        assertTrue(BeanUtils.hasField(Node.class, "id"));
    }

    @Test
    void deepCopyCopiesEveryLevelAndKeepsBackReferences() {
        // Builds a graph with a cycle: the parent of root is a Leaf whose parent is root again,
        // and the map of root also points back at root.
        Node root = node("root");
        root.setId(1L);
        root.setActive(true);
        root.setTags(new String[] {"x", "y"});
        Node child = node("child");
        Leaf other = new Leaf();
        other.setName("other");
        other.setOpen(true);
        root.setParent(other);
        other.setParent(root);
        root.setChildren(new ArrayList<>(Arrays.asList(child)));
        root.setLabels(new TreeSet<>(Arrays.asList("l")));
        Map<String, Node> byName = new HashMap<>();
        byName.put("child", node("mapped"));
        // A null map value, which the copy is expected to drop.
        byName.put("none", null);
        byName.put("self", root);
        root.setByName(byName);

        Node copy = BeanUtils.deepCopy(root);

        assertNotSame(root, copy);
        assertEquals(1L, copy.getId());
        assertTrue(copy.isActive());
        assertArrayEquals(new String[] {"x", "y"}, copy.getTags());
        // Arrays are copied into a new array, not shared.
        assertNotSame(root.getTags(), copy.getTags());
        Node childCopy = copy.getChildren().get(0);
        assertNotSame(child, childCopy);
        assertEquals("child", childCopy.getName());
        assertEquals("other", copy.getParent().getName());
        // Back references land on the copy rather than the original, and the cycle does not make
        // the copy run forever.
        assertSame(copy, copy.getParent().getParent(), "the back reference points at the copy");
        assertSame(copy, copy.getByName().get("self"), "so does one through a map value");
        // The runtime class Leaf is kept even though the field is declared as Node, and so is its
        // own field open.
        assertEquals(Boolean.TRUE, ((Leaf) copy.getParent()).getOpen(), "a subclass keeps its own fields");
        // Only equality is checked, so the class of the copied set is not pinned down.
        assertEquals(Collections.singleton("l"), copy.getLabels());
        assertEquals("mapped", copy.getByName().get("child").getName());
        // The key with a null value is gone from the copied map.
        assertFalse(copy.getByName().containsKey("none"));
    }

    @Test
    void copyBeanCopiesSameNamedFieldsShallowly() {
        Node source = node("s");
        source.setId(9L);
        source.setChildren(new ArrayList<>());
        Node target = node("t");
        // The parent of the target is set so the test can see it overwritten by the null in the
        // source.
        target.setParent(node("kept only when the source has a value"));

        BeanUtils.copyBean(source, target);

        assertEquals("s", target.getName());
        assertEquals(9L, target.getId());
        // Same-named fields are copied by reference, so this is the very same list instance, not a
        // deep copy.
        assertSame(source.getChildren(), target.getChildren());
        assertNull(target.getParent(), "null values overwrite");
        // A null source leaves the target untouched and returns it.
        assertSame(target, BeanUtils.copyBean(null, target));
    }

    @Test
    void dateUtilsFormatsAndParsesOnSeveralThreadsAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> results = new ArrayList<>();
        // Each of four threads gets its own date; for t = 1 the text is 2001-02-11 01:11:21, so a
        // mix-up between threads shows as a mismatch.
        for (int t = 0; t < 4; t++) {
            Date date = DateUtils.stringToDate((2000 + t) + "-0" + (t + 1) + "-1" + t + " 0" + t + ":1" + t + ":2" + t);
            // The expected text comes from a fresh SimpleDateFormat on this thread, independent of
            // the formatter in DateUtils.
            String text = new SimpleDateFormat(DateUtils.LONG_FORMAT).format(date);
            results.add(pool.submit(() -> {
                boolean same = true;
                for (int i = 0; i < 2000; i++) {
                    // With &=, any single failed round trip out of 2000 is kept in the result.
                    same &= text.equals(DateUtils.formatDate(date)) && date.equals(DateUtils.stringToDate(text));
                }
                return same;
            }));
        }
        pool.shutdown();
        for (Future<Boolean> result : results) {
            // get also rethrows any exception a task raised, which fails the test.
            assertTrue(result.get());
        }
    }

    @Test
    void dateUtilsFormatsParsesAndShifts() throws Exception {
        // Expected forms: date only, date and time with a space between them, and date and time
        // with the offset appended.
        assertEquals("2024-02-29", DateUtils.format(LocalDate.of(2024, 2, 29)));
        assertEquals("2024-02-29 13:14:15", DateUtils.format(LocalDateTime.of(2024, 2, 29, 13, 14, 15)));
        assertEquals("2024-02-29 13:14:15+02:00", DateUtils.format(OffsetDateTime.of(2024, 2, 29, 13, 14, 15, 0, ZoneOffset.ofHours(2))));
        Date date = DateUtils.stringToDate("2024-02-29 13:14:15", DateUtils.LONG_FORMAT);
        assertEquals("2024/02/29", DateUtils.format(date, "yyyy/MM/dd"));
        // Around the leap day, one day after 29 February 2024 is 1 March at the same time, and one
        // day before is 28 February; a null pattern gives the date-only form.
        assertEquals("2024-03-01 13:14:15", DateUtils.format(DateUtils.tomorrow(date)));
        assertEquals("2024-02-28", DateUtils.formatDate(DateUtils.yesterday(date), null));
        // The text NULL and unparseable text both give null rather than an exception, unlike
        // toLocalDate, which throws.
        assertNull(DateUtils.stringToDate("NULL", DateUtils.LONG_FORMAT));
        assertNull(DateUtils.stringToDate("29.02.2024"));
        // From 15 March 2024 the expected result is 20240229, the last day of the previous month
        // in a leap year.
        assertEquals("20240229", DateUtils.getMonthLastDate("2024-03-15"));
        assertThrows(RuntimeException.class, () -> DateUtils.toLocalDate("2024/02/29"));

        LocalDateTime local = LocalDateTime.of(2024, 2, 29, 8, 0);
        Timestamp utcMidnight = Timestamp.from(OffsetDateTime.of(2024, 2, 29, 0, 0, 0, 0, ZoneOffset.UTC).toInstant());
        // 08:00 taken as GMT+8 is 08 − 8 = 00:00 UTC; the next line converts back.
        assertEquals(utcMidnight, DateUtils.toTimestamp(local), "conversions use GMT+8");
        assertEquals(local, DateUtils.toLocalDateTime(new java.sql.Date(utcMidnight.getTime())));

        SimpleDateFormat seconds = new SimpleDateFormat(DateUtils.GENERAL_YYYYMMDDHHMMSS);
        // Stamps taken before and after the call bound the result, so the test still passes if a
        // second ticks over during the call.
        String before = seconds.format(new Date());
        String stamp = DateUtils.getTimeStamp();
        String after = seconds.format(new Date());
        assertTrue(stamp.equals(before) || stamp.equals(after), stamp + " is not " + before);
    }

    /**
     * Fixture whose superclass binds the ArrayList element type to Node, and whose field nests a
     * Map inside a List.
     */
    static class Typed extends ArrayList<Node> {
        private static final long serialVersionUID = 1L;
        List<Map<String, Integer>> nested;
    }

    /**
     * Fixture whose superclass binds the key to String and the value to List<Node>.
     */
    static class Mixed extends HashMap<String, List<Node>> {
        private static final long serialVersionUID = 1L;
    }

    @Test
    void classUtilsSortsTypesAndReadsGenerics() throws Exception {
        // The helper counts Timestamp among its primitive-like types, but not Object.
        assertTrue(ClassUtils.isPrimitive(Timestamp.class));
        assertFalse(ClassUtils.isPrimitive(Object.class));
        // StringBuilder and char count as text; short, Long and float fall into the number,
        // integer and decimal groups.
        assertTrue(ClassUtils.isString(StringBuilder.class) && ClassUtils.isString(char.class));
        assertTrue(ClassUtils.isNumber(short.class) && ClassUtils.isInt(Long.class) && ClassUtils.isDouble(float.class));
        // Typed counts as a list through its ArrayList superclass.
        assertTrue(ClassUtils.isMap(LinkedHashMap.class) && ClassUtils.isList(Typed.class) && ClassUtils.isSet(TreeSet.class));
        // ArrayDeque implements Collection, yet the helper reports false for it.
        assertFalse(ClassUtils.isCollection(ArrayDeque.class));
        assertTrue(ClassUtils.isDate(java.sql.Date.class));

        Field nested = Typed.class.getDeclaredField("nested");
        // These lines check, in turn, the raw class of the generic type, its first type argument,
        // and the key and value types of that Map.
        assertEquals(List.class, ClassUtils.getClass(nested.getGenericType()));
        assertEquals(Map.class, ClassUtils.getFieldFanClass(nested, 0));
        assertArrayEquals(new Class<?>[] {String.class, Integer.class}, ClassUtils.getMapFan(ClassUtils.getFieldFan(nested, 0)));
        // The superclass of Node, Base, has no type arguments, so the lookup falls back to Object.
        assertEquals(Node.class, ClassUtils.getSuperClassGenericType(Typed.class, 0));
        assertEquals(Object.class, ClassUtils.getSuperClassGenericType(Node.class, 0));
        // An unknown class name surfaces as a RuntimeException.
        assertThrows(RuntimeException.class, () -> ClassUtils.loadClass("no.such.Type"));
    }

    @Test
    void arrayUtilsBuildsAndJoinsArrays() {
        // The third argument wraps each element, so a and b become `a`,`b`.
        assertEquals("`a`,`b`", ArrayUtils.join(new String[] {"a", "b"}, ",", "`"));
        assertEquals("1;2", ArrayUtils.join(new Integer[] {1, 2}, ";"));
        // An empty array joins to null, not to an empty string.
        assertNull(ArrayUtils.join(new String[0]));
        assertArrayEquals(new String[] {"a", "b"}, ArrayUtils.valueOf(Arrays.asList("a", "b")));
        // The component type of the array follows the elements, String here; an empty collection
        // gives null.
        assertEquals(String[].class, ArrayUtils.ofCollection(new LinkedHashSet<>(Arrays.asList("a"))).getClass());
        assertNull(ArrayUtils.ofCollection(new ArrayList<String>()));
        // Mixed Integer and Double elements yield a Number array.
        assertArrayEquals(new Number[] {1, 2.5}, ArrayUtils.valueOf(Arrays.<Number>asList(1, 2.5)));
        // A leading null does not stop the array from being typed as String.
        assertEquals(String[].class, ArrayUtils.ofCollection(Arrays.asList(null, "a")).getClass());
    }

    @Test
    void typeInfoMakesCollectionsOfTheRightKind() throws Exception {
        // Interfaces become concrete defaults (List to ArrayList, Set to LinkedHashSet, SortedSet
        // to TreeSet, Map to LinkedHashMap), matching ListUtils, SetUtils and MapUtils; concrete
        // classes such as LinkedList and HashMap stay as they are.
        assertEquals(ArrayList.class, TypeInfo.valueOf(List.class).newCollection().getClass());
        assertEquals(LinkedList.class, TypeInfo.valueOf(LinkedList.class).newList().getClass());
        assertEquals(LinkedHashSet.class, TypeInfo.valueOf(Set.class).newCollection().getClass());
        assertEquals(TreeSet.class, TypeInfo.valueOf(SortedSet.class).newSet().getClass());
        assertEquals(LinkedHashMap.class, TypeInfo.valueOf(Map.class).newMap().getClass());
        assertEquals(HashMap.class, TypeInfo.valueOf(HashMap.class).newMap().getClass());

        TypeInfo nested = TypeInfo.valueOf(Typed.class.getDeclaredField("nested").getGenericType());
        // The nested field is a generic list whose element type resolves to Map.
        assertTrue(nested.isList() && nested.isGenerics());
        assertEquals(Map.class, TypeInfo.valueOf(nested.getCollectionType()).getKlass());
        // Generic arguments come from the superclass: Node for Typed, and index 1 of Mixed is
        // List<Node>, whose raw class is List.
        assertEquals(Node.class, TypeInfo.valueOf(Typed.class).getGenericType(0));
        assertEquals(List.class, TypeInfo.valueOf(TypeInfo.valueOf(Mixed.class).getGenericType(1)).getKlass());
    }
}
