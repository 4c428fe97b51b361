/*
 * Lists player command and event codes 0 to 11, each holding the int that getValue returns.
 * getObjectByValue turns an int back into its constant and falls back to SYS_Cmd_Unknown.
 */
package com.norvabex.player.nativemediaplayer;

public enum SystemPlayerCmd {
    SYS_Cmd_Unknown(0), SYS_Cmd_ReadyToStart(1), SYS_Cmd_Started(2), SYS_Cmd_Paused(
            3), SYS_Cmd_Resumed(4), SYS_Cmd_Seeked(5), SYS_Cmd_PlayEnd(6), SYS_Cmd_Stopped(
            7), SYS_Cmd_BufferingBegin(8), SYS_Cmd_BufferingEnd(9), SYS_Cmd_BufferingCompleted(
            10), SYS_Cmd_OnError(11);

    private final int value;

    public int getValue() {
        return value;
    }

    private SystemPlayerCmd(int value) {
        this.value = value;
    }

    /**
     * getObjectByValue(6) returns SYS_Cmd_PlayEnd, while 12 or -1 match no case and return
     * SYS_Cmd_Unknown, the same result 0 gets through its own case. Any new constant needs a
     * matching case here.
     */
    public static SystemPlayerCmd getObjectByValue(int value) {
        SystemPlayerCmd cmd = SYS_Cmd_Unknown;
        switch (value) {
        case 0:
            cmd = SYS_Cmd_Unknown;
            break;
        case 1:
            cmd = SYS_Cmd_ReadyToStart;
            break;
        case 2:
            cmd = SYS_Cmd_Started;
            break;
        case 3:
            cmd = SYS_Cmd_Paused;
            break;
        case 4:
            cmd = SYS_Cmd_Resumed;
            break;
        case 5:
            cmd = SYS_Cmd_Seeked;
            break;
        case 6:
            cmd = SYS_Cmd_PlayEnd;
            break;
        case 7:
            cmd = SYS_Cmd_Stopped;
            break;
        case 8:
            cmd = SYS_Cmd_BufferingBegin;
            break;
        case 9:
            cmd = SYS_Cmd_BufferingEnd;
            break;
        case 10:
            cmd = SYS_Cmd_BufferingCompleted;
            break;
        case 11:
            cmd = SYS_Cmd_OnError;
            break;
        }
        
        return cmd;
    }
}
