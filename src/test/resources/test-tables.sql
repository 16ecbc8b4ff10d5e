-- business tables of the test entities, made fresh for each run
DROP TABLE IF EXISTS t_order;
DROP TABLE IF EXISTS t_order_item;
DROP TABLE IF EXISTS t_order_note;
DROP TABLE IF EXISTS datalog_t_order;
DROP TABLE IF EXISTS datalog_t_order_item;
DROP TABLE IF EXISTS datalog_t_order_note;
DELETE FROM log_table_info WHERE tbl_name LIKE 'datalog_t_order%';
CREATE TABLE t_order (id BIGINT PRIMARY KEY, code VARCHAR(50), amount NUMERIC(12,2), deliver_at TIME);
CREATE TABLE t_order_item (id BIGINT PRIMARY KEY, order_id BIGINT, name VARCHAR(50), qty INT);
CREATE TABLE t_order_note (id BIGINT PRIMARY KEY, order_id BIGINT, text VARCHAR(200));

-- rows and stored queries of the query tests
DROP TABLE IF EXISTS q_person;
DROP TABLE IF EXISTS q_scratch;
CREATE TABLE q_person (id INT PRIMARY KEY, person_name VARCHAR(50), age INT, score NUMERIC(5,1), born TIMESTAMP, nick VARCHAR(50));
INSERT INTO q_person VALUES
    (1, 'Ann', 30, 88.5, '1994-03-01 08:00:00', 'annie'),
    (2, 'Bob', 25, NULL, '1999-07-15 12:30:00', NULL),
    (3, 'Cid', 41, 95.5, '1983-11-30 23:15:00', 'cc'),
    (4, 'Dee', 25, 60.0, '1999-01-02 00:00:00', 'dee');
CREATE TABLE q_scratch (id INT PRIMARY KEY, label VARCHAR(20));
DROP FUNCTION IF EXISTS q_people_older(INT);
CREATE FUNCTION q_people_older(min_age INT) RETURNS TABLE(p_name VARCHAR, p_age INT)
    AS 'SELECT person_name, age FROM q_person WHERE age >= $1 ORDER BY age, id' LANGUAGE sql;
DROP PROCEDURE IF EXISTS q_count_older(INT, BIGINT);
CREATE PROCEDURE q_count_older(IN min_age INT, INOUT total BIGINT)
    AS 'SELECT count(*) FROM q_person WHERE age >= min_age' LANGUAGE sql;
DELETE FROM lng_sql_rpt WHERE id LIKE 'test.%';
INSERT INTO lng_sql_rpt (id, sql) VALUES
    ('test.people', 'select id, person_name, age, score, born, nick from q_person'),
    ('test.params', 'select person_name from q_person where born >= ? and born < ? and age >= ? and score > ? and person_name <> ? order by id'),
    ('test.call', 'CALL q_count_older(?, NULL)');
