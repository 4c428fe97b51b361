/*
 * Plain audio-track fields; extend_info starts empty rather than null.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerAudioTrackLanguage {
    public int lang;
    public int type;
    public int channel_type;
    public String extend_info = "";
}
