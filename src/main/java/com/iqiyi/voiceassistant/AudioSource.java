package com.iqiyi.voiceassistant;

/**
 * Pull-style audio input. A read may return fewer bytes than len, so callers should use the
 * returned count rather than assume a full buffer.
 */
public interface AudioSource {
    /**
     * 返回当前可读的音频字节数
     */
    int available();

    /**
     * 读取音频内容
     *
     * @param buffer 接收内容的buffer
     * @param offset 写入buffer的起始位置
     * @param len    最多读取的字节长度
     * @return 实际读取到的字节长度
     */
    int read(byte[] buffer, int offset, int len);

    /**
     * 判断是否已打开
     */
    boolean isOpen();

    /**
     * 关闭音频读取
     */
    void close();
}
