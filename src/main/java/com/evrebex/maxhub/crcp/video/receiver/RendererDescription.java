package com.evrebex.maxhub.crcp.video.receiver;

public class RendererDescription {
    public int width;
    public int height;
}
