package app.config;

public class AppConfig {
    public static String token = "";
    public static String silentToken = "";
    public static String appId = "";
    public static String appKey = "";
    public static String uid = "";
    public static boolean realNameVerified = false;
}
