// Stand-in for FlycoTabLayout (not the real library): the data one bottom tab shows (title, selected and normal icon).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
