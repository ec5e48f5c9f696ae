/*
 * Singleton for the logged-in user's info, kept in memory and persisted in MMKV under one key so
 * it survives restarts. Reads go through loadLoginInfo, which lazily restores the saved value;
 * getLoginId and getToken2 return empty strings when nothing is stored. logout clears both copies
 * and calls SocketManager's disconnect.
 */
package app.socket;

import com.gartaro.entity.gson.LoginInfo;
import com.tencent.mmkv.MMKV;

public class LoginSession {
    public static class SingletonHolder {
        public final static LoginSession INSTANCE = new LoginSession();

        public static LoginSession getInstance() {
            return INSTANCE;
        }
    }

    public static LoginSession getInstance() {
        return SingletonHolder.getInstance();
    }

    private LoginInfo loginInfo;

    private LoginSession() {
    }

    public void logout() {
        loginInfo = null;
        MMKV.defaultMMKV().remove("LOGIN_INFO");
        SocketManager.getInstance().disconnect();
    }

    public String getLoginId(){
        return isLoggedIn() ? loginInfo.getL_id() : "";
    }

    public String getToken2(){
        return isLoggedIn() ? loginInfo.getToken() : "";
    }

    public LoginInfo loadLoginInfo(){
        // Storage is read only while the in-memory copy is null, so when nothing has been saved
        // every call reads MMKV again.
        if (loginInfo == null) {
            loginInfo = MMKV.defaultMMKV().decodeParcelable("LOGIN_INFO", LoginInfo.class);
        }
        return loginInfo;
    }

    public boolean isLoggedIn() {
        return loadLoginInfo() != null;
    }

    public void saveLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        MMKV.defaultMMKV().encode("LOGIN_INFO", loginInfo);
    }
}
