package com.evrebex.maxhub.crcp.video.receiver;

/**
 * 本地库的应答对象：拿到解码器后由此交回
 */
public interface ResponsMirror {
    void notify(IDecoderController controller);
}
