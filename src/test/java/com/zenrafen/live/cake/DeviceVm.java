package com.zenrafen.live.cake;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The device's VM name, set before each test's app starts: libraries that pick their Android
 * behaviour by it (Retrofit hands call results to the main thread) act as on a phone.
 */
public class DeviceVm implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        System.setProperty("java.vm.name", "Dalvik");
    }
}
