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
