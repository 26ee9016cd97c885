/*
 * Declares only a package-private enum of six keys, with no behaviour attached.
 */
package com.miterix.sunbar.hyphenate;

public class HyphenateModel {
    enum Key {
        VibrateAndPlayToneOn,
        VibrateOn,
        PlayToneOn,
        SpakerOn,
        DisabledGroups,
        DisabledIds
    }
}
