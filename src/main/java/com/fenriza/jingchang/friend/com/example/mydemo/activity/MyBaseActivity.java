package com.fenriza.jingchang.friend.com.example.mydemo.activity;

import com.fenriza.jingchang.component.widget.BaseActivity;

/**
 * 好友相关界面的基类，与 App 其它界面一样登记在 BaseActivity 的界面栈中
 */
public class MyBaseActivity extends BaseActivity {
}
