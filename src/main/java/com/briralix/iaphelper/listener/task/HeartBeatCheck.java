/*
 * Sends one heartbeat to the app-management service each time the timer fires;
 * HeartBeatCheckListener schedules it every interval milliseconds, starting at once. Each run
 * reads the server address, heartbeat path and app key from RequestHelper.URL_PROPERTIES, sets the
 * app key as a header, and sends a JSON body built from the interval and the current time. Send
 * failures are logged, not thrown.
 */
package com.briralix.iaphelper.listener.task;

import com.briralix.iaphelper.constans.APPManagementAPI;
import com.briralix.iaphelper.constans.RequestConstants;
import com.briralix.iaphelper.model.HeartBeatInfo;
import com.briralix.iaphelper.model.HeartBeatMeta;
import com.briralix.iaphelper.model.IAPHeartBeatRequestModel;
import com.briralix.iaphelper.util.IAPHeartBeatRequestUtil;
import com.briralix.iaphelper.util.RequestHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;
import org.apache.log4j.Logger;

/**
 * HeartBeat check task
 * 
 * Implements the {@link Runnable interface}
 * 
 * run method will send the heartBeat check request, check the web service what
 * is in the properties file whether health
 * 
 */
public class HeartBeatCheck extends TimerTask {

    private static Logger logger = Logger.getLogger(HeartBeatCheck.class);

    /**
     * Socket timeout for Request.socketTimeout, in milliseconds.
     */
    private final int timeOut;
    private final long interval;
    private final String dateFormat;

    public HeartBeatCheck(int timeOut, long interval, String dateFormat) {
        this.timeOut = timeOut;
        this.interval = interval;
        this.dateFormat = dateFormat;
    }

    @Override
    public void run() {
        sendHeartBeatRequest();
    }

    private void sendHeartBeatRequest() {
        // Properties are read on every run; getProperty returns null for a missing key, and
        // concatenation then puts the text "null" into the URL.
        Properties urlProperties = RequestHelper.URL_PROPERTIES;
        String server = urlProperties.getProperty(RequestConstants.SERVER);
        String url = urlProperties
                .getProperty(APPManagementAPI.HEARTBEAT_CHECK);
        String appKey = urlProperties.getProperty(RequestConstants.APP_KEY);
        
        Request request = RequestHelper.getRequest(server + url,
                APPManagementAPI.HEARTBEAT_CHECK);

        Map<String, String> headInfo = new HashMap<String, String>();
        headInfo.put(RequestConstants.APP_KEY, appKey);
        RequestHelper.addHeader(request, headInfo);

        IAPHeartBeatRequestModel model = new IAPHeartBeatRequestModel();
        model.setMeta(new HeartBeatMeta(interval));
        // The timestamp is taken when the task runs; with the pattern "HH:mm", a run at 9:05 sends
        // "09:05".
        model.setInfo(new HeartBeatInfo(formatDate(dateFormat, new Date())));

        String requestBody = IAPHeartBeatRequestUtil.buildRequestString(model);

        request.socketTimeout(timeOut);
        // Every exception is caught and logged at warn level because an exception escaping
        // TimerTask.run ends the Timer thread and stops all later heartbeats.
        try {
            RequestHelper.sendRequest(request, requestBody, ContentType.APPLICATION_JSON);
        } catch (ClientProtocolException e) {
            logger.warn(e.getMessage(), e);
        } catch (IOException e) {
            logger.warn(e.getMessage(), e);
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }
    }

    private String formatDate(String format, Date date) {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class; an invalid
        // pattern makes this constructor throw IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

}
