/*
 * Sends account and content requests through a Retrofit service from ApiFactory and turns each
 * reply into a listener callback, a toast, a dialog or the closing of the Activity. Every method
 * reads shared static values from AppConfig, such as token, appId, appKey and silentToken, at call
 * time, so these must be set before a call; verifyRealName and getUserInfo also write back into
 * AppConfig. Write requests put their fields in a map, serialize it to JSON with fastjson, encrypt
 * it with RequestUtils.aesEcb and post the result, while some replies carry an encrypted string
 * that is decrypted and then parsed. A reply counts as a success only when its body exists and its
 * code equals 1. Each method that opens a loading dialog dismisses it on both the response and the
 * failure path.
 */
package app.account.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.kyzh.sdk2.beans.BallInfo;
import com.kyzh.sdk2.beans.Code;
import com.kyzh.sdk2.beans.Codes;
import com.kyzh.sdk2.beans.Coupon;
import com.kyzh.sdk2.beans.Gift;
import com.kyzh.sdk2.beans.NewsListItem;
import com.kyzh.sdk2.beans.PayHistory;
import com.kyzh.sdk2.beans.Service;
import com.kyzh.sdk2.beans.UserInfo;
import com.kyzh.sdk2.listener.BallListener;
import com.kyzh.sdk2.listener.EmptyListener;
import com.kyzh.sdk2.listener.GiftListAdapter;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.ListCouponAdapter;
import com.kyzh.sdk2.listener.NewListener;
import com.kyzh.sdk2.listener.NewsListener;
import com.kyzh.sdk2.listener.PayHistoryListener;
import com.kyzh.sdk2.listener.ServiceListener;
import com.kyzh.sdk2.listener.StringListener;
import com.kyzh.sdk2.listener.UserInfoListener;
import com.kyzh.sdk2.utils.DialogUtils;
import com.kyzh.sdk2.utils.RequestUtils;
import com.kyzh.sdk2.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;
import app.network.ApiEndpoints;
import app.network.ApiFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static methods and no fields. Each method builds its own service with
 * ApiFactory.createApiService(), enqueues one request and returns before the reply arrives, so
 * results reach callers only through the callbacks.
 */
public class AccountRequests {

    /**
     * Fetches one news item by id. On code 1 the data goes to listener.getNew; otherwise the
     * server message is toasted. This method opens no loading dialog and dismisses none.
     */
    public static void getNews(Activity activity, String id, NewListener listener) {
        ApiFactory.createApiService().getNews(ApiEndpoints.news, id, AppConfig.token)
                .enqueue(new Callback<Code<NewsListItem.News>>() {
                    @Override
                    public void onResponse(Call<Code<NewsListItem.News>> call, Response<Code<NewsListItem.News>> response) {
                        // Retrofit returns a null body for a non-2xx status or an empty reply.
                        // This guard runs first so that the later reads of code and message cannot
                        // hit null.
                        if (response.body() == null) {
                            ToastUtils.showL(activity, "获取数据失败");
                            return;
                        }
                        if (response.body().code == 1) {
                            listener.getNew(response.body().data);
                        } else {
                            ToastUtils.showL(activity, response.body().message);
                        }
                    }

                    @Override
                    public void onFailure(Call<Code<NewsListItem.News>> call, Throwable throwable) {
                        // Network and conversion errors arrive here rather than in onResponse. The
                        // dialog shows the throwable text and gets a null listener, so the screen
                        // stays open.
                        DialogUtils.showExceptionDialog(activity, "UnKnown",
                                throwable.toString(), null);
                    }
                });
    }

    /**
     * Requests one page of payment history. The page number is sent unchanged, together with the
     * token and the appId.
     */
    public static void getPayHistory(Activity activity, int page, PayHistoryListener listener) {
        ApiFactory.createApiService().getPayHistory(ApiEndpoints.payHistory,
                AppConfig.token, AppConfig.appId, page).enqueue(new Callback<Code<PayHistory>>() {
            @Override
            public void onResponse(Call<Code<PayHistory>> call, Response<Code<PayHistory>> response) {
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                    return;
                }
                if (response.body().code == 1) {
                    // Passes num, money, p, max_p and list from data as separate arguments, in
                    // that order. data must be non-null whenever code is 1, or these field reads
                    // throw.
                    listener.payHistory(response.body().data.num, response.body().data.money, response.body().data.p,
                            response.body().data.max_p, response.body().data.list);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<PayHistory>> call, Throwable throwable) {
                DialogUtils.showExceptionDialog(activity, "UnKnown",
                        throwable.toString(), null);
            }
        });
    }

    /**
     * Loads one page of the news list for the current appId. The handling is the same as in
     * getNews: toast on a null body or a non-1 code, and an exception dialog on failure.
     */
    public static void getNewsList(Activity activity, int page, NewsListener listener) {
        ApiFactory.createApiService().getNewsList(ApiEndpoints.newsList, AppConfig.appId, page, AppConfig.token)
                .enqueue(new Callback<Code<NewsListItem>>() {
                    @Override
                    public void onResponse(Call<Code<NewsListItem>> call, Response<Code<NewsListItem>> response) {
                        if (response.body() == null) {
                            ToastUtils.showL(activity, "获取数据失败");
                            return;
                        }
                        if (response.body().code == 1) {
                            // Passes p, max_p and list from data separately rather than handing
                            // over the whole NewsListItem.
                            listener.listener(response.body().data.p,
                                    response.body().data.max_p,
                                    response.body().data.list);
                        } else {
                            ToastUtils.showL(activity, response.body().message);
                        }
                    }

                    @Override
                    public void onFailure(Call<Code<NewsListItem>> call, Throwable throwable) {
                        DialogUtils.showExceptionDialog(activity, "UnKnown",
                                throwable.toString(), null);
                    }
                });
    }

    /**
     * Loads the encrypted info from the ball endpoint and hands the parsed BallInfo to
     * listener.ball. Unlike most methods here, a missing body or a transport failure ends with the
     * Activity being finished.
     */
    public static void getBall(Activity activity, BallListener listener) {
        ApiFactory.createApiService().getBall(ApiEndpoints.ball, AppConfig.token)
                .enqueue(new Callback<Code<String>>() {

                    @Override
                    public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                        // This method opens no dialog of its own. The call sits before the null
                        // check, so every response path clears whichever DialogUtils loading
                        // dialog is showing.
                        DialogUtils.dismissLoadingDialog();
                        if (response.body() == null) {
                            ToastUtils.showL(activity, "加载失败,请重新进入");
                            // A null body finishes the Activity right after the toast. A non-1
                            // code only toasts and leaves the Activity open.
                            activity.finish();
                            return;
                        }
                        if (response.body().code == 1) {
                            // data is an encrypted string. aesEcbDecode decrypts it first, and
                            // fastjson then maps the resulting JSON onto BallInfo.
                            String json = RequestUtils.aesEcbDecode(response.body().data);
                            BallInfo ballInfo = JSONObject.parseObject(json, BallInfo.class);
                            listener.ball(ballInfo);
                        } else {
                            ToastUtils.showL(activity, response.body().message);
                        }
                    }

                    @Override
                    public void onFailure(Call<Code<String>> call, Throwable throwable) {
                        // The EmptyListener passed to the dialog finishes the Activity from its
                        // notice callback. The close therefore waits for the dialog to call back
                        // instead of happening at once.
                        DialogUtils.showExceptionDialog(activity, "UnKnown", throwable.toString(), new EmptyListener() {
                            @Override
                            public void notice() {
                                activity.finish();
                            }
                        });
                    }
                });
    }

    public static void getGiftList(Activity activity, GiftListAdapter adapter) {
        // The loading dialog opens before the request is enqueued, and both callbacks dismiss it
        // as their first step.
        DialogUtils.loadingStart(activity, "正在获取礼包,请稍后...");
        ApiFactory.createApiService().getGiftList(ApiEndpoints.giftList,
                AppConfig.appId, AppConfig.token)
                .enqueue(new Callback<Codes<Gift>>() {
                    @Override
                    public void onResponse(Call<Codes<Gift>> call, Response<Codes<Gift>> response) {
                        DialogUtils.dismissLoadingDialog();
                        if (response.body() == null) {
                            ToastUtils.showL(activity, "获取数据失败");
                            return;
                        }
                        if (response.body().code == 1) {
                            adapter.getListGift(response.body().data);
                        } else {
                            // On a non-1 code the adapter still receives a call, with null, before
                            // the toast. The null-body path returns without calling the adapter at
                            // all. getListGift must therefore accept null.
                            adapter.getListGift(null);
                            ToastUtils.showL(activity, response.body().message);
                        }
                    }

                    @Override
                    public void onFailure(Call<Codes<Gift>> call, Throwable throwable) {
                        DialogUtils.dismissLoadingDialog();
                        DialogUtils.showExceptionDialog(activity, "UnKnown",
                                throwable.toString(), null);
                    }
                });
    }

    /**
     * Fetches the service info with the token alone. The flow matches getNews and uses no loading
     * dialog.
     */
    public static void getService(Activity activity, ServiceListener listener) {
        ApiFactory.createApiService().getService(ApiEndpoints.service, AppConfig.token)
                .enqueue(new Callback<Code<Service>>() {
                    @Override
                    public void onResponse(Call<Code<Service>> call, Response<Code<Service>> response) {
                        if (response.body() == null) {
                            ToastUtils.showL(activity, "获取数据失败");
                            return;
                        }
                        if (response.body().code == 1) {
                            listener.getService(response.body().data);
                        } else {
                            ToastUtils.showL(activity, response.body().message);
                        }
                    }

                    @Override
                    public void onFailure(Call<Code<Service>> call, Throwable throwable) {
                        DialogUtils.showExceptionDialog(activity, "UnKnown",
                                throwable.toString(), null);
                    }
                });
    }

    /**
     * loading is a boxed Boolean. Passing null throws a NullPointerException when it is unboxed in
     * the if test.
     */
    public static void getCouponList(Activity activity, Boolean loading, ListCouponAdapter adapter) {
        if (loading) {
            DialogUtils.loadingStart(activity, "正在查询代金券,请稍后...");
        }
        ApiFactory.createApiService().getCouponList(ApiEndpoints.couponList,
                AppConfig.token, AppConfig.appId)
                .enqueue(new Callback<Codes<Coupon>>() {
                    @Override
                    public void onResponse(Call<Codes<Coupon>> call, Response<Codes<Coupon>> response) {
                        // Dismissed unconditionally, even when loading was false and this call
                        // opened no dialog.
                        DialogUtils.dismissLoadingDialog();
                        if (response.body() == null) {
                            ToastUtils.showL(activity, "获取数据失败");
                            return;
                        }
                        if (response.body().code == 1) {
                            adapter.getCouponList(response.body().data);
                        } else {
                            ToastUtils.showL(activity, response.body().message);
                        }
                    }

                    @Override
                    public void onFailure(Call<Codes<Coupon>> call, Throwable throwable) {
                        DialogUtils.dismissLoadingDialog();
                        DialogUtils.showExceptionDialog(activity, "UnKnown",
                                throwable.toString(), null);
                    }
                });
    }

    /**
     * Claims the gift with id gid. On code 1 the returned string is shown through
     * DialogUtils.showGiftDialog rather than passed to a listener, which is why the method takes
     * no callback.
     */
    public static void getGift(Activity activity, String gid) {
        DialogUtils.loadingStart(activity, "正在获取礼包,请稍后...");
        ApiFactory.createApiService().getGift(ApiEndpoints.gift,
                AppConfig.token, gid).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                    return;
                }
                if (response.body().code == 1) {
                    DialogUtils.showGiftDialog(activity, response.body().data);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable throwable) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, "UnKnown",
                        throwable.toString(), null);
            }
        });
    }

    /**
     * Claims the coupon cid for the current appId. listener.notice runs only on code 1; every
     * other outcome only toasts or shows a dialog.
     */
    public static void receiveCoupon(Activity activity, String cid, EmptyListener listener) {
        DialogUtils.loadingStart(activity, "正在领取代金券,请稍后...");
        ApiFactory.createApiService().receiveCoupon(ApiEndpoints.receiveCoupon,
                AppConfig.token, cid, AppConfig.appId).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                    return;
                }
                if (response.body().code == 1) {
                    listener.notice();
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable throwable) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, "UnKnown",
                        throwable.toString(), null);
            }
        });
    }

    /**
     * Same flow as getBall, but against ApiEndpoints.ballExit. The reply handling is identical,
     * including finishing the Activity on a null body or a failure.
     */
    public static void getBallAndExit(Activity activity, BallListener listener) {
        ApiFactory.createApiService().getBall(ApiEndpoints.ballExit, AppConfig.token)
                .enqueue(new Callback<Code<String>>() {
                    @Override
                    public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                        DialogUtils.dismissLoadingDialog();
                        if (response.body() == null) {
                            ToastUtils.showL(activity, "加载失败,请重新进入");
                            activity.finish();
                            return;
                        }
                        if (response.body().code == 1) {
                            String json = RequestUtils.aesEcbDecode(response.body().data);
                            BallInfo ballInfo = JSONObject.parseObject(json, BallInfo.class);
                            listener.ball(ballInfo);
                        } else {
                            ToastUtils.showL(activity, response.body().message);
                        }
                    }

                    @Override
                    public void onFailure(Call<Code<String>> call, Throwable throwable) {
                        DialogUtils.showExceptionDialog(activity, "UnKnown", throwable.toString(), new EmptyListener() {
                            @Override
                            public void notice() {
                                activity.finish();
                            }
                        });
                    }
                });
    }

    // Reports every failure through the listener instead of showing dialogs.
    public static void getBallSilently(Context context, BallListener listener) {
        // Uses the ballExit endpoint like getBallAndExit but authenticates with
        // AppConfig.silentToken instead of AppConfig.token. No toast, dialog or finish happens on
        // any path.
        ApiFactory.createApiService().getBall(ApiEndpoints.ballExit, AppConfig.silentToken)
                .enqueue(new Callback<Code<String>>() {
                    @Override
                    public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                        if (response.body() == null) {
                            // Each failure delivers a fresh BallInfo with false, so the listener
                            // never receives null. It must check the flag before trusting the
                            // fields.
                            listener.ball(new BallInfo(), false);
                            return;
                        }
                        if (response.body().code == 1) {
                            String json = RequestUtils.aesEcbDecode(response.body().data);
                            // The try covers the fastjson parse. A parse exception is turned into
                            // the same false result as the other failures.
                            try {
                                BallInfo ballInfo = JSONObject.parseObject(json, BallInfo.class);
                                listener.ball(ballInfo, true);
                            } catch (Exception e) {
                                listener.ball(new BallInfo(), false);
                            }
                        } else {
                            listener.ball(new BallInfo(), false);
                        }
                    }

                    @Override
                    public void onFailure(Call<Code<String>> call, Throwable throwable) {
                        listener.ball(new BallInfo(), false);
                    }
                });
    }

    /**
     * Validation runs in the order phone, code, sessionid. The first empty value shows its toast
     * and stops the call before any dialog or request. All three must be non-null, since isEmpty
     * on null throws.
     */
    public static void bindPhone(Activity activity, String phone, String code,
                                 String sessionid, EmptyListener listener) {
        if (phone.isEmpty()) {
            ToastUtils.showL(activity, "手机号不能为空");
            return;
        }

        if (code.isEmpty()) {
            ToastUtils.showL(activity, "验证码不能为空");
            return;
        }

        if (sessionid.isEmpty()) {
            ToastUtils.showL(activity, "请先获取验证码");
            return;
        }
        // The dialog opens only after validation passes, so the early returns above need no
        // dismissal.
        DialogUtils.loadingStart(activity, "正在绑定手机号.....");
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("sessionid", sessionid);
        // The three fields travel as one encrypted string: the map becomes JSON holding phone,
        // code and sessionid, and aesEcb encrypts it. HashMap defines no key order, so the key
        // order in the JSON is not fixed.
        String params = RequestUtils.aesEcb(JSONObject.toJSONString(map));
        ApiFactory.createApiService().postEncrypted(ApiEndpoints.bindPhone,
                params, AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "绑定手机失败,请稍后重试");
                    return;
                }
                // The server message is toasted on every non-null reply, success included. notice
                // follows only on code 1.
                ToastUtils.showL(activity, response.body().message);
                if (response.body().code == 1) {
                    listener.notice();
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable throwable) {
                DialogUtils.showExceptionDialog(activity, "UnKnown",
                        throwable.toString(), null);
                DialogUtils.dismissLoadingDialog();
            }
        });
    }

    /**
     * phone and code are checked together, so either one being empty stops the call with a single
     * shared toast. sessionid is checked next. The payload has the same three keys as bindPhone.
     */
    public static void bindEmail(Activity activity, String phone, String code,
                                 String sessionid, EmptyListener listener) {
        if (phone.isEmpty() || code.isEmpty()) {
            ToastUtils.showL(activity, "手机号不能为空");
            return;
        }

        if (sessionid.isEmpty()) {
            ToastUtils.showL(activity, "请先获取验证码");
            return;
        }
        DialogUtils.loadingStart(activity, "正在绑定邮箱......");
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("sessionid", sessionid);
        String params = RequestUtils.aesEcb(JSONObject.toJSONString(map));
        ApiFactory.createApiService().postEncrypted(ApiEndpoints.bindEmail,
                params, AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                // Dismissed before the null check so that every response path clears the dialog.
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "发送失败");
                    return;
                }
                ToastUtils.showL(activity, response.body().message);
                if (response.body().code == 1) {
                    listener.notice();
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable throwable) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, "UnKnown",
                        throwable.toString(), null);
            }
        });
    }

    /**
     * Only code and sessionid are checked. phone goes into the map without validation, so an empty
     * phone is still sent.
     */
    public static void unbindEmail(Activity activity, String phone, String code,
                                   String sessionid, EmptyListener listener) {
        if (code.isEmpty()) {
            ToastUtils.showL(activity, "验证码不能为空");
            return;
        }

        if (sessionid.isEmpty()) {
            ToastUtils.showL(activity, "请先获取验证码");
            return;
        }
        DialogUtils.loadingStart(activity, "正在解除绑定......");
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("sessionid", sessionid);
        String params = RequestUtils.aesEcb(JSONObject.toJSONString(map));
        ApiFactory.createApiService().postEncrypted(ApiEndpoints.unbindEmail,
                params, AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "解除绑定失败,请稍后重试");
                    return;
                }
                ToastUtils.showL(activity, response.body().message);
                if (response.body().code == 1) {
                    listener.notice();
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable throwable) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, "UnKnown", throwable.toString(), null);
            }
        });
    }

    /**
     * Same checks, payload and toasting as unbindEmail, posted to ApiEndpoints.unbindPhone.
     */
    public static void unbindPhone(Activity activity, String phone, String code,
                                   String sessionid, EmptyListener listener) {
        if (code.isEmpty()) {
            ToastUtils.showL(activity, "验证码不能为空");
            return;
        }

        if (sessionid.isEmpty()) {
            ToastUtils.showL(activity, "请先获取验证码");
            return;
        }
        DialogUtils.loadingStart(activity, "正在解除绑定.....");
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("sessionid", sessionid);
        String params = RequestUtils.aesEcb(JSONObject.toJSONString(map));
        ApiFactory.createApiService().postEncrypted(ApiEndpoints.unbindPhone,
                params, AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "解除绑定失败,请稍后重试");
                    return;
                }
                ToastUtils.showL(activity, response.body().message);
                if (response.body().code == 1) {
                    listener.notice();
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable throwable) {
                DialogUtils.showExceptionDialog(activity, "UnKnown", throwable.toString(), null);
                DialogUtils.dismissLoadingDialog();
            }
        });
    }

    /**
     * Does not validate email before sending. On code 1 the reply's data string goes to
     * listener.token, after the server message has been toasted.
     */
    public static void sendEmailCode(Activity activity, String email, StringListener listener) {
        DialogUtils.loadingStart(activity, "正在发送邮箱验证码......");
        ApiFactory.createApiService().sendEmailCode(ApiEndpoints.emailCode,
                email, AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "发送失败");
                    return;
                }
                ToastUtils.showL(activity, response.body().message);
                if (response.body().code == 1) {
                    listener.token(response.body().data);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable throwable) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, "UnKnown",
                        throwable.toString(), null);
            }
        });
    }

    /**
     * Checks name, then an empty number, then the number's length. Only a lower bound applies: a
     * 17-character number is rejected, while 18 or more characters pass on to the server.
     */
    public static void verifyRealName(Activity activity, String name,
                                      String number, EmptyListener listener) {
        if (name.isEmpty()) {
            ToastUtils.showL(activity, "姓名不能为空");
            return;
        }

        if (number.isEmpty()) {
            ToastUtils.showL(activity, "身份证号不能为空");
            return;
        }

        if (number.length() < 18) {
            ToastUtils.showL(activity, "身份证号格式不对");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("idcard", number);
        // Sends name and idcard as encrypted JSON with the token. This request uses no loading
        // dialog.
        String params = RequestUtils.aesEcb(JSONObject.toJSONString(map));

        ApiFactory.createApiService().postEncrypted(ApiEndpoints.realName,
                params, AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                if (response.body() == null) {
                    ToastUtils.showL(activity, "实名认证失败,请稍后重试");
                    return;
                }
                ToastUtils.showL(activity, response.body().message);
                if (response.body().code == 1) {
                    // The shared flag is set before notice, so a listener that reads
                    // AppConfig.realNameVerified already sees true. On any other code the flag
                    // stays unchanged.
                    AppConfig.realNameVerified = true;
                    listener.notice();
                }

            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable throwable) {
                DialogUtils.showExceptionDialog(activity, "UnKnown",
                        throwable.toString(), null);
            }
        });
    }

    public static void changePassword(Activity activity, String phone, String password,
                                      String code, String sessionid) {
        // Checks phone, password, code and sessionid in that order. The first empty value stops
        // the call with a toast, and null values throw.
        if (phone.isEmpty()) {
            ToastUtils.showL(activity, "手机号不能为空");
            return;
        }

        if (password.isEmpty()) {
            ToastUtils.showL(activity, "密码不能为空");
            return;
        }

        if (code.isEmpty()) {
            ToastUtils.showL(activity, "验证码不能为空");
            return;
        }

        if (sessionid.isEmpty()) {
            ToastUtils.showL(activity, "请先获取验证码");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("passwd", password);
        map.put("code", code);
        map.put("sessionid", sessionid);
        // The time is read once, so the map and the signature hold the same value.
        String time = RequestUtils.getTime();
        map.put("time", time);
        // Request signature: md5 of the fields followed by the shared secret
        String sign = phone + password + sessionid + code + time + "YOUR_SIGN_SECRET";
        // Joins the fields in the order phone, password, sessionid, code, time, secret, which is
        // not the order they were put in the map. For example, phone 138, password pw, sessionid
        // s1, code 42 and time t give 138pws142t followed by the secret before hashing.
        sign = RequestUtils.md5(sign);
        map.put("sign", sign);
        String params = RequestUtils.aesEcb(JSONObject.toJSONString(map));

        // Unlike the other posts, this one carries no AppConfig.token. The signed, encrypted
        // payload is the only argument besides the endpoint.
        ApiFactory.createApiService().changePassword(ApiEndpoints.changePassword, params)
                .enqueue(new Callback<Code<String>>() {
                    @Override
                    public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                        if (response.body() == null) {
                            ToastUtils.showL(activity, "修改密码失败,请稍后重试");
                            return;
                        }
                        ToastUtils.showL(activity, response.body().message);
                        if (response.body().code == 1) {
                            // Success closes the Activity after the message toast. A non-1 code
                            // toasts and leaves the Activity open.
                            activity.finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<Code<String>> call, Throwable throwable) {
                        DialogUtils.showExceptionDialog(activity, "UnKnown",
                                throwable.toString(), null);

                    }
                });
    }

    /**
     * Needs no Activity. Every outcome, including a null body and a transport failure, goes to
     * listener.error or listener.success, never to a toast or dialog.
     */
    public static void getUserInfo(UserInfoListener listener) {
        ApiFactory.createApiService().getUserInfo(ApiEndpoints.userInfo, AppConfig.token, "1")
                .enqueue(new Callback<Code<String>>() {
                    @Override
                    public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                        if (response.body() == null) {
                            listener.error("获取失败");
                            return;
                        }
                        if (response.body().code == 1) {
                            // The data string is decrypted and parsed into UserInfo. Its uid is
                            // stored in AppConfig.uid before the listener runs, so listener code
                            // already sees the new uid.
                            String json = RequestUtils.aesEcbDecode(response.body().data);
                            UserInfo info = JSONObject.parseObject(json, UserInfo.class);
                            AppConfig.uid = info.uid;
                            listener.success(info.uid);
                        } else {
                            listener.error(response.body().message);
                        }

                    }

                    @Override
                    public void onFailure(Call<Code<String>> call, Throwable throwable) {
                        // Throwable.getLocalizedMessage can return null, so the listener may
                        // receive null here.
                        listener.error(throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * Checks uid, name, id, grade, sid and sn in that order and reports the first empty one to
     * listener.error. vip is not checked.
     */
    public static void uploadRole(String uid, String name, String id, String grade,
                                  String vip, String sid, String sn,
                                  GuestLoginListener listener) {
        // TextUtils.isEmpty treats null and empty alike, so unlike the Activity-based methods
        // above, these checks do not throw on null.
        if (TextUtils.isEmpty(uid)) {
            listener.error("uid不能为空");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            listener.error("角色名不能为空");
            return;
        }
        if (TextUtils.isEmpty(id)) {
            listener.error("角色Id不能为空");
            return;
        }
        if (TextUtils.isEmpty(grade)) {
            listener.error("等级不能为空");
            return;
        }
        if (TextUtils.isEmpty(sid)) {
            listener.error("区服ID不能为空");
            return;
        }
        if (TextUtils.isEmpty(sn)) {
            listener.error("区服名不能为空");
            return;
        }
        // uid is not put in this map. It is used only in the check above and in the signature
        // below.
        Map<String, Object> map = new HashMap<>();

        map.put("appid", AppConfig.appId);
        map.put("role_name", name);
        map.put("charid", id);
        map.put("level", grade);
        map.put("power", vip);
        map.put("serverid", sid);
        map.put("servername", sn);
        // The signature is the md5 of uid, id, grade, vip and appKey joined with no separator. For
        // example, uid 7, id 100, grade 5 and vip 2 give 710052 followed by appKey. A null vip
        // joins as the text null, because Java string concatenation renders null that way.
        String sign = uid + id + grade + vip + AppConfig.appKey;
        sign = RequestUtils.md5(sign);
        map.put("sign", sign);
        // Encrypted like the other posts and sent to ApiEndpoints.uploadRole with AppConfig.token.
        String params = RequestUtils.aesEcb(JSONObject.toJSONString(map));
        ApiFactory.createApiService()
                .postEncrypted(ApiEndpoints.uploadRole, params, AppConfig.token)
                .enqueue(new Callback<Code<String>>() {
                    @Override
                    public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                        if (response.body() == null) {
                            listener.error("网络原因,上传失败");
                            return;
                        }
                        if (response.body().code == 1) {
                            // success takes no arguments, and the reply's data is not read.
                            listener.success();
                        } else {
                            listener.error(response.body().message);
                        }
                    }

                    @Override
                    public void onFailure(Call<Code<String>> call, Throwable throwable) {
                        // Transport failures go to the same error callback as validation and
                        // server errors. The listener cannot tell them apart except by the message
                        // text.
                        listener.error(throwable.getLocalizedMessage());
                    }
                });
    }
}
