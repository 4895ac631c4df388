// Stand-in for the Weibo SDK, which no registry serves: a post made of text and an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
