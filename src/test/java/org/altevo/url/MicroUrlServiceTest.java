/*
 * Tests a SQL-backed URL shortener, with each test building its own service from SqlBaseTest's
 * data source. The tests cover creating codes, resolving them, overwriting and deleting them,
 * rejecting blank input, case-insensitive lookup, and failure once every code is used up.
 */
package org.altevo.url;

import javax.sql.DataSource;

import org.junit.Assert;
import org.junit.Test;
import org.altevo.sql.SqlBaseTest;

public class MicroUrlServiceTest {
	@Test
    public void checkCode(){
        final DataSource dataSource = SqlBaseTest.getDataSource();
        // The second argument sets code length, which the length check below expects to be 4.
        final MicroUrlService urlService = new MicroUrlService(dataSource, 4, null);

        final String firstCode = urlService.createCode("http://site-one.example");
        Assert.assertNotNull(firstCode);
        Assert.assertEquals(4, firstCode.length());

        String url = urlService.findUrl(firstCode);
        Assert.assertEquals("http://site-one.example", url);

        final String secondCode = urlService.createCode("http://site-one.example");
        // Shortening the same URL twice must give a new code, not reuse the first.
        Assert.assertNotEquals(firstCode, secondCode);

        // Calling setUrl on an existing code replaces its target instead of adding a second entry,
        // as the next lookup checks.
        urlService.setUrl(firstCode, "http://www.site-two.example");

        url = urlService.findUrl(firstCode);
        Assert.assertEquals("http://www.site-two.example", url);

        // setUrl also accepts a code createCode never issued, and must report success.
        final boolean setSuccess = urlService.setUrl("abcd", "http://abc");
        Assert.assertTrue(setSuccess);

        url = urlService.findUrl("abcd");
        Assert.assertEquals("http://abc", url);
    }

	@Test
	public void deleteCode() {
		final MicroUrlService urlService = new MicroUrlService(SqlBaseTest.getDataSource(), 4, null);
		final String code = urlService.createCode("http://site-three.example");

		// deleteCode returns true only when something was removed. After that, findUrl returns
		// null rather than throwing, and a repeat delete returns false.
		Assert.assertTrue(urlService.deleteCode(code));
		Assert.assertNull(urlService.findUrl(code));
		Assert.assertFalse(urlService.deleteCode(code));
	}

	@Test
	public void mandatoryValues() {
		final MicroUrlService urlService = new MicroUrlService(SqlBaseTest.getDataSource(), 4, null);

		// A blank value counts as missing, so a single space is rejected like null or empty. The
		// messages are compared exactly, so rewording them in the service breaks these asserts.
		Assert.assertEquals("Url is mandatory", Assert.assertThrows(RuntimeException.class, () -> urlService.createCode(" ")).getMessage());
		Assert.assertEquals("Code is mandatory", Assert.assertThrows(RuntimeException.class, () -> urlService.findUrl("")).getMessage());
		Assert.assertEquals("Code is mandatory", Assert.assertThrows(RuntimeException.class, () -> urlService.deleteCode(null)).getMessage());

		// "mine" is stored first so that the last assert can show the rejected setUrl calls left
		// its value unchanged.
		urlService.setUrl("mine", "https://ten.example");
		Assert.assertEquals("Code & Url are mandatory", Assert.assertThrows(RuntimeException.class, () -> urlService.setUrl(null, "https://nine.example")).getMessage());
		Assert.assertEquals("Code & Url are mandatory", Assert.assertThrows(RuntimeException.class, () -> urlService.setUrl("", "https://nine.example")).getMessage());
		Assert.assertEquals("Code & Url are mandatory", Assert.assertThrows(RuntimeException.class, () -> urlService.setUrl("mine", " ")).getMessage());
		Assert.assertEquals("https://ten.example", urlService.findUrl("mine"));
	}

	@Test
	public void codeCase() {
		final MicroUrlService urlService = new MicroUrlService(SqlBaseTest.getDataSource(), 4, null);

		// Both calls on the same custom code report success, and the second one overwrites the
		// first, as the lookup below shows.
		Assert.assertTrue(urlService.setUrl("MyLink", "https://seven.example"));
		Assert.assertTrue(urlService.setUrl("MyLink", "https://eight.example"));
		Assert.assertEquals("https://eight.example", urlService.findUrl("MyLink"));
		Assert.assertTrue(urlService.deleteCode("MyLink"));
		Assert.assertNull(urlService.findUrl("MyLink"));

		final String code = urlService.createCode("https://eleven.example");
		// A generated code still resolves when given in upper case, so lookup ignores the case of
		// the code.
		Assert.assertEquals("https://eleven.example", urlService.findUrl(code.toUpperCase()));
	}

	@Test
	public void codeRules() {
		// Length is raised to 4 and the alphabet lowercased, so "q" is the only code there is.
		final MicroUrlService urlService = new MicroUrlService(SqlBaseTest.getDataSource(), 1, "Q");

		Assert.assertEquals("qqqq", urlService.createCode("http://site-four.example"));
		// The one possible code is already taken, so a second create finds no free code and fails
		// with a message that names the URL.
		final RuntimeException e = Assert.assertThrows(RuntimeException.class, () -> urlService.createCode("http://site-five.example"));
		Assert.assertEquals("Could not generate code for the URL: http://site-five.example", e.getMessage());
	}
}
