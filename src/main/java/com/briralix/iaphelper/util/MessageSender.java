/*
 * Sends a Message to the message queue service as JSON. It looks up the endpoint unless one is
 * given, builds a request with app key headers, passes the message through MD5Encryption and sends
 * it. Failures other than a missing app key come back as the returned string instead of an
 * exception, so callers receive either the response body or an error text.
 */
package com.briralix.iaphelper.util;

import com.briralix.iaphelper.exception.NoAppNameException;
import com.briralix.iaphelper.model.Message;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;

public class MessageSender {

    /**
     * 
     * <desp>send message use default url</desp>
     * 
     * @param message
     * @param responseType
     * @return String
     * @throws NoAppNameException
     */
    public static String sendMessage(Message message, String responseType)
            throws NoAppNameException {
        // The endpoint is read from the URL properties under the API name
        // "MessageQueueService_sendMessage", which also picks the HTTP method in getRequest.
        String url = IAPPropertiesUtil.getURL(RequestHelper.URL_PROPERTIES,
                "MessageQueueService_sendMessage");
        return sendMessage(url, message, responseType);
    }

    /**
     * 
     * <desp>send message use custom url</desp>
     * 
     * @param url
     * @param message
     * @param responseType
     * @return String
     * @throws NoAppNameException
     */
    public static String sendMessage(String url, Message message, String responseType)
            throws NoAppNameException {
        if (message == null) {
            // A null message returns this text instead of throwing, before any request is built.
            return "Message is null";
        }
        // No role header is sent; NoAppNameException is thrown from here when appKey is not
        // configured.
        Request request = RequestHelper.getRequest(url, "MessageQueueService_sendMessage", null,
                responseType);
        try {
            // The returned message replaces the original, so the encrypted form is what gets
            // serialized.
            message = MD5Encryption.buildEncryptMessage(message);
        } catch (NoSuchAlgorithmException e) {
            return e.getMessage();
        }

        String requestBody = JsonUtils.convertMessageToJson(message);

        String responseBody = null;
        try {
            // Network and HTTP errors are caught and their message is returned in place of a
            // response body.
            responseBody = RequestHelper.sendRequest(request, requestBody, ContentType.APPLICATION_JSON);
        } catch (IOException e) {
            return e.getMessage();
        }
        return responseBody;
    }

}
