package com.fenriza.jingchang.friend.com.example.mydemo.c2c;

/**
 * 聊天用户的基类。字段由子类自己声明(gson 不允许父子类有同名字段)，
 * 子类在 ProcessHeader 中算出用于按字母排序的头字符。
 */
public abstract class UserInfo {

    /**
     * 由昵称(没有时用 user_ticket)算出头字符索引 A-Z，其它为 "#"
     */
    public abstract void ProcessHeader();
}
