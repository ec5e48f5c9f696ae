/*
 * Shared holder of the device group list, used to turn a zero-based position into a group display
 * name; setGroups replaces the list wholesale and getGroupName falls back to fixed names when the
 * list is short.
 */
package app.socket;

import com.gartaro.entity.gson.DevGroupInfo;
import com.gartaro.redgame.ui.user.UserLoginFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupNameCache {

    private List<DevGroupInfo> groups = new ArrayList<>();

    public static class SingletonHolder {
        public final static GroupNameCache INSTANCE = new GroupNameCache();

        public static GroupNameCache getInstance() {
            return INSTANCE;
        }
    }

    private GroupNameCache() {
    }

    public static GroupNameCache getInstance() {
        return SingletonHolder.getInstance();
    }

    public String getGroupName(int position){
        // Positions past the list use the built-in names for 0 to 3 and an empty string above 3; a
        // null list set through setGroups takes the same fallback.
        if(groups != null && groups.size() > position){
            return groups.get(position).getName();
        } else if(position > 3) {
            return "";
        } else {
            return UserLoginFragment.GROUP_NAMES[position];
        }
    }

    public void setGroups(List<DevGroupInfo> groups) {
        this.groups = groups;
    }
}
