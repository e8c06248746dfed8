/*
 * One bottom-tab entry for the tab layout's CustomTabEntity. The title and the selected and
 * unselected icon values given to the constructor are returned unchanged by the three getters.
 */
package com.dallavan.hospital.dlzx.pub.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 主界面底部标签
 */
public class MainTabVO implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;

    public MainTabVO(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
