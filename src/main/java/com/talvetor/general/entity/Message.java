/*
 * Plain bean for one push message, filled by JSONHelper.parseMessage with empty strings for
 * missing text fields and zero for a missing time.
 */
package com.talvetor.general.entity;

/**
 * 推送服务器发来的消息
 */
public class Message {
    /**
     * Held as a String here, while MessageEntity stores type as an Integer, so copying one into
     * the other needs a conversion.
     */
    private String type;
    private String msg;
    private String title;
    private String link;
    private String bitmap;
    private String brief;
    /**
     * Set through setHosptialName from the JSON key of the same spelling; the matching
     * MessageEntity field is hospName.
     */
    private String hosptialName;
    private String image;
    /**
     * parseMessage reads this with optLong, so it is 0 when the key is missing or not a number.
     */
    private long time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getHosptialName() {
        return hosptialName;
    }

    public void setHosptialName(String hosptialName) {
        this.hosptialName = hosptialName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
