package com.example.app.wxapi;

import com.lt.plugin.wx.WxActivity;

/**
 * The activity that WeChat starts with pay results.
 */
public class WXPayEntryActivity extends WxActivity {
}
