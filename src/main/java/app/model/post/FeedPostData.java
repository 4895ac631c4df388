/*
 * Carries the fields of a post being published, set through the constructor, plus report fields
 * assigned directly on the public members; toImageJson turns a list of upload items into a JSON
 * array string of their image paths.
 */
package app.model.post;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.sendsystem.UploadImageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 发布动态时的数据模型
 */

public class FeedPostData {

    public int type;
    public String title;
    public int visibility;
    public int category;
    public String description;
    public String address;
    /**
     * Boxed Integer, so the score may be null, unlike the primitive fields above it.
     */
    public Integer score;
    public ArrayList<PicUrl> pictures;
    /**
     * Report fields sent by ReportUploadTask: the reported item's id, the reason, the uid of the
     * reported user (0 sends none) and optional text ("" sends none).
     */
    public String toId;
    public String reason;
    public Integer toUid = 0;
    public String content = "";

    public FeedPostData(int type, String title, int visibility, int category,
                        String description, String address, Integer score, ArrayList<PicUrl> pictures) {
        this.type = type;
        this.title = title;
        this.visibility = visibility;
        this.category = category;
        this.description = description;
        this.address = address;
        this.score = score;
        this.pictures = pictures;
    }

    /**
     * 将图片路径列表转换为json数组
     */
    public String toImageJson(List<UploadImageItem> pictureList) {
        // Works on the list passed in, not on the pictures field: items with paths a and b give
        // ["a","b"], an empty list gives [], and a null list throws when iterated.
        JSONArray array = new JSONArray();
        for (UploadImageItem item : pictureList) {
            array.put(item.getImagePath());
        }
        return array.toString();
    }
}
