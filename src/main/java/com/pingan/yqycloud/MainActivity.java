/*
 * An activity with no code of its own, behaving exactly as DroidGap.
 */
package com.pingan.yqycloud;

import org.apache.cordova.DroidGap;

public class MainActivity extends DroidGap {
}
