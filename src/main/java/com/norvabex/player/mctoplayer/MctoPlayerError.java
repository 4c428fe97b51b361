/*
 * Plain error holder with two int codes; its strings start empty, not null.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerError {
    public int business;
    public int type;
    public String details = "";
    public String extend_info = "";
}
