/*
 * Holds one album folder: its id, display name, dates, picture-count text and MIME type. It is
 * Serializable, so it can travel inside LocalAlbumConfig as an intent extra, and the large-image
 * browser uses its id to query that folder's images.
 */
package com.zallarix.lib.localalbum;

import android.database.Cursor;

import java.io.Serializable;

/**
 * 相册中的一个文件夹信息
 */
public class ImageBucketModel implements Serializable
{
    private static final long serialVersionUID = 2997951252508614066L;
    private String mId; // 真正使用的id
    
    private String mName; // 显示名称
    
    private long mDateModified;
    
    private long mDateAdded;
    
    private String mPicNum = "";
    private String mineType;
    
    public ImageBucketModel()
    {
        
    }
    
    /**
     * Sets only the id and name, from the cursor's current row through AttachImageItem helpers;
     * dates, count and type keep their defaults until set.
     */
    public static ImageBucketModel createInstance(Cursor cursor)
    {
        ImageBucketModel bucketItem = new ImageBucketModel();
        bucketItem.setId(AttachImageItem.getBucketId(cursor));
        bucketItem.setName(AttachImageItem.getBucketDisplayName(cursor));
        return bucketItem;
    }
    
    /**
     * The name with the count in brackets; the count defaults to an empty string, so a folder
     * named Camera with no count set shows Camera().
     */
    String getShowName()
    {
        return getName() + "(" + getPicNum() + ")";
    }
    
    public String getId()
    {
        return mId;
    }
    
    public void setId(String id)
    {
        this.mId = id;
    }
    
    public String getName()
    {
        return mName;
    }
    
    public void setName(String name)
    {
        this.mName = name;
    }
    
    public long getDateModified()
    {
        return mDateModified;
    }
    
    void setDateModified(long dateModifie)
    {
        this.mDateModified = dateModifie;
    }
    
    long getDateAdded()
    {
        return mDateAdded;
    }
    
    void setDateAdded(long dateAdded)
    {
        this.mDateAdded = dateAdded;
    }
    
    String getPicNum()
    {
        return mPicNum;
    }
    
    void setPicNum(String picNum)
    {
        this.mPicNum = picNum;
    }

    public String getMineType()
    {
        return mineType;
    }

    public void setMineType(String mineType)
    {
        this.mineType = mineType;
    }
}
