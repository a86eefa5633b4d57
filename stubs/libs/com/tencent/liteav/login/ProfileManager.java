// Stand-in for ProfileManager of the TRTC demo's login module (demo code, not served): the user
// model of whoever is signed in to the IM service stand-in (ImService); userId is null while
// nobody is.
package com.tencent.liteav.login;

import com.tencent.qcloud.tim.uikit.ImService;

public class ProfileManager {
    private static final ProfileManager instance = new ProfileManager();

    public static ProfileManager getInstance() {
        return instance;
    }

    public UserModel getUserModel() {
        UserModel model = new UserModel();
        model.userId = ImService.getInstance().getLoginUser();
        model.userName = model.userId;
        return model;
    }
}
