package com.zenvalia.app.activity;

/**
 * 资讯列表：Fragment_Search 和 NewsLayout 打开的就是 NewsActivity2（分类标签 + Fragment_newsActivity），
 * 调用处用的是这个名字。
 */
public class NewsActivity extends NewsActivity2 {
}
