// Stand-in for the TTS SDK: its engine modes.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
