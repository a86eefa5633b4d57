// Stand-in for the user model of the TRTC demo's login module (demo code, not served): the user
// signed in on this device.
package com.tencent.liteav.login;

public class UserModel {
    public String userId;
    public String userName;
    public String userAvatar;
}
