// Stand-in for the Umeng social SDK's Log (sign-in and share services are not rebuilt): the SDK's log switch.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = true;
}
