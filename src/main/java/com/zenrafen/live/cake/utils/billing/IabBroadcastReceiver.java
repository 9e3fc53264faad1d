package com.zenrafen.live.cake.utils.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that forwards every received broadcast to an
 * {@link IabBroadcastListener}.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * Listener notified by {@link IabBroadcastReceiver} when a broadcast is received.
     */
    public interface IabBroadcastListener {
        /**
         * Called by {@link IabBroadcastReceiver#onReceive} for each received broadcast.
         */
        void onBroadcastReceived();
    }

    /**
     * Fixed at construction. When null, every broadcast is dropped without effect.
     */
    private final IabBroadcastListener listener;

    /**
     * @param l the listener to notify of received broadcasts, may be null.
     */
    public IabBroadcastReceiver(IabBroadcastListener l) {
        listener = l;
    }

    /**
     * Notifies the listener, if any; the context and intent are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onBroadcastReceived();
        }
    }
}
