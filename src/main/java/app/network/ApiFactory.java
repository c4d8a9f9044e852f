package app.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import retrofit2.Retrofit;

public class ApiFactory {
    public static String baseUrl = "http://127.0.0.1:8080/";

    public static ApiService createApiService() {
        Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new Retrofit2ConverterFactory())
                .callbackExecutor(handler::post)
                .build()
                .create(ApiService.class);
    }
}
