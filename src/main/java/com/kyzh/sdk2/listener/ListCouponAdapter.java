package com.kyzh.sdk2.listener;

import com.kyzh.sdk2.beans.Coupon;

import java.util.List;

public interface ListCouponAdapter {
    void getCouponList(List<Coupon> list);
}
