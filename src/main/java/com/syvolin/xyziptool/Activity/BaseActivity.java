package com.syvolin.xyziptool.Activity;

import android.support.v4.app.FragmentActivity;

/**
 * 各界面的基类
 */
public class BaseActivity extends FragmentActivity {
}
