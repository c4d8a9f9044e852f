package com.kyzh.sdk2.beans;

import java.util.List;

public class PayHistory {
    public int num;
    public String money;
    public int p;
    public int max_p;
    public List<Record> list;

    public static class Record {
        public String orderid;
        public String money;
        public String time;
    }
}
