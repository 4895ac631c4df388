/*
 * Subclasses com.zallarix.wxshare.WXEntryActivity unchanged, giving it a class under this
 * package's wxapi path.
 */
package com.jallenia.douqu.debug.wxapi;

public class WXEntryActivity extends com.zallarix.wxshare.WXEntryActivity {
}
