/*
 * Subclasses com.zallarix.wxshare.WXPayEntryActivity unchanged, giving it a class under this
 * package's wxapi path.
 */
package com.jallenia.douqu.debug.wxapi;

public class WXPayEntryActivity extends com.zallarix.wxshare.WXPayEntryActivity {
}
