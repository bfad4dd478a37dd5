/*
 * One feed status, set entirely through the constructor and read through getters that turn null
 * text into "". getTempo formats created_at through MyDateUtils on each call rather than storing
 * the result. getImage_url is the only getter that can return null.
 */
package containers;

import utils.MyDateUtils;

/**
 * One status of the feed. created_at keeps the Twitter date text; getTempo turns it into a
 * relative time.
 */
public class Tweet {

    private String gui_name;
    private String username;
    private String created_at;
    private String message;
    private String image_url;

    public Tweet(String guiName, String username, String createdAt, String message, String imageUrl) {
        this.gui_name = guiName;
        this.username = username;
        this.created_at = createdAt;
        this.message = message;
        this.image_url = imageUrl;
    }

    public String getGui_name() {
        return (gui_name != null ? gui_name : "");
    }

    /**
     * The screen name, without "@".
     */
    public String getUsername() {
        return (username != null ? username : "");
    }

    /**
     * Computed on every call, so the relative time moves with the clock each time a row is bound.
     */
    public String getTempo() {
        return (created_at != null ? MyDateUtils.twitterHumanFriendlyDate(created_at) : "");
    }

    public String getMessage() {
        return (message != null ? message : "");
    }

    public String getImage_url() {
        return image_url;
    }
}
