package com.zenvalia.app.download;

/**
 * Owner of xUtils downloads. The code only hands it to DownloadCallback.setDownloadManager, which
 * keeps nothing, so it carries no members.
 */
public class DownloadManager {
}
