package com.briralix.iaphelper;

import iapstub.IAPStubServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in IAP server once for the whole test run (registered in the surefire
 * configuration).
 */
public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        IAPStubServer.start();
    }
}
