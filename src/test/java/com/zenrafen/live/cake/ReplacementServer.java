package com.zenrafen.live.cake;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the replacement server (stubs/server) once for the test JVM, before any app class is
 * loaded, and points the app's one setting, cake.server, at it. Surefire registers it as a listener.
 */
public class ReplacementServer extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        // The host is an Android device: libraries that ask the VM's name (Retrofit hands its
        // replies to the main thread on Android) must see Android's.
        System.setProperty("java.vm.name", "Dalvik");
        if (System.getProperty("cake.server") == null) {
            Class<?> server = Class.forName("com.zenrafen.live.cake.server.CakeServer");
            Object running = server.getMethod("start", int.class).invoke(null, 0);
            System.setProperty("cake.server", "http://127.0.0.1:" + server.getMethod("port").invoke(running));
        }
    }
}
