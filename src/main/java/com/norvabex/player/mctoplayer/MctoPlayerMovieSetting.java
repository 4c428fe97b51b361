package com.norvabex.player.mctoplayer;

/**
 * The stream of a movie: its bitstream and audio track.
 */
public class MctoPlayerMovieSetting {
    /**
     * Both parts are created with the setting, so neither starts null.
     */
    public MctoPlayerVideostream bitstream = new MctoPlayerVideostream();
    public MctoPlayerAudioTrackLanguage audiotrack_lang = new MctoPlayerAudioTrackLanguage();
}
