/*
 * Shared list of distinct strings: addItem skips values already present and removeItem removes
 * only existing ones, so a string added through these methods appears once at most.
 */
package app.socket;

import java.util.ArrayList;
import java.util.List;

public class StringListCache {
    private List<String> items = new ArrayList<>();

    public static class SingletonHolder {
        public final static StringListCache INSTANCE = new StringListCache();

        public static StringListCache getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The constructor is public, so callers can also create separate lists that do not share the
     * singleton's items.
     */
    public StringListCache() {
    }

    public static StringListCache getInstance() {
        return StringListCache.SingletonHolder.getInstance();
    }

    public void clear(){
        this.items.clear();
    }

    public List<String> getItems(){
        return items;
    }

    public void removeItem(String item){
        if(items.contains(item)){
            items.remove(item);
        }
    }

    public void addItem(String item){
        if(!items.contains(item)){
            items.add(item);
        }
    }

    public void reset() {
        items.clear();
    }
}
