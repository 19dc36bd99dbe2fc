package org.altevo.sql;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Gives tests an H2 in-memory database that stays open for the whole run.
 */
public abstract class SqlBaseTest {

	public static DataSource getDataSource() {
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL("jdbc:h2:mem:test;DB_CLOSE_DELAY=-1");
		return dataSource;
	}
}
