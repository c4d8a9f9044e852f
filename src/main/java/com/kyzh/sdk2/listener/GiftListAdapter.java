package com.kyzh.sdk2.listener;

import com.kyzh.sdk2.beans.Gift;

import java.util.List;

public interface GiftListAdapter {
    void getListGift(List<Gift> list);
}
