/*
 * Shortens each command-line URL through one MicroUrlService on an H2 in-memory database and
 * prints each code with its lookup. It then points the first code at the last URL and deletes that
 * code, printing the lookup after each step.
 */
package org.altevo.url;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Example: shortens each URL given, resolves its code, then sets and deletes the first code.
 */
public class MicroUrlExample {

	public static void main(String[] args) {
		// Without this check, an empty argument list would fail later at args[args.length - 1].
		if (args.length == 0) {
			throw new RuntimeException("Give one or more URLs");
		}
		JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections for the whole
		// JVM run.
		dataSource.setURL("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");
		MicroUrlService urlService = new MicroUrlService(dataSource, 6, null);

		String firstCode = null;
		for (String url : args) {
			String code = urlService.createCode(url);
			System.out.println("createCode(" + url + ") = " + code + ", findUrl = " + urlService.findUrl(code));
			if (firstCode == null) {
				firstCode = code;
			}
		}
		// For args "a", "b" the first code (from "a") is set to "b"; with one URL it is set to its
		// own URL.
		String newUrl = args[args.length - 1];
		System.out.println("setUrl(" + firstCode + ", " + newUrl + ") = " + urlService.setUrl(firstCode, newUrl) + ", findUrl = " + urlService.findUrl(firstCode));
		System.out.println("deleteCode(" + firstCode + ") = " + urlService.deleteCode(firstCode) + ", findUrl = " + urlService.findUrl(firstCode));
	}
}
