package app.account.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.UserInfoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import app.config.AppConfig;
import app.network.ApiFactory;

// Example: a host that signs in against the stand-in (stubs/ApiServer.java) and calls a few jobs.
// mvn -q test -Dtest=AccountExample -Dapi.url=http://127.0.0.1:8080/
@RunWith(RobolectricTestRunner.class)
public class AccountExample {

    @Test
    public void run() throws Exception {
        ApiFactory.baseUrl = System.getProperty("api.url", "http://127.0.0.1:8080/");
        AppConfig.appId = "1001";
        AppConfig.appKey = "demo-app-key";
        AppConfig.token = "demo-token";
        AppConfig.silentToken = "demo-silent-token";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AtomicBoolean done = new AtomicBoolean();
        AccountRequests.getNewsList(activity, 1, (p, maxP, list) -> {
            System.out.println("news page " + p + "/" + maxP);
            list.forEach(news -> System.out.println("  " + news.id + " " + news.title));
            done.set(true);
        });
        idleUntil(done);

        done.set(false);
        AccountRequests.getUserInfo(new UserInfoListener() {
            @Override
            public void success(String uid) {
                System.out.println("user info: uid " + uid);
                done.set(true);
            }

            @Override
            public void error(String msg) {
                System.out.println("user info failed: " + msg);
                done.set(true);
            }
        });
        idleUntil(done);

        done.set(false);
        AccountRequests.uploadRole(AppConfig.uid, "剑客", "r1", "30", "2", "s1", "一区", new GuestLoginListener() {
            @Override
            public void success() {
                System.out.println("role upload: success");
                done.set(true);
            }

            @Override
            public void error(String msg) {
                System.out.println("role upload failed: " + msg);
                done.set(true);
            }
        });
        idleUntil(done);
    }

    private static void idleUntil(AtomicBoolean done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
