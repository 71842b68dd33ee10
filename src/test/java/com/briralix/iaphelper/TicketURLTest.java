/*
 * Checks that RequestHelper builds CAS proxy-ticket URLs for a mocked request whose session holds
 * an assertion; the proxy ticket is fetched through the stub server's cas endpoint. The ticket
 * parameter is appended after '?' or '&', depending on whether the URL already has a query.
 */
package com.briralix.iaphelper;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.briralix.iaphelper.util.RequestHelper;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.jasig.cas.client.proxy.Cas20ProxyRetriever;
import org.jasig.cas.client.validation.AssertionImpl;
import org.junit.Test;

/**
 * Proxy-ticket URLs for a request whose session holds a CAS assertion; the proxy tickets come
 * from the stand-in server's CAS endpoint.
 */
public class TicketURLTest {

    @Test
    public void ticketIsAppendedToServiceURL() {
        String server = RequestHelper.URL_PROPERTIES.getProperty("server");
        HttpServletRequest request = mock(HttpServletRequest.class);
        HttpSession session = mock(HttpSession.class);
        when(request.getSession()).thenReturn(session);
        // The principal carries a proxy-granting ticket and a retriever pointed at the stub
        // server, which together produce each proxy ticket.
        when(session.getAttribute("_const_cas_assertion_")).thenReturn(new AssertionImpl(new AttributePrincipalImpl(
                "alice", new HashMap<String, Object>(), "PGT-1", new Cas20ProxyRetriever(server + "cas", "UTF-8", null))));

        assertTrue(RequestHelper.getTicketURL("http://localhost/app", request).matches("http://localhost/app\\?ticket=PT-\\d+-.+"));
        assertTrue(RequestHelper.getTicketURL("http://localhost/app?a=1", request).matches(".*\\?a=1&ticket=PT-\\d+-.+"));
        RequestHelper.URL_PROPERTIES.setProperty("test_ticket", "reports/{0}/{1}/{2}/{3}");
        // Given values for only two of the four placeholders, the path must end after the second
        // value and go straight into the ticket query.
        assertTrue(RequestHelper.getTicketURLByKey(request, "test_ticket", "2026", "12").startsWith(server + "reports/2026/12?ticket=PT-"));
    }
}
