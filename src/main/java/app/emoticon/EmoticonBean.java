/*
 * Holds one emoticon's type, icon URI, content text, set name and package. From these it derives a
 * display name and the content without its outer characters, caching each on first use. Static
 * helpers turn a char or Unicode code point into a String.
 */
package app.emoticon;

import android.text.TextUtils;

public class EmoticonBean {
	
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;
    private int eventType;
    private String iconUri;
    private String content;
    private String emotionSetName;
    private String emotionPackage;
    
    private String cachedName;
    private String cachedContent;
    
    public EmoticonBean(int eventType, String iconUri, String content, String emotionSetName){
    	this.eventType = eventType;
        this.iconUri = iconUri;
        this.content = content;
        this.emotionSetName = emotionSetName;
    }
    public EmoticonBean(int eventType, String iconUri, String content){
    	this.eventType = eventType;
        this.iconUri = iconUri;
        this.content = content;
    }
    
    public EmoticonBean(){
    	
    }
    
    public static String passThrough(final String p) {
        return p;
    }

    public static String charToString(final char c) {
        return Character.toString(c);
    }

    public static String fromCodePoint(final int codePoint) {
        return codePointToString(codePoint);
    }

    public static String codePointToString(final int codePoint) {
        // A code point outside the Basic Multilingual Plane needs two chars; 0x10000 has charCount
        // 2, so toChars yields a surrogate pair.
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }
    
    public String getEmotionPackage() {
		return emotionPackage;
	}

	public void setEmotionPackage(String emotionPackage) {
		this.emotionPackage = emotionPackage;
	}
    
    public long getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getName(){
    	// An empty or null iconUri returns an empty string before any cache or type check.
    	if(TextUtils.isEmpty(iconUri)){
    		return "";
    	}
    	
    	if(!TextUtils.isEmpty(cachedName)){
    		return cachedName;
    	}
    	
    	// TYPE_DEFAULT returns iconUri whole and never fills the cache; other types need iconUri
    	// to be at least 11 characters, since substring(11) throws otherwise.
    	if(eventType == TYPE_DEFAULT){
    		return iconUri;
    	}
    	
    	cachedName = iconUri.substring(11);
    	
    	return cachedName;
    }
    
    public String getiIconName(){
    	// Drops the first nine characters; throws if iconUri is null or shorter than that.
    	return iconUri.substring(9);
    }
    
    public String getEmotionSetName() {
		return emotionSetName;
	}

	public void setEmotionSetName(String emotionSetName) {
		this.emotionSetName = emotionSetName;
	}

	public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    
    public String getTrimmedContent(){
    	if(TextUtils.isEmpty(cachedContent)){
    		// Strips the first and last characters, so [ab] gives ab; content must have at least
    		// two characters. An empty result is recomputed on each call because the cache counts
    		// as unset while empty.
    		cachedContent = content.substring(1, content.length() - 1);
    	}
    	
    	return cachedContent;
    }

	@Override
	public String toString() {
		return "EmoticonBean [eventType=" + eventType + ", iconUri=" + iconUri
				+ ", content=" + content + ", emotionSetName=" + emotionSetName
				+ ", emotionPackage=" + emotionPackage + "]";
	}
}
