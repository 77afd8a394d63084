package com.syvolin.xyziptool.Activity;

/**
 * 调试版才能打开的界面
 */
public class ycziptoolDevActivity001 extends BaseActivity {
}
