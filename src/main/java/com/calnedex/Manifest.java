/*
 * Holds the app's custom permission name strings for its push components, nested in a permission
 * class in the style of Android's Manifest.permission.
 */
package com.calnedex;

public final class Manifest {
    public static final class permission {
        /** 个推定义权限，阻止其它应用获取个推通道信息或干扰个推服务
         */
        public static final String calnedex = "getui.permission.GetuiService.com.calnedex";

        /**
         * 个推定义权限
         */
        public static final String PUSH_PROVIDER = "com.calnedex.permission.PUSH_PROVIDER";

        //小米唤醒推送增加权限
        public static final String MIPUSH_RECEIVE = "com.calnedex.permission.MIPUSH_RECEIVE";
        /**
         * Each name starts with the app's package, so it is distinct from permissions declared by
         * other apps.
         */
        public static final String PROCESS_PUSH_MSG = "com.calnedex.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_WRITE_PROVIDER = "com.calnedex.permission.PUSH_WRITE_PROVIDER";
    }
}
