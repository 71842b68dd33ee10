/*
 * Covers the heartbeat in two ways. listenerSendsHeartBeat starts an embedded Jetty with
 * HeartBeatCheckListener registered, polls the stub server until it has recorded a heartbeat for
 * this app's key, then checks the send time and interval against the listener's properties.
 * failedSendIsLogged runs one HeartBeatCheck against a socket that never answers and looks for the
 * read timeout in that class's log.
 */
package com.briralix.iaphelper;

import static org.junit.Assert.*;

import com.briralix.iaphelper.listener.HeartBeatCheckListener;
import com.briralix.iaphelper.listener.task.HeartBeatCheck;
import com.briralix.iaphelper.model.IAPHeartBeatRequestModel;
import com.briralix.iaphelper.util.RequestHelper;
import iapstub.IAPStubServer;

import java.io.StringWriter;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.apache.log4j.*;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/**
 * The listener, registered in a Jetty context, sends a heartbeat to the stand-in IAP server. The
 * listener's Timer is static and can't be used again once cancelled: only listenerSendsHeartBeat uses it.
 */
public class HeartBeatTest {

    @Test
    public void listenerSendsHeartBeat() throws Exception {
        String appKey = RequestHelper.URL_PROPERTIES.getProperty("appKey");
        // Port 0 lets the system pick a free port.
        Server jetty = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.addEventListener(new HeartBeatCheckListener());
        jetty.setHandler(context);
        jetty.start();
        try {
            IAPHeartBeatRequestModel beat = null;
            // Up to 100 polls at 100 ms each give the heartbeat about ten seconds to arrive.
            for (int i = 0; i < 100 && (beat = IAPStubServer.lastHeartBeat(appKey)) == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull(beat);
            Properties settings = HeartBeatCheckListener.PROPERTIES;
            SimpleDateFormat format = new SimpleDateFormat(settings.getProperty("dateFormat"));
            String sendTime = beat.getInfo().getSendTime();
            // Formatting the parsed time must give back the same string, so the send time is
            // written exactly in the configured date format.
            assertEquals(sendTime, format.format(format.parse(sendTime)));
            assertEquals(Long.parseLong(settings.getProperty("interval")), beat.getMeta().getInterval());
        } finally {
            jetty.stop();
        }
    }

    @Test
    public void failedSendIsLogged() throws Exception {
        StringWriter log = new StringWriter();
        Logger.getLogger(HeartBeatCheck.class).addAppender(new WriterAppender(new SimpleLayout(), log));
        Properties urls = RequestHelper.URL_PROPERTIES;
        String server = urls.getProperty("server");
        // The socket is bound but never accepts, so the request connects through the backlog and
        // then waits for an answer that never comes, until it hits the read timeout.
        try (ServerSocket silent = new ServerSocket(0)) {
            urls.setProperty("server", "http://localhost:" + silent.getLocalPort() + "/");
            new HeartBeatCheck(200, 1000, "yyyy").run();
        } finally {
            // The shared server URL is restored even on failure; otherwise later tests would send
            // to the closed socket.
            urls.setProperty("server", server);
        }
        assertTrue(log.toString(), log.toString().contains("Read timed out"));
    }
}
