/*
 * Hands the launching intent to WeChatModule.handleIntent, then finishes immediately, the same as
 * WXEntryActivity, showing nothing.
 */
package com.calnedex.wxapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.theweflex.react.WeChatModule;

public class WXPayEntryActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(this.getIntent());
        this.finish();
    }
}
