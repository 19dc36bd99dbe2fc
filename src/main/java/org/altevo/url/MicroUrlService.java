/*
 * Maps short random codes to URLs in a MICRO_URL table, which the constructor creates if absent.
 * createCode draws random codes from the configured alphabet, checks each with findUrl and inserts
 * the first free one. setUrl updates or inserts a code's URL, while deleteCode and findUrl act on
 * the lowercased code.
 */
package org.altevo.url;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Random;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.altevo.sql.SqlUtil;

public class MicroUrlService {

	private final DataSource dataSource;
	private final JdbcTemplate jdbcTemplate;
	private final String chars;
	private final int length;
	private final Random random = new SecureRandom();

	public MicroUrlService(DataSource dataSource, int length, String chars) {

		this.dataSource = dataSource;
		this.jdbcTemplate = new JdbcTemplate(dataSource);

		// Lengths below 4 are raised, so a length of 2 yields four-character codes.
		if (length < 4) {
			length = 4;
		}
		this.length = length;

		if (StringUtils.isBlank(chars)) {
			chars = "0123456789abcdefghijklmnopqrstuvwxyz";
		}
		// Lowercasing the alphabet makes generated codes match the lowercased codes used by
		// lookups.
		this.chars = chars.toLowerCase();

		ensureTable();
	}

	private void ensureTable() {
		SqlUtil.executeUpdate(this.dataSource, "CREATE TABLE IF NOT EXISTS MICRO_URL (CODE VARCHAR2, URL VARCHAR2, CREATED_AT TIMESTAMP, UNIQUE(CODE))");
	}

	public String createCode(String url) {
		if (StringUtils.isAllBlank(url)) {
			throw new RuntimeException("Url is mandatory");
		}
		String code = "";
		// Try up to 10 random codes until one is not yet taken
		for (int iteration = 0; iteration < 10; iteration++) {
			for (int x = 0; x < length; x++) {
				// nextInt(n) returns 0 to n-1, so with the default 36-character alphabet each
				// position is one of 36 characters.
				int index = random.nextInt(chars.length());
				code = code + chars.charAt(index);
			}
			String existingUrl = findUrl(code);
			// A null or blank URL means the code is unused; breaking keeps the filled code.
			if (StringUtils.isBlank(existingUrl)) {
				break;
			}
			// Clearing the code lets the next attempt start fresh, and after ten taken codes
			// leaves it blank so the check below throws.
			code = "";
		}
		if (StringUtils.isBlank(code)) {
			throw new RuntimeException("Could not generate code for the URL: " + url);
		}
		createMicroUrl(code, url);
		return code;
	}

	private int createMicroUrl(String code, String url) {
		return SqlUtil.executeUpdate(this.dataSource, "INSERT INTO MICRO_URL (CODE, URL, CREATED_AT) VALUES (?, ?, ?)", code, url, new Timestamp(System.currentTimeMillis()));
	}

	public boolean setUrl(String code, String url) {
		if (StringUtils.isAnyBlank(code, url)) {
			throw new RuntimeException("Code & Url are mandatory");
		}
		int count = SqlUtil.executeUpdate(this.dataSource, "UPDATE MICRO_URL SET URL = ? WHERE CODE = ?", url, code.toLowerCase());
		// No updated row means the code is new, so it is inserted instead.
		if (count == 0) {
			count = createMicroUrl(code.toLowerCase(), url);
		}
		return count == 1;
	}

	public boolean deleteCode(String code) {
		if (StringUtils.isAllBlank(code)) {
			throw new RuntimeException("Code is mandatory");
		}
		int count = SqlUtil.executeUpdate(this.dataSource, "DELETE MICRO_URL WHERE CODE = ?", code.toLowerCase());
		return count == 1;
	}

	public String findUrl(String code) {
		if (StringUtils.isAllBlank(code)) {
			throw new RuntimeException("Code is mandatory");
		}
		String sql = "SELECT URL FROM MiCRO_URL WHERE CODE = ?";
		try {
			return jdbcTemplate.queryForObject(sql, String.class, code.toLowerCase());
		} catch (EmptyResultDataAccessException e) {
			return null;
		}
	}
}
