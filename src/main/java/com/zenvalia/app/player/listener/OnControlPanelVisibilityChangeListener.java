package com.zenvalia.app.player.listener;

/**
 * Callback for control panel show or hide; change receives the new visibility.
 */
public interface OnControlPanelVisibilityChangeListener {
    /**
     * 显示控制面板的变化
     *
     * @param isVisible 面板是否显示
     */
    void change(boolean isVisible);
}
