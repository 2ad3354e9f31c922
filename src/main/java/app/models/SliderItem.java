package app.models;

/**
 * One slide of the feed's slider: its image and the link a tap opens.
 */
public class SliderItem {
    public String imageUrl;
    public String link;

    /**
     * Built from a feed "slider" entry's "image" and "link".
     */
    public SliderItem(String imageUrl, String link) {
        this.imageUrl = imageUrl;
        this.link = link;
    }
}
