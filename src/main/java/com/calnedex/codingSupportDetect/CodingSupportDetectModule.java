/*
 * Answers React Native queries about the device's media codecs by scanning every MediaCodecList
 * entry on each call. Matching of MIME types and codec names ignores case. getSupportCoding and
 * isSupport resolve a boolean. The two name lookups share getNamesByMimeType and resolve an array
 * of codec names, filtered to encoders or to decoders.
 */
package com.calnedex.codingSupportDetect;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;

public class CodingSupportDetectModule extends ReactContextBaseJavaModule {

    public CodingSupportDetectModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Resolves true as soon as both an encoder and a decoder listing the MIME type have been seen,
     * which ends the scan early. If only one kind supports the type, for example decoders alone,
     * the full scan completes and false is resolved.
     */
    @ReactMethod
    public static void getSupportCoding(final String mimeType, final Promise promise) {
        boolean hasEncode = false;
        boolean hasDecode = false;
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; ++i) { // 查找所有编解码器
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mimeType)) {
                    if (codecInfo.isEncoder()) {
                        hasEncode = true;
                        if (hasDecode) {
                            promise.resolve(true);
                            return;
                        }
                    } else {
                        hasDecode = true;
                        if (hasEncode) {
                            promise.resolve(true);
                            return;
                        }
                    }
                }
            }
        }
        promise.resolve(false);
    }

    /**
     * Matches on the codec's own name, ignoring case, rather than on the MIME types it supports.
     */
    @ReactMethod
    public static void isSupport(final String name, final Promise promise) {
        boolean hasEncode = false;
        boolean hasDecode = false;
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; ++i) { // 查找所有编解码器
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.getName().equalsIgnoreCase(name)) {
                if (codecInfo.isEncoder()) {
                    hasEncode = true;
                    if (hasDecode) {
                        promise.resolve(true);
                        return;
                    }
                } else {
                    hasDecode = true;
                    if (hasEncode) {
                        promise.resolve(true);
                        return;
                    }
                }
            }
        }
        // A codec name is unique and belongs to an encoder or a decoder, so one match is enough.
        promise.resolve(hasEncode || hasDecode);
    }

    @ReactMethod
    public static void getEncodeNamesByMineType(final String mimeType, final Promise promise) {
        WritableArray names = getNamesByMimeType(mimeType, true);
        promise.resolve(names);
    }

    @ReactMethod
    public static void getDecodeNamesByMineType(final String mimeType, final Promise promise) {
        WritableArray names = getNamesByMimeType(mimeType, false);
        promise.resolve(names);
    }

    /**
     * Codecs of the other direction are skipped first. Each matching codec's name is added at most
     * once, because the break stops after its first matching type. Every codec of the requested
     * direction is logged by name. Returns an empty array when nothing matches.
     */
    private static WritableArray getNamesByMimeType(final String mimeType, final boolean isEncode) {
        WritableArray wArray = Arguments.createArray();
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; ++i) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder() != isEncode) continue;
            String[] types = codecInfo.getSupportedTypes();
            Log.i("detectCodingSupport", codecInfo.getName());
            for (String type : types) {
                if (type.equalsIgnoreCase(mimeType)) {
                    wArray.pushString(codecInfo.getName());
                    break;
                }
            }
        }
        return wArray;
    }


    /**
     * Name under which the module is exposed to JavaScript.
     */
    @NonNull
    @Override
    public String getName() {
        return "CodingSupportDetectModule";
    }

}
