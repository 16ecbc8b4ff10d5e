/*
 * Tests how SqlBuilder chains SQL fragments and how each dialect quotes names.
 */
package com.dradefen.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SqlBuilderTest {

    @Test
    void fragmentsChainIntoOneStatement() {
        // The chain reads like SQL. Fragments carry their own spaces, so the expected text pins
        // the doubled spaces before NOT, before OR and before LIMIT.
        SqlBuilder sql = new SqlBuilder().select().appendSeparator("a").comma().count().leftBracket().append("*").rightBracket()
                .from().appendSeparator("db", null, "t").where().appendSeparator("a").eq().placeholder()
                .and().not().append("b").isNull().or().append("c").inStart().placeholder().comma().placeholder().inEnd()
                .groupBy().space().append("a").orderBy().append("a").desc().limitFull();
        // A null part given to appendSeparator is skipped, so ("db", null, "t") gives "db"."t".
        assertEquals("SELECT \"a\", COUNT(*) FROM \"db\".\"t\" WHERE \"a\" = ? AND  NOT b IS NULL  OR c IN(?,?)"
                + " GROUP BY a ORDER BY a DESC  LIMIT ? OFFSET ?", sql.toString());
    }

    @Test
    void eachDialectQuotesNamesItsOwnWay() {
        assertEquals("`db`.`t`", SqlBuilder.mysql().appendSeparator("db", "t").toString());
        assertEquals("\"db\".\"t\"", SqlBuilder.oracle().appendSeparator("db", "t").toString());
        assertEquals("\"t\"", SqlBuilder.kbase().appendSeparator(null, "t").toString());
        // appendStrSeparator quotes with single quotes, and appendSeparator with no parts throws
        // IllegalArgumentException.
        assertEquals("'a'.'b'", SqlBuilder.mysql().appendStrSeparator("a", "b").toString());
        assertThrows(IllegalArgumentException.class, () -> new SqlBuilder().appendSeparator());
    }
}
