/*
 * Holds the server endpoint addresses the app calls, each built by appending a fixed path under
 * matron/ to a base address. The base comes from the home.url system property, or from a built-in
 * default when that property is unset. All fields are computed once during class initialization in
 * declaration order, so every endpoint copies the base value present at that moment.
 */
package com.example.mamizhiyi.utils;

/**
 * Fields are public, static and not final, so any code can reassign one, and reassigning HOME_URL
 * later leaves the endpoint strings already built from it unchanged.
 */
public class Constants {

    /**
     * Must stay the first field: the others read it by simple name in their initializers, and such
     * a forward reference does not compile. The paths below have no leading slash, so the base
     * needs a trailing one; a base ending in "api" would give "apimatron/common/sendCode".
     */
    public static String HOME_URL=System.getProperty("home.url", "https://api.example/");
    public static String sendCode = HOME_URL + "matron/common/sendCode";   //发验证码
    public static String send = HOME_URL + "matron/nanny/send";   //发送信息
    public static String login = HOME_URL + "matron/auth/login";  //登录
    public static String bindMobile = HOME_URL + "matron/nanny/bindMobile";  //绑定手机
    public static String updateMobile = HOME_URL + "matron/profile/updateMobile";  //修改手机
    public static String mobile = HOME_URL + "matron/common/mobile"; //获取手机
    public static String details = HOME_URL + "matron/nanny/details";  //获取详细信息
    public static String profile = HOME_URL + "matron/profile/index";  //个人信息
    public static String getprovince = HOME_URL + "matron/Region/getprovince";  //获取省份
    public static String getcity = HOME_URL + "matron/Region/getcity";  //获取城市
    public static String getarea = HOME_URL + "matron/Region/getarea";  //获取区
    public static String geteducation = HOME_URL + "matron/common/geteducation";  //获取文化程度列表
    public static String nationlist = HOME_URL + "matron/common/nationlist";  //民族列表
    public static String upload = HOME_URL + "matron/common/upload";  //上传
    public static String getskill = HOME_URL + "matron/common/getskill";  //获取技能标签
    public static String gettraining = HOME_URL + "matron/common/gettraining";  //获取培训经历
    public static String getexpertise = HOME_URL + "matron/common/getexpertise";  //获取专长
    public static String update = HOME_URL + "matron/nanny/update";  //修改
    public static String interview = HOME_URL + "matron/order/interview";  //面试邀请
    public static String updateStatus = HOME_URL + "matron/order/updateStatus";  //修改订单状态
    public static String orderList = HOME_URL + "matron/order/orderList";  //派单列表
    public static String nanny_setting = HOME_URL + "matron/nanny_setting/add";  //添加求职期望
    public static String upnanny_setting = HOME_URL + "matron/nanny_setting/update";  //修改求职期望
    public static String is_be = HOME_URL + "matron/nanny_setting/is_be";  //是否可主动接单
    public static String nanny_settingdetail = HOME_URL + "matron/nanny_setting/details";  //期望详情
    public static String complete = HOME_URL + "matron/order/complete";  //服务完成
    /**
     * The field name differs from its path, which ends in order/service rather than goservice.
     */
    public static String goservice =  HOME_URL + "matron/order/service";     //开始服务
    public static String wx_login =  HOME_URL + "matron/auth/wx_login";     //微信登录
    public static String weChat = HOME_URL + "matron/nanny/weChat";     //查询微信
    public static String weChatEdit = HOME_URL + "matron/nanny/weChatEdit"; //修改微信
    public static String getList = HOME_URL + "matron/talent_course/getList"; //现有课程列表
    public static String talent_course = HOME_URL + "matron/talent_course/add"; //添加课程
    public static String cate = HOME_URL + "matron/common/cate"; //课程分类
    /**
     * Several paths end in getlist or getList (talent_course, push, cloud_order, About), so only
     * the segment before it and the field name tell these endpoints apart.
     */
    public static String getPushList = HOME_URL + "matron/push/getlist"; //推送消息列表
    public static String read = HOME_URL + "matron/push/read"; //标为已读
    public static String talent_courseorder = HOME_URL + "matron/talent_course/order"; //课程订单
    public static String getEvaluate = HOME_URL + "matron/order_evaluate/getEvaluate"; //查询评价
    public static String talent_coursedetails = HOME_URL + "matron/talent_course/details"; //课程详情
    public static String talent_courseedit = HOME_URL + "matron/talent_course/edit"; //修改课程
    public static String requirements = HOME_URL + "matron/common/requirements"; //要求列表
    public static String translate = HOME_URL + "matron/nanny/translate"; //翻译
    public static String getOrderList = HOME_URL + "matron/cloud_order/getlist"; //云订单列表
    public static String off = HOME_URL + "matron/nanny/off"; //下班

    /**
     * The Capital endpoints for apply, withdrawalLog and settlement are built the same way as the
     * rest, only spread out with blank lines.
     */
    public static String apply = HOME_URL + "matron/Capital/apply"; //申请提现

    public static String withdrawalLog = HOME_URL + "matron/Capital/withdrawalLog"; //提现记录

    public static String im = HOME_URL + "matron/nanny/im"; //聊天设置
    public static String About = HOME_URL + "matron/About/getList"; //关于我们
    public static String Aboutdetails = HOME_URL + "matron/About/details"; //关于我们的详情
    public static String feedback = HOME_URL + "matron/Feedback/feedback"; //意见反馈

    public static String settlement = HOME_URL + "matron/Capital/settlement"; //结算

    /**
     * These im/ endpoints differ from the im field above, whose path lives under nanny/ instead.
     */
    public static String imcheck = HOME_URL + "matron/im/check"; //im检测

    public static String friendsAdd = HOME_URL + "matron/im/friendsAdd"; //增加im好友

    public static String onLineStatus = HOME_URL + "matron/im/onLineStatus"; //im在线状态
}
