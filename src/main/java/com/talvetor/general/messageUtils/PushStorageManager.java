/*
 * Turns pushed Message objects into MessageEntity rows, upserts them through StorageManager, and
 * broadcasts "flash" after each save. NetUtil calls savePushMessage once per pushed or offline
 * message. The unread-count methods return 0 and the clear methods do nothing. It is an eager
 * singleton whose context comes from BaseApplication.
 */
package com.talvetor.general.messageUtils;

import android.app.Application;
import android.content.Intent;

import com.talvetor.general.base.BaseApplication;
import com.talvetor.general.entity.Message;
import com.talvetor.general.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class PushStorageManager implements IStorageManager {
    private static final String SP_NAME = "sp-push-count";
    /**
     * Created when the class loads, so mContext keeps whatever BaseApplication.getInstance()
     * returns at that moment.
     */
    private static PushStorageManager pushStorageManager = new PushStorageManager();
    private Application mContext = BaseApplication.getInstance();
    private List<MessageEntity> messageEntities = new ArrayList<MessageEntity>();
    private List<MessageEntity> listItems;

    private PushStorageManager() {
    }

    public static PushStorageManager getInstance() {
        return pushStorageManager;
    }

    /**
     * 把推送过来的消息保存到数据库
     */
    @Override
    public void savePushMessage(Message message) {
        // The entity's id is set from the message time, so two messages with the same time map to
        // the same id under insertOrReplace.
        MessageEntity messageEntity = translateMessageEntity(message);
        StorageManager.getInstance(mContext).insertOrUpdateMessageList(messageEntity);
       
        Intent intent=new Intent();
        // Broadcast once per saved message, so an offline batch of n messages sends n broadcasts.
        intent.setAction("flash");
        mContext.sendBroadcast(intent);
        
    }

    @Override
    public int getUnreadCountByReport() {
        // Always returns 0; no count is stored.
        return 0;
    }

    @Override
    public void clearUnreadCountByReport() {

    }

    @Override
    public int getUnreadCountByYuYue() {
        return 0;
    }

    @Override
    public void clearUnreadCountByYuYue() {

    }

    @Override
    public int getUnreadCountByBroadCast() {
        return 0;
    }

    @Override
    public void clearUnreadCountByBroadCast() {

    }

    /**
     * 把推送过来的消息封装成MessageEntity
     */
    private MessageEntity translateMessageEntity(Message message) {
        MessageEntity entity = new MessageEntity();
        // Type decides the fields. "-4" keeps only the text. "-3" adds the title. Any other type
        // also copies link, bitmap and brief. For example, type "-3" yields message, title,
        // hospital name, image, time, unread state and type -3.
        if (message.getType().equals("-4")) {
            entity.setMessage(message.getMsg());
        } else if (message.getType().equals("-3")) {
            entity.setMessage(message.getMsg());
            entity.setTitle(message.getTitle());
        } else {
            entity.setMessage(message.getMsg());
            entity.setTitle(message.getTitle());
            entity.setLink(message.getLink());
            entity.setBitmap(message.getBitmap());
            entity.setBrief(message.getBrief());

        }

        entity.setHospName(message.getHosptialName());
        // The image is copied for every type except "-1".
        if (!message.getType().equals("-1")) {
            entity.setImage(message.getImage());
        }
        entity.setInsertTime(message.getTime());
        entity.setReadState(Constant.STATEUNREAD);
        // The type must be a numeric string; Integer.valueOf throws NumberFormatException
        // otherwise.
        entity.setType(Integer.valueOf(message.getType()));
        entity.setId(message.getTime());
        return entity;
    }

}
