/*
 * Keeps a process-wide handle to the one Application instance, published in onCreate, so code
 * without a Context can reach the React Native host and the string values stored here. The host is
 * built as a field with this application as its context and supplies exactly one package,
 * ExtensionPackage. The string fields are plain holders: each stays null until its setter runs,
 * and nothing here checks or copies what is stored.
 */
package com.calnedex;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

/**
 * The app's Application: hosts React Native with the app's own ExtensionPackage, and keeps the
 * values that JavaScript and the launch intents hand to the native side.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Null until onCreate runs, so getMainApplication returns null for any caller that runs before
     * the application is created.
     */
    private static MainApplication mainApplication;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // An immutable one-element list, so ExtensionPackage is the only package this host
            // registers.
            return Collections.<ReactPackage>singletonList(new ExtensionPackage());
        }
    };

    private String bmsUrl;
    private String terminalId;
    private String softwareVersion;
    /**
     * Set and read only through the accessors below; this class never derives these values itself.
     */
    private String firstIntentStr;
    private String firstPushIntentStr;

    public static MainApplication getMainApplication() {
        return mainApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so the handle is published only once the base Application
        // has finished its own setup.
        mainApplication = this;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public String getBmsUrl() {
        return bmsUrl;
    }

    public void setBmsUrl(String bmsUrl) {
        this.bmsUrl = bmsUrl;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getFirstIntentStr() {
        return firstIntentStr;
    }

    public void setFirstIntentStr(String firstIntentStr) {
        this.firstIntentStr = firstIntentStr;
    }

    public String getFirstPushIntentStr() {
        return firstPushIntentStr;
    }

    public void setFirstPushIntentStr(String firstPushIntentStr) {
        this.firstPushIntentStr = firstPushIntentStr;
    }
}
