/*
 * Runs one JDBC statement from creation to cleanup on a connection obtained through Spring's
 * DataSourceUtils, so it joins any current Spring transaction. The constructor picks the main or
 * log data source and starts a timer. init or initCall prepares the statement, addParam or
 * addBatchParam queue values, and one execute method runs it and records size. end then closes the
 * statement, returns the connection to the same source and logs the SQL, parameters, count and
 * elapsed time. isCall decides whether stmt or ctmt is used throughout.
 */
package com.dradefen.jdbc;

import com.dradefen.jdbc.model.JdbcParam;
import com.dradefen.utils.CollectionUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.JdbcUtils;

public class JdbcContext {
	private static final Logger log = LoggerFactory.getLogger(JdbcContext.class);

	/**
	 * Default number of queued rows sent per executeBatch round trip.
	 */
	public static final int DEF_STEP = 1000;

	private JdbcTemplate jdbc;

	private DataSource source;
	private DataSource logSource;
	private Connection conn;

	/**
	 * Only one of stmt and ctmt is set: initCall fills ctmt, init fills stmt.
	 */
	private PreparedStatement stmt;
	private CallableStatement ctmt;

	// 计算时间
	private long start;

	// 查询或更新的数量
	private int size = 0;

	// 是否是查询
	private boolean isQuery = false;

	// 是否是存储过程
	private boolean isCall = false;

	// 是否使用DataLog
	private boolean datalog = false;

	// SQL
	private String sql;

	// 参数
	private List<JdbcParam> params;

	// 批量参数
	private List<List<JdbcParam>> batchParams;

	/**
	 * Shorthand for a context on the main data source.
	 */
	public JdbcContext(boolean isQuery) throws SQLException {
		this(isQuery, false);
	}

	public JdbcContext(boolean isQuery, boolean datalog) throws SQLException {
		this.isQuery = isQuery;
		this.datalog = datalog;
		this.start = System.currentTimeMillis();
		this.source = JdbcContextUtils.getSource();
		this.logSource = JdbcContextUtils.getLogSource();
		this.jdbc = JdbcContextUtils.getJdbc();
		// The connection is taken from the source chosen by datalog; end() must release it to that
		// same source, which getReleaseSource provides.
		this.conn = datalog ? DataSourceUtils.getConnection(this.logSource) : DataSourceUtils.getConnection(source);
	}

	/**
	 * 初始化
	 *
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public JdbcContext init(String sql) throws SQLException {
		this.sql = sql;
		this.stmt = (PreparedStatement) getStatement(conn, sql);
		return this;
	}

	/**
	 * Returns the source the connection was taken from, as long as datalog is not changed after
	 * construction.
	 */
	public DataSource getReleaseSource() {
		return this.datalog ? logSource : source;
	}

	/**
	 * 初始化调用存储过程
	 *
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public JdbcContext initCall(String sql) throws SQLException {
		this.sql = sql;
		// isCall has to be set before getStatement runs, because getStatement picks prepareCall
		// from it.
		this.isCall = true;
		this.ctmt = (CallableStatement) getStatement(conn, sql);
		return this;
	}

	/**
	 * 增加参数
	 *
	 * @param jdbc
	 * @param val
	 * @return
	 */
	public JdbcContext addParam(int jdbc, Object val) {
		// Parameters are bound in insertion order, so the first addParam becomes JDBC index 1.
		if (this.params == null) {
			this.params = CollectionUtils.newArrayList();
		}
		this.params.add(new JdbcParam().setJdbc(jdbc).setVal(val));
		return this;
	}

	/**
	 * 增加批量参数
	 *
	 * @param index
	 * @param jdbc
	 * @param val
	 * @return
	 */
	public JdbcContext addBatchParam(int index, int jdbc, Object val) {
		// Rows must be filled in index order with no gaps: only one row is appended per call.
		// Indexes 0,0,1,1 work, but jumping from 0 to 2 appends a row at 1 and get(2) throws
		// IndexOutOfBoundsException.
		if (this.batchParams == null) {
			this.batchParams = CollectionUtils.newArrayList();
		}
		if (this.batchParams.size() <= index) {
			this.batchParams.add(CollectionUtils.newArrayList());
		}
		List<JdbcParam> bpam = this.batchParams.get(index);
		bpam.add(new JdbcParam().setJdbc(jdbc).setVal(val));
		return this;
	}

	/**
	 * 设置Statement
	 *
	 * @param conn
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	private Statement getStatement(Connection conn, String sql) throws SQLException {
		Statement stmt = null;
		// A scrollable result set is needed so executeQuery can jump to the last row to count
		// rows and then rewind; calls run through executeQuery too.
		if (this.isCall) {
			stmt = conn.prepareCall(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		} else if (this.isQuery) {
			stmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		} else {
			stmt = conn.prepareStatement(sql);
		}

		// Negative fetch size and max rows, the JdbcTemplate defaults, leave the driver settings
		// untouched; zero and above are applied.
		int fetchSize = this.jdbc.getFetchSize();
		if (fetchSize >= 0) {
			stmt.setFetchSize(fetchSize);
		}

		int maxRows = this.jdbc.getMaxRows();
		if (maxRows >= 0) {
			stmt.setMaxRows(maxRows);
		}

		// Applies the remaining Spring transaction timeout when one is active, otherwise the
		// template's query timeout.
		DataSourceUtils.applyTimeout(stmt, this.getReleaseSource(), this.jdbc.getQueryTimeout());
		return stmt;
	}

	/**
	 * 设置SQL参数
	 *
	 * @throws SQLException
	 */
	private void executeParams() throws SQLException {
		// Out parameters are registered on ctmt, so they only work after initCall; in-parameters
		// go to whichever statement is active.
		if (this.params != null) {
			for (int i = 0; i < params.size(); i++) {
				JdbcParam parameter = this.params.get(i);
				int index = i + 1;
				if (parameter.isOut()) {
					this.ctmt.registerOutParameter(index, parameter.getJdbc());
				} else {
					this.setParameter(index, parameter.getJdbc(), parameter.getVal());
				}
			}
		}
	}

	/**
	 * 更新执行
	 *
	 * @return
	 * @throws SQLException
	 */
	public int executeUpdate() throws SQLException {
		// size holds the update count and is reported by end().
		this.executeParams();
		this.size = this._executeUpdate();
		return this.size;
	}

	/**
	 * 执行
	 *
	 * @return
	 * @throws SQLException
	 */
	public boolean execute() throws SQLException {
		this.executeParams();
		return this._execute();
	}

	/**
	 * 批量执行
	 *
	 * @return
	 * @throws SQLException
	 */
	public int executeBatch() throws SQLException {
		return this.executeBatch(DEF_STEP);
	}

	/**
	 * Sends the queued rows in chunks and sums the counts the driver returns. With 2500 rows and a
	 * step of 1000, flushes happen after rows 1000 and 2000, and the last flush sends 500. Values
	 * from addParam are not applied here.
	 */
	public int executeBatch(int step) throws SQLException {
		int rows = 0;
		// A zero or negative step falls back to DEF_STEP so the modulo test never divides by zero.
		step = step <= 0 ? DEF_STEP : step;
		if (this.batchParams != null && !this.batchParams.isEmpty()) {
			int j = 0;
			for (List<JdbcParam> list : this.batchParams) {
				for (int i = 0; i < list.size(); i++) {
					JdbcParam parameter = list.get(i);
					this.setParameter(i + 1, parameter.getJdbc(), parameter.getVal());
				}
				this.addBatch();
				j++;
				if (j % step == 0) { // 每step条提交一次批处理
					rows = this.countRow(rows, this._executeBatch());
				}
			}
		}
		// Sends whatever is left after the last full chunk; this runs even when no batch rows were
		// queued.
		rows = this.countRow(rows, this._executeBatch());
		this.size = rows;
		return rows;
	}

	/**
	 * 查询
	 *
	 * @return
	 * @throws SQLException
	 */
	public ResultSet executeQuery() throws SQLException {
		// Needs the scrollable statement from getStatement. On an empty result, last() finds no
		// row and getRow() gives 0, so size is 0.
		this.executeParams();
		ResultSet rset = this._executeQuery();
		rset.last();// 取得执行SQL以后的行数
		this.size = rset.getRow();
		rset.beforeFirst(); // 取得执行SQL以后把指针指向开始
		return rset;
	}

	private ResultSet _executeQuery() throws SQLException {
		return this.getStatement().executeQuery();
	}

	private PreparedStatement getStatement() {
		return this.isCall ? this.ctmt : this.stmt;
	}

	/**
	 * A null value is bound with setNull using the given type code, so the type code matters even
	 * when there is no value.
	 */
	private void setParameter(int index, int jdbc, Object val) throws SQLException {// 设置参数
		PreparedStatement _stmt = this.getStatement();
		if (val == null) {
			_stmt.setNull(index, jdbc);
		} else {
			_stmt.setObject(index, val, jdbc);
		}
	}

	private void addBatch() throws SQLException {// 添加批处理
		this.getStatement().addBatch();
	}

	private int[] _executeBatch() throws SQLException {// 执行行数
		return this.getStatement().executeBatch();
	}

	private int _executeUpdate() throws SQLException {// 更新行数
		return this.getStatement().executeUpdate();
	}

	private boolean _execute() throws SQLException {// 执行
		return this.getStatement().execute();
	}

	private int countRow(int rows, int[] rowArray) {
		if (rowArray != null) {
			for (int i = 0; i < rowArray.length; i++) {
				rows += rowArray[i];
			}
		}
		return rows;
	}

	/**
	 * Maps the SQLException onto Spring's DataAccessException hierarchy through the template's
	 * translator, with the SQL text passed as the task description.
	 */
	public DataAccessException createException(SQLException e) {
		return this.jdbc.getExceptionTranslator().translate(this.sql, null, e);
	}

	/**
	 * 关闭
	 */
	public void end() {
		JdbcUtils.closeStatement(this.getStatement());

		if (this.conn != null) {
			// Inside a Spring transaction this only lowers the holder's reference count, and the
			// connection stays open until the transaction ends.
			DataSourceUtils.releaseConnection(this.conn, this.getReleaseSource());
		}

		log.info(" Statement: 【{}】", this.sql);
		if (params != null && !params.isEmpty()) {
			log.info("Parameters: {}", params.toString());
		}
		// Time per row uses integer division: 250 ms over 1000 rows logs 0 ms/row, and with no
		// rows the whole elapsed time is logged.
		long con = System.currentTimeMillis() - this.start;
		if (!isQuery) {
			log.info(" consuming: 【{} ms】--- 数据:【{}条】--- 效率:【{} ms/条】", con, this.size,
					this.size > 0 ? con / this.size : con);
		} else {
			log.info("     total: {}", this.size);
			log.info(" consuming: 【{} ms】", con);
		}
		log.info("-----------------------------------------------------------------------------------");
	}

	public JdbcTemplate getJdbc() {
		return jdbc;
	}

	public DataSource getSource() {
		return source;
	}

	public DataSource getLogSource() {
		return logSource;
	}

	public Connection getConn() {
		return conn;
	}

	public PreparedStatement getStmt() {
		return stmt;
	}

	public CallableStatement getCtmt() {
		return ctmt;
	}

	public long getStart() {
		return start;
	}

	public int getSize() {
		return size;
	}

	public boolean isQuery() {
		return isQuery;
	}

	public boolean isCall() {
		return isCall;
	}

	public boolean isDatalog() {
		return datalog;
	}

	public String getSql() {
		return sql;
	}

	public List<JdbcParam> getParams() {
		return params;
	}

	public List<List<JdbcParam>> getBatchParams() {
		return batchParams;
	}

	public void setJdbc(JdbcTemplate jdbc) {
		this.jdbc = jdbc;
	}

	public void setSource(DataSource source) {
		this.source = source;
	}

	public void setLogSource(DataSource logSource) {
		this.logSource = logSource;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	public void setStmt(PreparedStatement stmt) {
		this.stmt = stmt;
	}

	public void setCtmt(CallableStatement ctmt) {
		this.ctmt = ctmt;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setQuery(boolean isQuery) {
		this.isQuery = isQuery;
	}

	/**
	 * Changing this after init makes getStatement return the other, possibly null, statement.
	 */
	public void setCall(boolean isCall) {
		this.isCall = isCall;
	}

	/**
	 * Changing this after construction changes where end() releases the connection, though the
	 * connection came from the source chosen in the constructor.
	 */
	public void setDatalog(boolean datalog) {
		this.datalog = datalog;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void setParams(List<JdbcParam> params) {
		this.params = params;
	}

	public void setBatchParams(List<List<JdbcParam>> batchParams) {
		this.batchParams = batchParams;
	}
}
