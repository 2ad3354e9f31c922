package app.location;

/**
 * What the campaign subscription asks for once the device is subscribed.
 */
public interface CampaignController {
    /**
     * LocationController's version only enqueues the post, so the call returns before anything is
     * sent.
     */
    void scheduleLocationRequest();
}
