package com.zallarix.ccplayer.servicemodules.login.eventbuses;

/**
 * 空对象
 */
public class EmptyEB {}
