/*
 * Row object for the MESSAGE_ENTITY table, read and written by MessageEntityDao. Every field is a
 * boxed type so a SQL NULL column can stay null. The full constructor takes the columns in the
 * same order as the Properties ordinals, and readEntity relies on that order.
 */
package com.talvetor.general.messageUtils;

public class MessageEntity {

    /**
     * Primary key; null before insert, then set to the new row id by
     * MessageEntityDao.updateKeyAfterInsert.
     */
    private Long id;
    private String message;
    private String title;
    private String link;
    private String bitmap;
    private String brief;
    private String hospName;
    private String image;
    private Long insertTime;
    /**
     * MessageFragment compares this with Constant.STATEUNREAD and switches matching rows to
     * Constant.STATEREAD.
     */
    private Integer readState;
    private Integer type;

    /**
     * No-argument constructor for building an entity field by field.
     */
    public MessageEntity() {
    }

    /**
     * Parameter order matches columns 0 to 10 of MessageEntityDao.Properties. readEntity passes
     * cursor values by position, so reordering parameters here would silently swap columns.
     */
    public MessageEntity(Long id, String message, String title, String link, String bitmap, String brief,
            String hospName, String image, Long insertTime, Integer readState, Integer type) {
        this.id = id;
        this.message = message;
        this.title = title;
        this.link = link;
        this.bitmap = bitmap;
        this.brief = brief;
        this.hospName = hospName;
        this.image = image;
        this.insertTime = insertTime;
        this.readState = readState;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Long insertTime) {
        this.insertTime = insertTime;
    }

    public Integer getReadState() {
        return readState;
    }

    public void setReadState(Integer readState) {
        this.readState = readState;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
