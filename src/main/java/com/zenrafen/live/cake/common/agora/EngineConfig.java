/*
 * Mutable channel, role and profile settings that WorkerThread keeps. The package-private
 * constructor limits creation to this package.
 */
package com.zenrafen.live.cake.common.agora;

public class EngineConfig {
    public int mClientRole;
    public String mToken;
    public int uid;
    public int videoProfile;
    public String channelName;
    public static int[] volume={0,10,20,30,40,50};


    public void clearChannel() {
        channelName = null;
    }

    EngineConfig() {

    }

}
