package org.obvelia.codecs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The codecs the media layer offers, looked up by RTP payload number.
 */
public final class Codecs {

    private static List<Codec> codecs;

    private Codecs() {
    }

    private static synchronized List<Codec> all() {
        if (codecs == null) {
            List<Codec> list = new ArrayList<>();
            list.add(new ILBC());
            list.add(new GSM());
            codecs = Collections.unmodifiableList(list);
        }
        return codecs;
    }

    public static List<Codec> getCodecs() {
        return all();
    }

    /**
     * @return the codec with RTP payload number, or null
     */
    public static Codec get(int number) {
        for (Codec codec : all()) {
            if (codec.number() == number) {
                return codec;
            }
        }
        return null;
    }

    /**
     * @return a payload mapping for number, or null when no codec has it
     */
    public static Map getMap(int number) {
        Codec codec = get(number);
        return codec == null ? null : new Map(number, codec);
    }

    /**
     * A negotiated payload: the RTP payload number and its codec.
     */
    public static class Map {
        public final int number;
        public final Codec codec;

        public Map(int number, Codec codec) {
            this.number = number;
            this.codec = codec;
        }

        @Override
        public String toString() {
            return "Codecs.Map { " + number + ": " + codec + "}";
        }
    }
}
