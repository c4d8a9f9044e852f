package com.kyzh.sdk2.listener;

public interface EmptyListener {
    void notice();
}
