// Stand-in for DKPlayer 2.5 (not served): how a player plays (looping, progress kept per URL, one
// player at a time). Cache and MediaCodec switches are accepted; android.media.MediaPlayer decides.
package com.dueeeke.videoplayer.player;

public class PlayerConfig {
    public final boolean isLooping;
    public final boolean savingProgress;
    public final boolean addToPlayerManager;

    private PlayerConfig(Builder builder) {
        isLooping = builder.looping;
        savingProgress = builder.savingProgress;
        addToPlayerManager = builder.addToPlayerManager;
    }

    public static class Builder {
        private boolean looping;
        private boolean savingProgress;
        private boolean addToPlayerManager;

        public Builder enableCache() {
            return this;
        }

        public Builder enableMediaCodec() {
            return this;
        }

        public Builder setLooping() {
            looping = true;
            return this;
        }

        public Builder savingProgress() {
            savingProgress = true;
            return this;
        }

        public Builder addToPlayerManager() {
            addToPlayerManager = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
