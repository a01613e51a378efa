package com.fenriza.jingchang;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import backend.BackendServer;

/**
 * Robolectric's runner, with the backend stand-in started once for the whole run and set as the
 * app's server before Robolectric creates the app (WebControl reads the setting when it loads).
 * Everything printed from then on is also kept under the system property "backend.log", where
 * the tests find the verify codes the backend logs.
 */
public class BackendRunner extends RobolectricTestRunner {

    static {
        try {
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            System.getProperties().put("backend.log", log);
            System.setOut(new PrintStream(new Tee(System.out, log), true));
            BackendServer server = BackendServer.start(0);
            System.getProperties().put("backend.server", server);
            System.setProperty("jingchang.server", "http://127.0.0.1:" + server.getPort());
            System.setProperty("ufile.host", "http://127.0.0.1:" + server.getPort() + "/ufile");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public BackendRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    private static class Tee extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        Tee(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
