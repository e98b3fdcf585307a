// Stand-in for react-native-wechat-lib's WeChatModule (WeChat sign-in and payment, which cannot
// be had here): it takes WeChat's callback intents and grants nothing. They are kept in
// handledIntents, in order.
package com.theweflex.react;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WeChatModule {

    public static final List<Intent> handledIntents = new ArrayList<>();

    public static void handleIntent(Intent intent) {
        System.out.println("WeChat: callback " + intent);
        handledIntents.add(intent);
    }
}
