package org.obvelia.codecs;

/**
 * Common fields of the codecs (name, payload number, sample rate, frame size) and their setting:
 * the subclass fills the CODEC_ fields in its constructor and then calls {@link #update()}.
 */
abstract class CodecBase implements Codec {

    protected String CODEC_NAME;
    protected String CODEC_USER_NAME;
    protected String CODEC_DESCRIPTION;
    protected int CODEC_NUMBER;
    protected String CODEC_DEFAULT_SETTING = "never";
    protected int CODEC_SAMPLE_RATE = 8000;
    protected int CODEC_FRAME_SIZE = 160;

    private boolean loaded = false;
    private String setting;

    /**
     * Re-reads the codec's setting ("always", "wlanor3g", "never" ...), the default when none is
     * stored.
     */
    void update() {
        String stored = "GSM".equals(CODEC_NAME) ? org.obvelia.sipua.Settings.getConfig().getGsm() : null;
        setting = stored != null ? stored : CODEC_DEFAULT_SETTING;
    }

    void load() {
        loaded = true;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean isEnabled() {
        return isLoaded() && !"never".equals(setting);
    }

    public String getSetting() {
        return setting;
    }

    @Override
    public int number() {
        return CODEC_NUMBER;
    }

    @Override
    public String name() {
        return CODEC_NAME;
    }

    @Override
    public String userName() {
        return CODEC_USER_NAME;
    }

    @Override
    public String getTitle() {
        return CODEC_NAME + " (" + CODEC_DESCRIPTION + ")";
    }

    @Override
    public int samp_rate() {
        return CODEC_SAMPLE_RATE;
    }

    @Override
    public int frame_size() {
        return CODEC_FRAME_SIZE;
    }

    @Override
    public String toString() {
        return "Codec{" + CODEC_NAME + "}";
    }
}
