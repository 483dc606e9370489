package com.zenvalia.uhutilvb.presenters.model;

/**
 * 退出的直播间信息, handed to EnterQuiteRoomView.quiteRoomComplete; nothing reads it yet.
 */
public class LiveInfoJson {
}
