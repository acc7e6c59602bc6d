package sj.keyboard.data;

/**
 * One emoticon: its icon and the text it stands for (e.g. "[微笑]").
 */
public class EmoticonEntity {
    private long eventType;
    private String iconUri;
    private String content;

    public EmoticonEntity(long eventType, String iconUri, String content) {
        this.eventType = eventType;
        this.iconUri = iconUri;
        this.content = content;
    }

    public EmoticonEntity(String iconUri, String content) {
        this(0, iconUri, content);
    }

    public long getEventType() {
        return eventType;
    }

    public String getIconUri() {
        return iconUri;
    }

    /**
     * The icon as a uri: a bare file path gets the file:// scheme.
     */
    public String getFormatIconUri() {
        if (iconUri != null && iconUri.startsWith("/")) {
            return "file://" + iconUri;
        }
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
