package app.models;

/**
 * An ad related to the one shown.
 */
public class RelatedItem {
    public String title;
    public String imageUrl;
    public String postId;

    /**
     * Built from a related entry's "id", with its title already HTML-unescaped.
     */
    public RelatedItem(String title, String imageUrl, String postId) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.postId = postId;
    }
}
