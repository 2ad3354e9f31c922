package app.models;

/**
 * One story of the stories strip; its id is the post id of the ad it opens.
 */
public class StoryItem {
    public String imageUrl;
    public String title;
    /**
     * Read stories sort after unread ones when MainActivity resumes.
     */
    public boolean read;
    public String id;

    public StoryItem(String imageUrl, String title, boolean read, String id) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.read = read;
        this.id = id;
    }
}
