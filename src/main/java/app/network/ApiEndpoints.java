package app.network;

public class ApiEndpoints {
    public static final String news = "news/detail";
    public static final String newsList = "news/list";
    public static final String payHistory = "user/payHistory";
    public static final String ball = "user/ball";
    public static final String ballExit = "user/ballExit";
    public static final String giftList = "gift/list";
    public static final String gift = "gift/receive";
    public static final String service = "user/service";
    public static final String couponList = "coupon/list";
    public static final String receiveCoupon = "coupon/receive";
    public static final String bindPhone = "user/bindPhone";
    public static final String bindEmail = "user/bindEmail";
    public static final String unbindEmail = "user/unbindEmail";
    public static final String unbindPhone = "user/unbindPhone";
    public static final String emailCode = "user/emailCode";
    public static final String realName = "user/realName";
    public static final String changePassword = "user/changePassword";
    public static final String userInfo = "user/info";
    public static final String uploadRole = "user/uploadRole";
}
