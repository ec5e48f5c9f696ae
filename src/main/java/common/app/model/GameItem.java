package common.app.model;

/**
 * One game item: its relevance code, its name and its icon (a url, or a resource when the url is
 * not set).
 */
public class GameItem {
    /**
     * Passed back to GameAdapter's click listener to identify the chosen game.
     */
    private String relevance;
    private String name;
    private String icon;
    private int iconRes;

    public String getRelevance() {
        return relevance;
    }

    public void setRelevance(String relevance) {
        this.relevance = relevance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Used only when getIcon() is null; any non-null url, even empty, goes to Glide instead.
     */
    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
