package common.app.model;

import java.util.List;

/**
 * One titled group of game items in the free room list.
 */
public class GameGroup {
    private String title;
    private List<GameItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * May be null; GameAdapter counts a null list as no items, showing only the title row.
     */
    public List<GameItem> getItems() {
        return items;
    }

    public void setItems(List<GameItem> items) {
        this.items = items;
    }
}
