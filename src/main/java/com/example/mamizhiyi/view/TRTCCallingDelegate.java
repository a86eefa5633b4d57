/*
 * Callbacks for an audio or video call session: invitations, group invitee updates, users
 * entering, leaving, refusing, not answering or busy, cancellation, timeout and end. It also
 * reports each user's audio and video availability, volume levels and errors.
 */
package com.example.mamizhiyi.view;

import java.util.List;
import java.util.Map;

public interface TRTCCallingDelegate {
    //来电呼叫邀请
    void onInvited(String sponsor, List<String> participantList, boolean isFromGroup, int callType);
    //有群组成员更新
    void onGroupCallInviteeListUpdate(List<String> participantList);
    //有人加入
    void onUserEnter(String userId);
    //有人离开
    void onUserLeave(String userId);

    //有用户拒绝
    void onReject(String userId);
    //有用户超时无响应
    void onNoResp(String userId);
    //有用户正忙
    void onLineBusy(String userId);
    //通话被取消
    void onCallingCancel();
    //无人接通超时
    void onCallingTimeout();
    //通话结束
    void onCallEnd();
    //用户的音视频状态
    void onUserVideoAvailable(String userId, boolean isVideoAvailable);
    /**
     * Counterpart of onUserVideoAvailable for a user's audio.
     */
    void onUserAudioAvailable(String userId, boolean isAudioAvailable);
    //用户的音量大小
    void onUserVoiceVolume(Map<String, Integer> volumeMap);

    //通话错误
    void onError(int errCode, String errMsg);
}
