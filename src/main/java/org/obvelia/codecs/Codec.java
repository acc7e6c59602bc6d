package org.obvelia.codecs;

/**
 * An audio codec of the SIP media layer: 16-bit linear samples to/from encoded frames.
 */
public interface Codec {

    /** prepares the codec (loads its library) */
    void init();

    /** @return number of encoded bytes written */
    int encode(short lin[], int offset, byte encoded[], int size);

    /** @return number of samples written */
    int decode(byte encoded[], short lin[], int size);

    void close();

    /** RTP payload type */
    int number();

    String name();

    String userName();

    String getTitle();

    int samp_rate();

    int frame_size();

    boolean isLoaded();

    /** whether the codec is allowed by its setting */
    boolean isEnabled();
}
