// Stand-in for CodePush's CodePush (the over-the-air update service): the update server's URL,
// from the setting codepush.serverUrl.
package com.microsoft.codepush.react;

public class CodePush {
    public static String getServiceUrl() {
        return System.getProperty("codepush.serverUrl", "https://codepush.appcenter.ms/");
    }
}
