package com.kyzh.sdk2.beans;

public class BallInfo {
    public String uid;
    public String phone;
    public String email;
    public int realname;
}
