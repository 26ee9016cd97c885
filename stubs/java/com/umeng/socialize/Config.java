// Stand-in for the Umeng social SDK's Config (sign-in and share services are not rebuilt): global switches.
package com.umeng.socialize;

public class Config {
    /** Whether the SDK shows its own progress dialog while it works (this stand-in shows none). */
    public static boolean dialogSwitch = true;
}
