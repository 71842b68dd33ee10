/*
 * Builds HTTP requests from the URL properties and sends them with Apache HttpClient's fluent API.
 * The property "<api>.method" picks GET, PUT, DELETE or POST, and each request gets appKey,
 * optional role and responseType headers, plus a token in the no-login variant. Executed requests
 * return their body as a string. For CAS-protected services, a proxy ticket from the request's
 * assertion is appended to the URL. An incoming servlet request body can also be copied into
 * memory so that it can be read more than once.
 */
package com.briralix.iaphelper.util;

import com.briralix.iaphelper.exception.NoAppNameException;
import com.briralix.iaphelper.token.TokenManagement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import org.apache.http.Consts;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.validation.Assertion;

public class RequestHelper {

    /**
     * Loaded once at class initialization and shared by every method; getRequest(url, apiName)
     * reads it without a null check.
     */
    public static final Properties URL_PROPERTIES = IAPPropertiesUtil.getURLProperties();

    /**
     * Set by the static block below, which runs after this initializer, so the property value is
     * not overwritten with null.
     */
    private static String appKey = null;
    /**
     * Literal path fragments stripped from built URLs, e.g. "/orders/{2}/{3}" becomes "/orders".
     */
    private static String[] replaceArr =new String[]{"/{2}/{3}", "/{4}/{5}", "/{6}/{7}"};

    static {
        if (URL_PROPERTIES != null) {
            appKey = URL_PROPERTIES.getProperty("appKey");
        }
    }

    public static void addHeader(Request request, Map<String, String> headerInfo) {
        // responseType is skipped here so that it is added exactly once, after the loop.
        for (Map.Entry<String, String> infoEntry : headerInfo.entrySet()) {
            if (!"responseType".equals(infoEntry.getKey())) {
                request.addHeader(infoEntry.getKey(), infoEntry.getValue());
            }
        }
        // A missing responseType entry defaults to "application/json".
        if (headerInfo.get("responseType") == null) {
            request.addHeader("responseType", "application/json");
        } else {
            request.addHeader("responseType", headerInfo.get("responseType"));
        }
    }

    public static Request getRequest(String url, String apiName) {
        // The HTTP method comes from the "<apiName>.method" property; any other value, or no
        // value, gives POST.
        String method = URL_PROPERTIES.getProperty(apiName + ".method");
        Request request = null;
        if ("GET".equalsIgnoreCase(method)) {
            request = Request.Get(url);
        } else if ("PUT".equalsIgnoreCase(method)) {
            request = Request.Put(url);
        } else if ("DELETE".equalsIgnoreCase(method)) {
            request = Request.Delete(url);
        } else {
            request = Request.Post(url);
        }
        return request;
    }

    /**
     * 
     * <desp>get request without login</desp>
     * 
     * @param apiName
     * @param role
     * @param responseType
     * @param requestBody
     * @param other
     * @return Request
     * @throws NoAppNameException
     */
    public static Request getRequestWithoutLogin(String apiName, String role, String responseType,
            String requestBody, ContentType contentType, Object... other) throws NoAppNameException {
        // Builds the URL from the property named by apiName and the extra arguments, then strips
        // leftover placeholder pairs.
        String url = IAPPropertiesUtil.getURL(URL_PROPERTIES, apiName, other);
        for (String s : replaceArr) {
            url = url.replace(s, "");
        }
        Request request = getRequest(url, apiName);
        
        // The check comes after the request is created, but a missing appKey still throws
        // NoAppNameException before any header or body is set.
        if (appKey == null || "".equals(appKey)) {
            throw new NoAppNameException("please set your appKey in url.properties");
        }
        if (request != null) {
            Map<String, String> headerInfo = new HashMap<String, String>();
            headerInfo.put("appKey", appKey);
            if (role != null) {
                headerInfo.put("role", role);
            }
            if (responseType != null) {
                headerInfo.put("responseType", responseType);
            }
            // The token is computed from the final URL, the app key and the body, so the body
            // passed here must be the one that is sent.
            headerInfo.put("token", TokenManagement.generateToken(url, appKey, requestBody));
            addHeader(request, headerInfo);
        }

        // The body is attached here, so the request can be executed with sendRequestWithoutLogin,
        // which adds none.
        if (requestBody != null) {
            // A null content type sends the body as APPLICATION_JSON.
            if (contentType == null) {
                request.bodyString(requestBody, ContentType.APPLICATION_JSON);
            } else if ("application/xml".equals(contentType.getMimeType())) {
                // XML bodies are always sent as UTF-8
                contentType = ContentType.create("application/xml", Consts.UTF_8);
                request.bodyString(requestBody, contentType);
            } else {
                request.bodyString(requestBody, contentType);
            }
        }
        return request;
    }

    /**
     * 
     * <desp>get request</desp>
     * 
     * @param url request url
     * @param apiName
     * @param role
     * @param responseType
     * @return Request
     * @throws NoAppNameException
     */
    public static Request getRequest(String url, String apiName, String role, String responseType)
            throws NoAppNameException {
        // Like the no-login builder, but it adds no token header and no body; sendRequest attaches
        // the body later.
        Request request = getRequest(url, apiName);
        
        if (appKey == null || "".equals(appKey)) {
            throw new NoAppNameException("please set your appKey in url.properties");
        }
        if (request != null) {
            Map<String, String> headerInfo = new HashMap<String, String>();
            headerInfo.put("appKey", appKey);
            if (role != null) {
                headerInfo.put("role", role);
            }
            if (responseType != null) {
                headerInfo.put("responseType", responseType);
            }
            addHeader(request, headerInfo);
        }
        return request;
    }

    /**
     * 
     * <desp>get request URL with ticket</desp>
     * 
     * @param serviceURL
     * @param request
     * @return String
     */
    public static String getTicketURL(String serviceURL, HttpServletRequest request) {
        HttpSession session = request.getSession();
        // The CAS assertion is read from the session under "_const_cas_assertion_", or from a
        // request attribute of that name when no session is returned.
        Assertion assertion = (Assertion) (session == null ? request
                .getAttribute("_const_cas_assertion_") : session
                .getAttribute("_const_cas_assertion_"));
        AttributePrincipal principal = assertion.getPrincipal();
        // The ticket is requested for the URL before the ticket parameter is appended to it.
        String proxyTicket = principal.getProxyTicketFor(serviceURL);
        String flag = "?";
        // Uses "&" when the URL already has a query, e.g. "/api?x=1" becomes "/api?x=1&ticket="
        // followed by the ticket.
        if (serviceURL.contains("?")) {
            flag = "&";
        }
        serviceURL = serviceURL + flag + "ticket=" + proxyTicket;
        return serviceURL;
    }

    public static String getTicketURLByKey(HttpServletRequest request, String key, Object... other) {
        // Builds and strips the URL the same way as getRequestWithoutLogin, then adds the ticket.
        String url = IAPPropertiesUtil.getURL(URL_PROPERTIES, key, other);
        for (String s : replaceArr) {
            url = url.replace(s, "");
        }
        return getTicketURL(url, request);
    }

    /**
     * 
     * <desp>send http/https request</desp>
     * 
     * @param request
     * @param requestBody
     * @return String
     * @throws IOException
     * @throws ClientProtocolException
     */
    public static String sendRequest(Request request, String requestBody, ContentType contentType)
            throws ClientProtocolException, IOException {
        // With a null content type the body is sent as JSON; an application/xml type is rebuilt
        // with UTF-8 before the body is set.
        if (requestBody != null) {
            if (contentType == null) {
                request.bodyString(requestBody, ContentType.APPLICATION_JSON);
            } else if ("application/xml".equals(contentType.getMimeType())) {
                // XML bodies are always sent as UTF-8
                contentType = ContentType.create("application/xml", Consts.UTF_8);
                request.bodyString(requestBody, contentType);
            } else {
                request.bodyString(requestBody, contentType);
            }
        }

        // Executes the request and reads the whole response body as a string.
        return request.execute().returnContent().asString();
    }
    
    /**
     * 
     * <desp>send http/https request without login</desp>
     * 
     * @param request
     * @return String
     * @throws IOException
     * @throws ClientProtocolException
     */
    public static String sendRequestWithoutLogin(Request request)
            throws ClientProtocolException, IOException {

        // Adds no body, so any body must already be set, as getRequestWithoutLogin does.
        return request.execute().returnContent().asString();
    }
    
    /**
     * An instance method because BufferedRequestWrapper is an inner class that needs an enclosing
     * RequestHelper. Returns null when the content length is zero or unknown (-1), and decodes the
     * bytes with the platform default charset.
     */
    public String getRequestBody(HttpServletRequest req) throws IOException {
        int length = req.getContentLength();
        if (length > 0) {
            BufferedRequestWrapper bufferedRequest = new BufferedRequestWrapper(req, length);
            ServletInputStream reqStream = bufferedRequest.getInputStream();
            // The wrapper has already copied the body; this reads that copy again.
            byte[] reqBodyByte = readBody(reqStream, length);
            return new String(reqBodyByte);
        }
        return null;
    }

    /**
     * Reads at most length bytes in chunks of up to 8192, stopping early at end of stream, so a
     * short stream yields fewer bytes. For length 10000 it asks for 8192 and then 1808.
     */
    private static byte[] readBody(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int inputLen = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (inputLen == -1) {
                break;
            }
            out.write(chunk, 0, inputLen);
            remaining -= inputLen;
        }
        return out.toByteArray();
    }

    /**
     * Keeps the request body in memory so getInputStream can return a fresh stream over the same
     * bytes on each call.
     */
    public class BufferedRequestWrapper extends HttpServletRequestWrapper {

        private ByteArrayInputStream bais;
        private BufferedServletInputStream bsis;
        private final byte[] buffer;

        public BufferedRequestWrapper(HttpServletRequest req, int length) throws IOException {
            super(req);
            ServletInputStream is = req.getInputStream();// read stream for request body

            // Consumes the wrapped request's stream here, so that stream can no longer supply the
            // body.
            buffer = readBody(is, length);
        }

        @Override
        public ServletInputStream getInputStream() {
            try {
                // A new stream over the buffer is made on each call and replaces the previous
                // fields.
                bais = new ByteArrayInputStream(buffer);
                bsis = new BufferedServletInputStream(bais);
            } catch (Exception ex) {
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                        return null;
                    }
                }
                if (bsis != null) {
                    try {
                        bsis.close();
                    } catch (IOException e) {
                        return null;
                    }
                }
                return null;
            } finally {
                // Closing a ByteArrayInputStream has no effect, and ServletInputStream keeps
                // InputStream's no-op close, so the returned stream is still readable after this
                // block.
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                        return null;
                    }
                }
                if (bsis != null) {
                    try {
                        bsis.close();
                    } catch (IOException e) {
                        return null;
                    }
                }
            }
            return bsis;
        }

    }

    /**
     * Adapts a ByteArrayInputStream to the ServletInputStream type; reads return -1 once the
     * buffer is used up.
     */
    public class BufferedServletInputStream extends ServletInputStream {

        private final ByteArrayInputStream bais;

        public BufferedServletInputStream(ByteArrayInputStream bais) {
            this.bais = bais;
        }

        @Override
        public int available() {
            return bais.available();
        }

        @Override
        public int read() {
            return bais.read();
        }

        @Override
        public int read(byte[] buf, int off, int len) {
            return bais.read(buf, off, len);
        }

    }

}
