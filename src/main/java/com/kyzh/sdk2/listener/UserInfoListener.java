package com.kyzh.sdk2.listener;

public interface UserInfoListener {
    void success(String uid);

    void error(String msg);
}
