/*
 * Plain holder of a bitstream and an HDR type; extend_info starts empty.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerVideostream {
    public int bitstream;
    public int hdr_type;
    public String extend_info = "";
}
