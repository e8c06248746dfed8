// Stand-in for FlycoTabLayout (not the real library): a row of icon+title tabs that switch support fragments and show unread badges.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * Unlike FlycoTabLayout, this class draws no indicator, underline or divider; only the icons,
 * titles and badges show which tab is selected.
 */
public class CommonTabLayout extends FrameLayout {
    private static final int ICON_DP = 24;
    private static final int BADGE_TOP_DP = 6;
    private static final int TEXT_SELECTED = Color.parseColor("#333333");
    private static final int TEXT_UNSELECTED = Color.parseColor("#999999");

    private final LinearLayout tabsContainer;
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<ImageView> iconViews = new ArrayList<>();
    private final ArrayList<TextView> titleViews = new ArrayList<>();
    private final ArrayList<TextView> msgViews = new ArrayList<>();
    private final ArrayList<float[]> msgMargins = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet goes only to FrameLayout. None of FlycoTabLayout's tl_ attributes are read,
     * so the fixed icon size, text sizes and colours in this class always apply.
     */
    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds every fragment to the container (all but the current one hidden) and builds one tab per entity.
     * The transaction is committed, not executed: the fragments attach when the activity runs its pending
     * transactions (at the latest in onStart).
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId,
                           ArrayList<Fragment> fragments) {
        this.fragmentManager = fa.getSupportFragmentManager();
        this.fragments = fragments;
        this.currentTab = 0;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerViewId, fragment);
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (i != currentTab) {
                ft.hide(fragments.get(i));
            }
        }
        ft.commit();
        buildTabs(tabEntitys);
    }

    private void buildTabs(ArrayList<CustomTabEntity> entities) {
        tabEntities.clear();
        tabEntities.addAll(entities);
        tabsContainer.removeAllViews();
        iconViews.clear();
        titleViews.clear();
        msgViews.clear();
        msgMargins.clear();
        Context context = getContext();
        for (int i = 0; i < tabEntities.size(); i++) {
            FrameLayout tab = new FrameLayout(context);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            content.addView(icon, new LinearLayout.LayoutParams(dp(ICON_DP), dp(ICON_DP)));
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            title.setText(tabEntities.get(i).getTabTitle());
            content.addView(title, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tab.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));

            TextView msg = new TextView(context);
            msg.setTextColor(Color.WHITE);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            msg.setGravity(Gravity.CENTER);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.parseColor("#F43530"));
            badge.setCornerRadius(dp(8));
            msg.setBackground(badge);
            msg.setVisibility(View.GONE);
            tab.addView(msg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));

            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

            iconViews.add(icon);
            titleViews.add(title);
            msgViews.add(msg);
            msgMargins.add(new float[]{0f, 0f});
            placeMsg(i);
        }
        updateTabSelection();
    }

    public int getTabCount() {
        return tabEntities.size();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows the tab's fragment (hiding the others, committed) and switches icons and title colours. */
    public void setCurrentTab(int currentTab) {
        if (currentTab < 0 || currentTab >= tabEntities.size()) {
            return;
        }
        this.currentTab = currentTab;
        if (fragmentManager != null && !fragments.isEmpty()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == currentTab) {
                    ft.show(fragments.get(i));
                } else {
                    ft.hide(fragments.get(i));
                }
            }
            ft.commit();
        }
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabEntities.size(); i++) {
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntities.get(i);
            iconViews.get(i).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            titleViews.get(i).setTextColor(selected ? TEXT_SELECTED : TEXT_UNSELECTED);
        }
    }

    /** Shows the red badge on the tab: the number (above 99 as "99+"), or a plain dot when num <= 0. */
    public void showMsg(int position, int num) {
        position = clamp(position);
        if (position < 0) {
            return;
        }
        TextView msg = msgViews.get(position);
        msg.setText(num <= 0 ? "" : (num > 99 ? "99+" : String.valueOf(num)));
        boolean dot = num <= 0;
        msg.setMinWidth(dp(dot ? 8 : 16));
        msg.setMinHeight(dp(dot ? 8 : 16));
        msg.setPadding(dot ? 0 : dp(4), 0, dot ? 0 : dp(4), 0);
        msg.setVisibility(View.VISIBLE);
    }

    public void hideMsg(int position) {
        position = clamp(position);
        if (position < 0) {
            return;
        }
        msgViews.get(position).setVisibility(View.GONE);
    }

    /** Moves the badge: leftPadding dp to the right of the icon's right edge, bottomPadding dp up. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        position = clamp(position);
        if (position < 0) {
            return;
        }
        msgMargins.set(position, new float[]{leftPadding, bottomPadding});
        placeMsg(position);
    }

    private void placeMsg(int position) {
        float[] margin = msgMargins.get(position);
        TextView msg = msgViews.get(position);
        LayoutParams lp = (LayoutParams) msg.getLayoutParams();
        // centred badge (about 16dp wide): its left edge lands at the icon's right edge + leftPadding
        lp.leftMargin = dp(ICON_DP / 2f + 8 + margin[0]);
        lp.topMargin = dp(BADGE_TOP_DP - margin[1]);
        msg.setLayoutParams(lp);
    }

    public ImageView getIconView(int tab) {
        return iconViews.get(tab);
    }

    public TextView getTitleView(int tab) {
        return titleViews.get(tab);
    }

    public TextView getMsgView(int position) {
        return msgViews.get(clamp(position));
    }

    private int clamp(int position) {
        if (msgViews.isEmpty()) {
            return -1;
        }
        return position >= msgViews.size() ? msgViews.size() - 1 : position;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
