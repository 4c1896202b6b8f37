/*
 * Contract for refreshing a ViewPager's delete state and handing out that ViewPager.
 */
package com.app.jernejf.soundEvaluator.common.action;

import android.support.v4.view.ViewPager;

public interface IViewPagerRefreshListener {

    public void RefreshViewPagerDeleteState();

    public ViewPager GetViewPager();
}
