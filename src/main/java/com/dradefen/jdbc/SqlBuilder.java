/*
 * Assembles SQL text through chained calls, each appending one fixed fragment to a per-instance
 * StringBuilder and returning the same builder. Keyword and operator fragments carry their own
 * surrounding spaces, so most chains need no space() calls. Identifiers are wrapped in the quote
 * character chosen at construction, with the factory methods picking the backtick or the double
 * quote. Apart from the non-empty check in the two quoting methods, clause order and content are
 * left to the caller, and toString() returns the text built so far.
 */
package com.dradefen.jdbc;

import org.springframework.util.Assert;

/**
 * One instance accumulates one statement; no method here clears the text, so a new statement needs
 * a new builder.
 */
public class SqlBuilder {

	/**
	 * Identifier quote characters; the KBase and Oracle ones are both the double quote, which is
	 * also what the no-argument constructor uses.
	 */
	public static final String MysqlSeparator = "`";
    public static final String KBaseSeparator = "\"";
    public static final String OracleSeparator = "\"";

    /**
     * Quote used by appendStrSeparator around each name.
     */
    public static final String strSeparator = "'";
    public static final String space = " ";
    public static final String dot = ".";
    public static final String comma = ",";
    /**
     * Newline followed by two tabs, only to make multi-line output readable.
     */
    public static final String enter = "\n\t\t";
    public static final String leftBracket = "(";
    public static final String rightBracket = ")";
    public static final String placeholder = "?";
    public static final String as = " AS ";
    public static final String select = "SELECT ";
    public static final String distinct = " DISTINCT";
    public static final String from = " FROM ";
    public static final String leftJoin = " LEFT JOIN ";
    public static final String rightJoin = " RIGHT JOIN ";

    public static final String innerJoin = " INNER JOIN ";
    public static final String on = " ON ";
    public static final String where = " WHERE ";
    public static final String AND = " AND ";
    public static final String OR = " OR ";
    public static final String not = " NOT ";
    public static final String eq = " = ";
    public static final String notEq = " <> ";
    public static final String between = " BETWEEN ";
    public static final String exists = " EXISTS ";
    /**
     * Already includes the opening bracket, so inStart() emits " IN(" and inEnd() supplies only
     * the closing one.
     */
    public static final String in = " IN(";
    public static final String gt = " > ";
    public static final String gtEq = " >= ";
    public static final String lt = " < ";
    public static final String ltEq = " <= ";
    public static final String like = " LIKE ";
    public static final String isNull = " IS NULL ";
    public static final String isNotNull = " IS NOT NULL ";
    /**
     * GROUP BY and the aggregate names below have a leading space but none trailing: groupBy()
     * needs a following space() or a fragment starting with one, and count() is meant to be
     * followed by leftBracket(), giving " COUNT(".
     */
    public static final String groupBy = " GROUP BY";
    public static final String having = " HAVING ";
    public static final String orderBy = " ORDER BY ";
    public static final String orderAsc = " ASC ";
    public static final String orderDesc = " DESC ";
    public static final String avg = " AVG";
    public static final String min = " MIN";
    public static final String max = " MAX";
    public static final String count = " COUNT";
    public static final String sum = " SUM";
    public static final String insert = "INSERT INTO ";
    public static final String values = " VALUES";
    public static final String update = "UPDATE ";
    public static final String set = " SET ";
    public static final String delete = "DELETE ";
    public static final String limit = " LIMIT ";
    public static final String offset = " OFFSET ";

    /**
     * Single text buffer, handed out directly by stringBuilder(), so changes made through that
     * reference appear in toString().
     */
    private StringBuilder builder = new StringBuilder();
    private String separator;

    /**
     * 构造方法
     */
    public SqlBuilder() {
        this.separator = KBaseSeparator; // 默认使用双引号
    }

    /**
     * 构造方法
     */
    public SqlBuilder(String separator) {
        // The separator is used as given for identifier quoting; new SqlBuilder("`") behaves like
        // mysql().
        this.separator = separator;
    }

    public static SqlBuilder mysql(){
        return new SqlBuilder(MysqlSeparator);
    }

    public static SqlBuilder oracle(){
        return new SqlBuilder(OracleSeparator);
    }

    public static SqlBuilder kbase(){
        return new SqlBuilder(KBaseSeparator);    }

    /**
     * 取得separator
     */
    public String getSeparator() {
        return separator;
    }

    public SqlBuilder space() {
        builder.append(space);
        return this;
    }

    public SqlBuilder dot() {
        builder.append(dot);
        return this;
    }

    public SqlBuilder comma() {
        builder.append(comma);
        return this;
    }

    public SqlBuilder enter() {
        builder.append(enter);
        return this;
    }

    public SqlBuilder leftBracket() {
        builder.append(leftBracket);
        return this;
    }

    public SqlBuilder rightBracket() {
        builder.append(rightBracket);
        return this;
    }

    public SqlBuilder leftJoin() {
        builder.append(leftJoin);
        return this;
    }

    public SqlBuilder rightJoin() {
        builder.append(rightJoin);
        return this;
    }

    public SqlBuilder innerJoin() {
        builder.append(innerJoin);
        return this;
    }

    public SqlBuilder on() {
        builder.append(on);
        return this;
    }

    /**
     * Appends the value's string form with no quoting, so whatever is passed here goes into the
     * SQL text as is.
     */
    public SqlBuilder append(Object str) {
        builder.append(str);
        return this;
    }
    /**
     * Quotes each non-null name and joins them with dots: with mysql(), appendSeparator("t", "id")
     * adds `t`.`id`, and ("t", null, "id") gives the same since nulls are skipped. A null or
     * zero-length array makes Spring's Assert throw IllegalArgumentException; an array of only
     * nulls passes and appends nothing.
     */
    public SqlBuilder appendSeparator(String... names) {
        Assert.isTrue(names != null && names.length != 0, "参数不能为空！");
        // Despite its name, first turns true after the first emitted name, so a dot precedes each
        // later name and never stands in for a skipped null.
        boolean first = false;
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) {
                continue;
            }
            if (!first) {
                first = true;
			} else {
				dot();
            }
            // 加上分隔
            builder.append(separator);
            builder.append(names[i]);
            builder.append(separator);
        }
        return this;
	}
	/**
	 * Same joining rules as appendSeparator but with single quotes, so ("a", "b") yields 'a'.'b'.
	 */
	public SqlBuilder appendStrSeparator(String... names) {
        Assert.isTrue(names != null && names.length != 0, "参数不能为空！");
        boolean first = false;
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) {
                continue;
            }
            if (!first) {
                first = true;
            } else {
                dot();
            }
            // 加上分隔
            builder.append(strSeparator);
            builder.append(names[i]);
            builder.append(strSeparator);
        }
        return this;
    }


    /**
     * Returns the live buffer rather than a copy.
     */
    public StringBuilder stringBuilder() {
        return builder;
    }

    public String toString() {
        return builder.toString();
    }

    public SqlBuilder where() {
        builder.append(where);
        return this;
    }

    public SqlBuilder and() {
        builder.append(AND);
        return this;
    }

    public SqlBuilder or() {
        builder.append(OR);
        return this;
    }

    public SqlBuilder not() {
        builder.append(not);
        return this;
    }

    public SqlBuilder eq() {
        builder.append(eq);
        return this;
    }

    public SqlBuilder notEq() {
        builder.append(notEq);
        return this;
    }

    public SqlBuilder between() {
        builder.append(between);
        return this;
    }

    public SqlBuilder exists() {
        builder.append(exists);
        return this;
    }

    public SqlBuilder inStart() {
        builder.append(in);
        return this;
    }

    /**
     * Closes a list opened by inStart(); inStart().placeholder().comma().placeholder().inEnd()
     * produces " IN(?,?)".
     */
    public SqlBuilder inEnd() {
        builder.append(")");
        return this;
    }
    public SqlBuilder gt() {
        builder.append(gt);
        return this;
    }

    public SqlBuilder gtEq() {
        builder.append(gtEq);
        return this;
    }

    public SqlBuilder lt() {
        builder.append(lt);
        return this;
    }

    public SqlBuilder ltEq() {
        builder.append(ltEq);
        return this;
    }

    public SqlBuilder like() {
        builder.append(like);
        return this;
    }

    public SqlBuilder isNull() {
        builder.append(isNull);
        return this;
    }

    public SqlBuilder isNotNull() {
        builder.append(isNotNull);
        return this;
    }

    public SqlBuilder groupBy() {
        builder.append(groupBy);
        return this;
    }

    public SqlBuilder having() {
        builder.append(having);
        return this;
    }

    public SqlBuilder orderBy() {
        builder.append(orderBy);
        return this;
    }

    public SqlBuilder asc() {
        builder.append(orderAsc);
        return this;
    }

    public SqlBuilder desc() {
        builder.append(orderDesc);
        return this;
    }

    public SqlBuilder avg() {
        builder.append(avg);
        return this;
    }

    public SqlBuilder min() {
        builder.append(min);
        return this;
    }

    public SqlBuilder max() {
        builder.append(max);
        return this;
    }

    public SqlBuilder count() {
        builder.append(count);
        return this;
    }

    public SqlBuilder sum() {
        builder.append(sum);
        return this;
    }

    public SqlBuilder insertInto() {
        builder.append(insert);
        return this;
    }

    /**
     * No trailing space, so leftBracket() follows directly as " VALUES(".
     */
    public SqlBuilder values() {
        builder.append(values);
        return this;
    }

    public SqlBuilder update() {
        builder.append(update);
        return this;
    }

    public SqlBuilder set() {
        builder.append(set);
        return this;
    }

    public SqlBuilder delete() {
        builder.append(delete);
        return this;
    }

    public SqlBuilder placeholder() {
        builder.append(placeholder);
        return this;
    }

    public SqlBuilder as() {
        builder.append(as);
        return this;
    }

    public SqlBuilder select() {
        builder.append(select);
        return this;
    }

    public SqlBuilder distinct() {
        builder.append(distinct);
        return this;
    }

    public SqlBuilder from() {
        builder.append(from);
        return this;
    }
    public SqlBuilder limit() {
        builder.append(limit);
        return this;
    }

    /**
     * Produces " LIMIT ? OFFSET ?", so the limit parameter is bound before the offset parameter.
     */
    public SqlBuilder limitFull() {
        builder.append(limit).append(SqlBuilder.placeholder).append(offset).append(SqlBuilder.placeholder);
        return this;
    }

}
