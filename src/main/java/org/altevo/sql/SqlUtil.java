package org.altevo.sql;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs SQL updates with their values bound as parameters.
 */
public class SqlUtil {

	public static int executeUpdate(DataSource dataSource, String sql, Object... params) {
		return new JdbcTemplate(dataSource).update(sql, params);
	}
}
