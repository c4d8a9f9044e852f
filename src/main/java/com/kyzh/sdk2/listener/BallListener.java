package com.kyzh.sdk2.listener;

import com.kyzh.sdk2.beans.BallInfo;

public interface BallListener {
    void ball(BallInfo info);

    void ball(BallInfo info, boolean success);
}
