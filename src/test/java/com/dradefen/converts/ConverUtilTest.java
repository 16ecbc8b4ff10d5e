/*
 * Tests both directions of ConverUtil: toJsonValue, from a Java value to its JSON form, and
 * jsonToValue, back again. The cases cover dates, times, numbers, text, big numbers and enums. The
 * tests also check that an enum handler is made once and reused, and that a registered TypeHandler
 * class is found under itself and under the types it lists. Further checks are that a class with
 * no handler passes values through, and which inputs must raise ConvertException.
 */
package com.dradefen.converts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvenor.module.datalog.vo.OperationType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ConverUtilTest {

    @Test
    void everyRegisteredTypeConvertsToJsonAndBack() {
        // Dates go out as epoch milliseconds, and a numeric string comes back as those
        // milliseconds.
        assertEquals(1000L, ConverUtil.toJsonValue(Date.class, new Date(1000)));
        assertEquals(new Date(1000), ConverUtil.jsonToValue(Date.class, "1000"));
        assertEquals(new Date(1000), ConverUtil.jsonToValue(Date.class, new Timestamp(1000)));
        // The 678 milliseconds are dropped, because the text form stops at seconds.
        assertEquals("2024-01-02 03:04:05", ConverUtil.toJsonValue(Timestamp.class, Timestamp.valueOf("2024-01-02 03:04:05.678")));
        assertEquals(new Timestamp(1000), ConverUtil.jsonToValue(Timestamp.class, "1000"));
        assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), ConverUtil.jsonToValue(Timestamp.class, "2024-01-02 03:04:05"));
        // An offset string is read as an instant: 03:04:05 at +02:00 is 01:04:05 UTC.
        assertEquals(Timestamp.from(Instant.parse("2024-01-02T01:04:05Z")), ConverUtil.jsonToValue(Timestamp.class, "2024-01-02T03:04:05+02:00"));
        assertEquals("03:04:05", ConverUtil.toJsonValue(Time.class, Time.valueOf("03:04:05")));
        assertEquals(new Time(1000), ConverUtil.jsonToValue(Time.class, 1000L));
        assertEquals(Time.valueOf("03:04:05"), ConverUtil.jsonToValue(Time.class, "03:04:05"));
        LocalDateTime dateTime = LocalDateTime.of(2024, 1, 2, 3, 4, 5);
        assertEquals("2024-01-02 03:04:05", ConverUtil.toJsonValue(LocalDateTime.class, dateTime));
        assertEquals(dateTime, ConverUtil.jsonToValue(LocalDateTime.class, "2024-01-02 03:04:05"));
        assertEquals("2024-01-02", ConverUtil.toJsonValue(LocalDate.class, LocalDate.of(2024, 1, 2)));
        assertEquals(LocalDate.of(2024, 1, 2), ConverUtil.jsonToValue(LocalDate.class, "2024-01-02"));
        assertEquals("03:04:05", ConverUtil.toJsonValue(LocalTime.class, LocalTime.of(3, 4, 5)));
        assertEquals(LocalTime.of(3, 4, 5), ConverUtil.jsonToValue(LocalTime.class, "03:04:05"));

        // The text "TRUE" in capitals still reads as true, and null becomes false for Boolean.
        assertTrue(ConverUtil.jsonToValue(boolean.class, "TRUE"));
        assertFalse(ConverUtil.jsonToValue(Boolean.class, null));
        assertEquals((byte) 12, ConverUtil.jsonToValue(Byte.class, "12"));
        assertEquals(1.5d, ConverUtil.jsonToValue(Double.class, "1.5"));
        // An Integer reaches the Number branch of DoubleHandler: 2 becomes 2.0.
        assertEquals(2.0d, ConverUtil.jsonToValue(double.class, 2));
        assertEquals(2.5d, ConverUtil.toJsonValue(Double.class, 2.5d));
        assertEquals(1.5f, ConverUtil.jsonToValue(float.class, 1.5d));
        assertEquals(5, ConverUtil.jsonToValue(Integer.class, 5L));
        assertEquals(5L, ConverUtil.jsonToValue(long.class, 5));
        assertEquals((short) 100, ConverUtil.jsonToValue(Short.class, "100"));
        assertEquals("12", ConverUtil.jsonToValue(String.class, 12));
        // A char takes the first character of longer text.
        assertEquals('a', ConverUtil.jsonToValue(char.class, "abc"));
        // Values beyond the range of long travel as decimal strings, and BigDecimal keeps its
        // scale, so 1.50 stays "1.50".
        assertEquals("123456789012345678901", ConverUtil.toJsonValue(BigInteger.class, new BigInteger("123456789012345678901")));
        assertEquals(new BigInteger("7"), ConverUtil.jsonToValue(BigInteger.class, 7L));
        assertEquals("1.50", ConverUtil.toJsonValue(BigDecimal.class, new BigDecimal("1.50")));
        assertEquals(new BigDecimal("12"), ConverUtil.jsonToValue(BigDecimal.class, 12));
    }

    @Test
    void anEnumIsRegisteredOnFirstUse() {
        assertEquals(OperationType.UPDATE, ConverUtil.jsonToValue(OperationType.class, "UPDATE"));
        assertEquals("DELETE", ConverUtil.toJsonValue(OperationType.class, OperationType.DELETE));
        // Getting the same instance twice shows that the handler is cached after its first use.
        assertSame(ConverUtil.getTypeHandler(OperationType.class), ConverUtil.getTypeHandler(OperationType.class));
        // Enum names are case-sensitive: "update" does not match UPDATE.
        assertThrows(ConvertException.class, () -> ConverUtil.jsonToValue(OperationType.class, "update"));
    }

    /**
     * Test handler that upper-cases on the way out and lower-cases on the way in, so each
     * direction shows in the results.
     */
    public static class UpperHandler implements TypeHandler<CharSequence> {
        @Override
        public boolean isType(Class<?> type) {
            return CharSequence.class.equals(type);
        }

        @Override
        public Class<?>[] getConverts() {
            return new Class<?>[] {CharSequence.class};
        }

        @Override
        public Object convert(CharSequence value) {
            return value.toString().toUpperCase();
        }

        @Override
        public CharSequence valueToObject(Object value) {
            return value.toString().toLowerCase();
        }
    }

    @Test
    void aTypeHandlerClassIsRegisteredUnderItselfAndItsTypes() {
        ConverUtil.register(UpperHandler.class);
        // When looked up under the handler class itself, toJsonValue applies convert.
        assertEquals("ABC", ConverUtil.toJsonValue(UpperHandler.class, "abc"));
        assertEquals("abc", ConverUtil.jsonToValue(CharSequence.class, "ABC"));
        // String keeps its own handler; registering CharSequence does not override a subtype.
        assertEquals("abc", ConverUtil.toJsonValue(String.class, "abc"), "the String handler stays");

        StringBuilder unknown = new StringBuilder("x");
        // A class with no handler gets the very same object back.
        assertSame(unknown, ConverUtil.jsonToValue(StringBuilder.class, unknown), "a class with no handler passes through");
    }

    @Test
    void aValueThatCannotConvertThrows() {
        // There is no rounding: "1.5" is not an Integer, and 300 is above the Byte maximum of 127.
        assertThrows(ConvertException.class, () -> ConverUtil.jsonToValue(Integer.class, "1.5"));
        assertThrows(ConvertException.class, () -> ConverUtil.jsonToValue(Double.class, "abc"));
        assertThrows(ConvertException.class, () -> ConverUtil.jsonToValue(Byte.class, "300"));
        // A date-only string is refused for Date, as are slash-separated date texts and an empty
        // string for a char.
        assertThrows(ConvertException.class, () -> ConverUtil.jsonToValue(Date.class, "2024-01-02"));
        assertThrows(ConvertException.class, () -> ConverUtil.jsonToValue(Timestamp.class, "2024/01/02 03:04:05"));
        assertThrows(ConvertException.class, () -> ConverUtil.jsonToValue(LocalDate.class, "2024/01/02"));
        assertThrows(ConvertException.class, () -> ConverUtil.jsonToValue(Character.class, ""));
    }
}
