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

        urlService.setUrl(firstCode, "http://www.site-two.example");

        url = urlService.findUrl(firstCode);
        Assert.assertEquals("http://www.site-two.example", url);

        // setUrl also accepts a code createCode never issued, and must report success.
        final boolean setSuccess2 = urlService.setUrl("abcd", "http://abc");
        Assert.assertTrue(setSuccess2);

        url = urlService.findUrl("abcd");
        Assert.assertEquals("http://abc", url);
    }
}
