/*
 * Starts one Jetty app at /app whose only servlet runs TokenValidation.validateToken on every
 * request and writes back "passed" or the refusal. It also tells the stub server, through a system
 * property, to call that app back when it checks tokens. The tests cover a token accepted over its
 * request body, single use of a token at verifyToken, refusal when the body differs, removal of
 * old entries from TokenManagement.tokens, and generation from several threads. The static server
 * and URL are set once for the class and shared by every test.
 */
package com.briralix.iaphelper;

import static org.junit.Assert.*;

import com.briralix.iaphelper.token.TokenManagement;
import com.briralix.iaphelper.token.TokenValidation;
import com.briralix.iaphelper.util.IAPDataModelResponseUtil;
import com.briralix.iaphelper.util.RequestHelper;
import iapstub.IAPStubServer;

import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;

import javax.servlet.ServletException;
import javax.servlet.http.*;

import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.*;
import org.junit.*;

/**
 * Tokens made by one app, checked by another through the stand-in IAP server, which asks the
 * maker (an app in Jetty whose servlet calls TokenValidation) whether it made the token.
 */
public class TokenTest {
    private static Server jetty;
    private static String app;

    @BeforeClass
    public static void startApp() throws Exception {
        jetty = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/app");
        context.addServlet(new ServletHolder(new HttpServlet() {
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
                String refused = TokenValidation.validateToken(req);
                // A null result from validateToken means the request passed; any other value is
                // the refusal body, which the tests parse as a response.
                resp.getWriter().write(refused == null ? "passed" : refused);
            }
        }), "/*");
        jetty.setHandler(context);
        jetty.start();
        // The trailing slash matters: the tests append paths such as verifyToken and orders
        // directly.
        app = "http://localhost:" + jetty.getConnectors()[0].getLocalPort() + "/app/";
        System.setProperty(IAPStubServer.CALLBACK_PROPERTY, app);
    }

    @AfterClass
    public static void stopApp() throws Exception {
        jetty.stop();
    }

    private static String post(String url, String token, String body) throws IOException {
        Request request = Request.Post(url).addHeader("appKey", "caller").addHeader("token", token);
        return request.bodyString(body, ContentType.APPLICATION_JSON).execute().returnContent().asString();
    }

    private static int status(String answer) {
        return IAPDataModelResponseUtil.getResponseModel(answer).getStatus().getStatusCode();
    }

    @Test
    public void serverAcceptsTokenOverTheSentBody() throws Exception {
        Request request = RequestHelper.getRequestWithoutLogin("dataModel_listCity", null, null, "{\"filter\":\"Id = 1\"}", null);
        // The server must accept the token that RequestHelper sends with this exact body.
        assertEquals(200, status(RequestHelper.sendRequestWithoutLogin(request)));
    }

    @Test
    public void appVerifiesItsTokenOnce() throws Exception {
        String token = TokenManagement.generateToken(app + "x", "caller", null);
        assertEquals(200, status(Request.Post(app + "verifyToken").addHeader("token", token).execute().returnContent().asString()));
        // The first check uses up the token, so sending the same header again is refused with 403.
        assertEquals(403, status(Request.Post(app + "verifyToken").addHeader("token", token).execute().returnContent().asString()));
    }

    @Test
    public void requestPassesThroughServerCallBack() throws Exception {
        String url = app + "orders";
        assertEquals("passed", post(url, TokenManagement.generateToken(url, "caller", "{\"a\":1}"), "{\"a\":1}"));
        // A token made over {"a":1} is refused when sent with {"a":2}, which ties each token to
        // its body.
        assertEquals(403, status(post(url, TokenManagement.generateToken(url, "caller", "{\"a\":1}"), "{\"a\":2}")));
    }

    @Test
    public void oldTokensAreDropped() {
        // The timestamp is one second past the timeout, which is in seconds (hence the factor
        // 1000). If timeout were 60, the entry would be 61 s old: verifyToken must reject it, and
        // refreshTokens must remove such an entry outright.
        long old = System.currentTimeMillis() - (TokenManagement.timeout + 1) * 1000;
        TokenManagement.tokens.put("old", old);
        assertFalse(TokenManagement.verifyToken("old"));
        TokenManagement.tokens.put("old", old);
        TokenManagement.refreshTokens();
        assertFalse(TokenManagement.tokens.containsKey("old"));
    }

    @Test
    public void tokensMadeInParallelAllVerify() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<String>> made = new ArrayList<Future<String>>();
        // Ten thousand tokens made over four threads must each verify afterwards, so concurrent
        // generation must neither lose an entry nor repeat a token.
        for (int i = 0; i < 10000; i++) {
            String body = String.valueOf(i);
            made.add(pool.submit(() -> TokenManagement.generateToken("u", "k", body)));
        }
        for (Future<String> token : made) {
            assertTrue(TokenManagement.verifyToken(token.get()));
        }
        pool.shutdown();
    }
}
