package com.kyzh.sdk2.beans;

public class Service {
    public String qq;
    public String phone;
}
