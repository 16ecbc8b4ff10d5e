-- 数据日志表登记
CREATE TABLE IF NOT EXISTS log_table_info (
    tbl_name VARCHAR(255) NOT NULL PRIMARY KEY
);

-- 按id保存的查询SQL
CREATE TABLE IF NOT EXISTS lng_sql_rpt (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    sql TEXT NOT NULL
);

-- KingbaseES 的 IFNULL，PostgreSQL 代为提供
CREATE OR REPLACE FUNCTION ifnull(anyelement, anyelement) RETURNS anyelement AS 'SELECT COALESCE($1, $2)' LANGUAGE sql IMMUTABLE;
