package com.video.editor.converter;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.server.AppServer;

/** Base of the test classes that need the stand-in server: started once for the class, stopped after it. */
public abstract class ServerTest {
    protected static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
