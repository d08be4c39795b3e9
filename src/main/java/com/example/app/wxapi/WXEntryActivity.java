package com.example.app.wxapi;

import com.lt.plugin.wx.WxActivity;

/**
 * The activity that WeChat starts with its requests and responses.
 */
public class WXEntryActivity extends WxActivity {
}
