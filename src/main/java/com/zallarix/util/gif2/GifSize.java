package com.zallarix.util.gif2;

/**
 * Mutable emoticon size shared by an EmoticonStringBuilder and its GifSpans: changing the fields in
 * place resizes every span that holds this object.
 */
public class GifSize {
    /** Text size the emoticon is scaled to. */
    public int size;
    /** Second size set together with size by EmoticonStringBuilder.setEmoticonSizes. */
    public int secondarySize;
}
