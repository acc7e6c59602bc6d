package com.evrovan.map.mobile.mapsdk.protocol.utils.domain;

import java.io.IOException;

/**
 * Thrown by a BlockStreamCodec when its input is used up; transcode ends on it.
 */
public class CEStreamExhausted extends IOException {
    private static final long serialVersionUID = 1L;
}
