package app.network;

import com.kyzh.sdk2.beans.Code;
import com.kyzh.sdk2.beans.Codes;
import com.kyzh.sdk2.beans.Coupon;
import com.kyzh.sdk2.beans.Gift;
import com.kyzh.sdk2.beans.NewsListItem;
import com.kyzh.sdk2.beans.PayHistory;
import com.kyzh.sdk2.beans.Service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    @FormUrlEncoded
    @POST
    Call<Code<NewsListItem.News>> getNews(@Url String url, @Field("id") String id, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Code<PayHistory>> getPayHistory(@Url String url, @Field("token") String token,
                                         @Field("appid") String appId, @Field("p") int page);

    @FormUrlEncoded
    @POST
    Call<Code<NewsListItem>> getNewsList(@Url String url, @Field("appid") String appId,
                                         @Field("p") int page, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Code<String>> getBall(@Url String url, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Codes<Gift>> getGiftList(@Url String url, @Field("appid") String appId, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Code<Service>> getService(@Url String url, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Codes<Coupon>> getCouponList(@Url String url, @Field("token") String token, @Field("appid") String appId);

    @FormUrlEncoded
    @POST
    Call<Code<String>> getGift(@Url String url, @Field("token") String token, @Field("gid") String gid);

    @FormUrlEncoded
    @POST
    Call<Code<String>> receiveCoupon(@Url String url, @Field("token") String token,
                                     @Field("cid") String cid, @Field("appid") String appId);

    @FormUrlEncoded
    @POST
    Call<Code<String>> postEncrypted(@Url String url, @Field("params") String params, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Code<String>> sendEmailCode(@Url String url, @Field("email") String email, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Code<String>> changePassword(@Url String url, @Field("params") String params);

    @FormUrlEncoded
    @POST
    Call<Code<String>> getUserInfo(@Url String url, @Field("token") String token, @Field("type") String type);
}
