package com.kyzh.sdk2.beans;

import java.util.List;

public class NewsListItem {
    public int p;
    public int max_p;
    public List<News> list;

    public static class News {
        public String id;
        public String title;
        public String content;
    }
}
