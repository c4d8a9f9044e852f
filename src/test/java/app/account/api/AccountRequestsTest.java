package app.account.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.kyzh.sdk2.beans.BallInfo;
import com.kyzh.sdk2.beans.Coupon;
import com.kyzh.sdk2.beans.Gift;
import com.kyzh.sdk2.beans.NewsListItem;
import com.kyzh.sdk2.beans.PayHistory;
import com.kyzh.sdk2.listener.BallListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.UserInfoListener;
import com.kyzh.sdk2.utils.RequestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.network.ApiEndpoints;
import app.network.ApiFactory;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {
    private MockWebServer server;
    private Activity activity;
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        ApiFactory.baseUrl = server.url("/").toString();
        AppConfig.token = "tk";
        AppConfig.silentToken = "stk";
        AppConfig.appId = "101";
        AppConfig.appKey = "key101";
        AppConfig.uid = "";
        AppConfig.realNameVerified = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void answer(int code, String message, Object data) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        server.enqueue(new MockResponse().setBody(JSONObject.toJSONString(body)));
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private AlertDialog awaitDialog() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()));
        }
        return fields;
    }

    private RecordedRequest take(String path) throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/" + path, request.getPath());
        return request;
    }

    private static JSONObject params(Map<String, String> form) {
        return JSONObject.parseObject(RequestUtils.aesEcbDecode(form.get("params")));
    }

    private static String ballData() {
        return RequestUtils.aesEcb("{\"uid\":\"7\",\"phone\":\"13800000000\",\"realname\":1}");
    }

    @Test
    public void news() throws Exception {
        answer(1, "ok", JSONObject.parseObject(
                "{\"p\":1,\"max_p\":3,\"list\":[{\"id\":\"5\",\"title\":\"开服\"}]}"));
        AccountRequests.getNewsList(activity, 1, (p, maxP, list) -> got.add(p + "/" + maxP + " " + list.get(0).title));
        await(() -> got.size() == 1);
        assertEquals("1/3 开服", got.get(0));
        Map<String, String> f = form(take(ApiEndpoints.newsList));
        assertEquals("101", f.get("appid"));
        assertEquals("1", f.get("p"));
        assertEquals("tk", f.get("token"));

        answer(1, "ok", JSONObject.parseObject("{\"id\":\"5\",\"title\":\"开服\",\"content\":\"正文\"}"));
        AccountRequests.getNews(activity, "5", news -> got.add(news.content));
        await(() -> got.size() == 2);
        assertEquals("正文", got.get(1));
        assertEquals("5", form(take(ApiEndpoints.news)).get("id"));
    }

    @Test
    public void payHistory() throws Exception {
        answer(1, "ok", JSONObject.parseObject(
                "{\"num\":2,\"money\":\"60\",\"p\":1,\"max_p\":1,\"list\":[{\"orderid\":\"o1\"},{\"orderid\":\"o2\"}]}"));
        AccountRequests.getPayHistory(activity, 1, (num, money, p, maxP, list) ->
                got.add(num + " " + money + " " + p + "/" + maxP + " " + list.get(1).orderid));
        await(() -> got.size() == 1);
        assertEquals("2 60 1/1 o2", got.get(0));
        assertEquals("tk", form(take(ApiEndpoints.payHistory)).get("token"));
    }

    private BallListener ballListener() {
        return new BallListener() {
            @Override
            public void ball(BallInfo info) {
                got.add(info.uid + " " + info.phone + " " + info.realname);
            }

            @Override
            public void ball(BallInfo info, boolean success) {
                got.add(info.uid + " " + success);
            }
        };
    }

    @Test
    public void ball() throws Exception {
        answer(1, "ok", ballData());
        AccountRequests.getBall(activity, ballListener());
        await(() -> got.size() == 1);
        assertEquals("7 13800000000 1", got.get(0));
        assertEquals("tk", form(take(ApiEndpoints.ball)).get("token"));

        answer(1, "ok", ballData());
        AccountRequests.getBallAndExit(activity, ballListener());
        await(() -> got.size() == 2);
        take(ApiEndpoints.ballExit);

        answer(1, "ok", ballData());
        AccountRequests.getBallSilently(activity, ballListener());
        await(() -> got.size() == 3);
        assertEquals("7 true", got.get(2));
        assertEquals("stk", form(take(ApiEndpoints.ballExit)).get("token"));
    }

    @Test
    public void gifts() throws Exception {
        answer(1, "ok", JSONObject.parseArray("[{\"id\":\"g1\",\"name\":\"新手礼包\"}]"));
        List<List<Gift>> lists = new ArrayList<>();
        AccountRequests.getGiftList(activity, lists::add);
        await(() -> lists.size() == 1);
        assertEquals("新手礼包", lists.get(0).get(0).name);
        assertEquals("101", form(take(ApiEndpoints.giftList)).get("appid"));

        answer(1, "ok", "CODE-123");
        AccountRequests.getGift(activity, "g1");
        assertEquals("g1", form(take(ApiEndpoints.gift)).get("gid"));
        AlertDialog dialog = awaitDialog();
        assertEquals("CODE-123", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void coupons() throws Exception {
        answer(1, "ok", JSONObject.parseArray("[{\"id\":\"c1\",\"money\":\"10\"}]"));
        List<List<Coupon>> lists = new ArrayList<>();
        AccountRequests.getCouponList(activity, true, lists::add);
        await(() -> lists.size() == 1);
        assertEquals("10", lists.get(0).get(0).money);
        take(ApiEndpoints.couponList);

        answer(1, "领取成功", null);
        AccountRequests.receiveCoupon(activity, "c1", () -> got.add("notice"));
        await(() -> got.size() == 1);
        assertEquals("c1", form(take(ApiEndpoints.receiveCoupon)).get("cid"));
    }

    @Test
    public void service() throws Exception {
        answer(1, "ok", JSONObject.parseObject("{\"qq\":\"10001\"}"));
        AccountRequests.getService(activity, service -> got.add(service.qq));
        await(() -> got.size() == 1);
        assertEquals("10001", got.get(0));
        take(ApiEndpoints.service);
    }

    @Test
    public void phoneBinding() throws Exception {
        answer(1, "绑定成功", null);
        AccountRequests.bindPhone(activity, "13800000000", "1234", "s1", () -> got.add("bound"));
        await(() -> got.size() == 1);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        JSONObject p = params(form(take(ApiEndpoints.bindPhone)));
        assertEquals("13800000000", p.getString("phone"));
        assertEquals("1234", p.getString("code"));
        assertEquals("s1", p.getString("sessionid"));

        answer(1, "解绑成功", null);
        AccountRequests.unbindPhone(activity, "13800000000", "5678", "s2", () -> got.add("unbound"));
        await(() -> got.size() == 2);
        assertEquals("5678", params(form(take(ApiEndpoints.unbindPhone))).getString("code"));
    }

    @Test
    public void emailBinding() throws Exception {
        answer(1, "已发送", "sess9");
        AccountRequests.sendEmailCode(activity, "a@b.c", got::add);
        await(() -> got.size() == 1);
        assertEquals("sess9", got.get(0));
        assertEquals("a@b.c", form(take(ApiEndpoints.emailCode)).get("email"));

        answer(1, "绑定成功", null);
        AccountRequests.bindEmail(activity, "a@b.c", "1234", "sess9", () -> got.add("bound"));
        await(() -> got.size() == 2);
        assertEquals("a@b.c", params(form(take(ApiEndpoints.bindEmail))).getString("phone"));

        answer(1, "解绑成功", null);
        AccountRequests.unbindEmail(activity, "a@b.c", "1234", "sess9", () -> got.add("unbound"));
        await(() -> got.size() == 3);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        take(ApiEndpoints.unbindEmail);
    }

    @Test
    public void realName() throws Exception {
        answer(1, "认证成功", null);
        AccountRequests.verifyRealName(activity, "张三", "110101199001011234", () -> got.add("ok"));
        await(() -> got.size() == 1);
        assertTrue(AppConfig.realNameVerified);
        JSONObject p = params(form(take(ApiEndpoints.realName)));
        assertEquals("张三", p.getString("name"));
        assertEquals("110101199001011234", p.getString("idcard"));
    }

    @Test
    public void changePassword() throws Exception {
        answer(1, "修改成功", null);
        AccountRequests.changePassword(activity, "13800000000", "pw", "1234", "s1");
        await(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject p = params(form(take(ApiEndpoints.changePassword)));
        assertEquals("pw", p.getString("passwd"));
        assertEquals(RequestUtils.md5("13800000000pws11234" + p.getString("time") + "YOUR_SIGN_SECRET"),
                p.getString("sign"));
    }

    private UserInfoListener userInfoListener() {
        return new UserInfoListener() {
            @Override
            public void success(String uid) {
                got.add(uid);
            }

            @Override
            public void error(String msg) {
                got.add("error");
            }
        };
    }

    @Test
    public void userInfo() throws Exception {
        answer(1, "ok", RequestUtils.aesEcb("{\"uid\":\"42\"}"));
        AccountRequests.getUserInfo(userInfoListener());
        await(() -> got.size() == 1);
        assertEquals("42", got.get(0));
        assertEquals("42", AppConfig.uid);
        assertEquals("tk", form(take(ApiEndpoints.userInfo)).get("token"));
    }

    private GuestLoginListener roleListener() {
        return new GuestLoginListener() {
            @Override
            public void success() {
                got.add("success");
            }

            @Override
            public void error(String msg) {
                got.add(msg);
            }
        };
    }

    @Test
    public void uploadRole() throws Exception {
        answer(1, "ok", null);
        AccountRequests.uploadRole("42", "剑客", "r1", "30", "2", "s1", "一区", roleListener());
        await(() -> got.size() == 1);
        assertEquals("success", got.get(0));
        JSONObject p = params(form(take(ApiEndpoints.uploadRole)));
        assertEquals("剑客", p.getString("role_name"));
        assertEquals("101", p.getString("appid"));
        assertEquals(RequestUtils.md5("42r1302key101"), p.getString("sign"));
    }

    @Test
    public void emptyFieldsAreRefusedAndNothingIsSent() throws Exception {
        AccountRequests.bindPhone(activity, "", "1234", "s1", () -> got.add("bound"));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        AccountRequests.unbindEmail(activity, "a@b.c", "1234", "", () -> got.add("unbound"));
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        AccountRequests.verifyRealName(activity, "张三", "1101011990", () -> got.add("ok"));
        assertEquals("身份证号格式不对", ShadowToast.getTextOfLatestToast());
        AccountRequests.changePassword(activity, "13800000000", "", "1234", "s1");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        AccountRequests.uploadRole("42", "剑客", "r1", "30", "2", "s1", "", roleListener());
        assertEquals("区服名不能为空", got.get(0));
        assertEquals(1, got.size());
        assertFalse(activity.isFinishing());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusedAnswerShowsTheServerMessage() throws Exception {
        answer(0, "礼包已领完", null);
        List<List<Gift>> lists = new ArrayList<>();
        AccountRequests.getGiftList(activity, lists::add);
        awaitToast("礼包已领完");
        assertEquals(1, lists.size());
        assertNull(lists.get(0));

        answer(0, "手机号已绑定", null);
        AccountRequests.bindPhone(activity, "13800000000", "1234", "s1", () -> got.add("bound"));
        awaitToast("手机号已绑定");

        answer(0, "角色信息有误", null);
        AccountRequests.uploadRole("42", "剑客", "r1", "30", "2", "s1", "一区", roleListener());
        await(() -> got.size() == 1);
        assertEquals("角色信息有误", got.get(0));

        answer(0, "登录已过期", null);
        AccountRequests.getBallSilently(activity, ballListener());
        await(() -> got.size() == 2);
        assertEquals("null false", got.get(1));
    }

    @Test
    public void missingBodyShowsTheJobsOwnText() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        AccountRequests.getNewsList(activity, 1, (p, maxP, list) -> got.add(list));
        awaitToast("获取数据失败");

        server.enqueue(new MockResponse().setResponseCode(500));
        AccountRequests.getBall(activity, ballListener());
        await(activity::isFinishing);
        assertEquals("加载失败,请重新进入", ShadowToast.getTextOfLatestToast());

        server.enqueue(new MockResponse().setResponseCode(500));
        AccountRequests.uploadRole("42", "剑客", "r1", "30", "2", "s1", "一区", roleListener());
        await(() -> got.size() == 1);
        assertEquals("网络原因,上传失败", got.get(0));
    }

    @Test
    public void failedConnectionOpensTheExceptionDialog() throws Exception {
        server.shutdown();
        AccountRequests.getBall(activity, ballListener());
        AlertDialog dialog = awaitDialog();
        assertEquals("UnKnown", shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        AccountRequests.getUserInfo(userInfoListener());
        AccountRequests.getBallSilently(activity, ballListener());
        await(() -> got.size() == 2);
        assertTrue(got.contains("error"));
        assertTrue(got.contains("null false"));
    }
}
