package com.kyzh.sdk2.listener;

import com.kyzh.sdk2.beans.Service;

public interface ServiceListener {
    void getService(Service service);
}
