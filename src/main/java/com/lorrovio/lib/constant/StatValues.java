package com.lorrovio.lib.constant;

/**
 * Values of statistics sent from the live room.
 */
public class StatValues {

    /**
     * Values of the "key_switch_audio_video" statistic.
     */
    public enum PlayMode {
        AUDIO("音频"),
        VIDEO("视频");

        private final String value;

        PlayMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
