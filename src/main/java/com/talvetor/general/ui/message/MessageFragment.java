/*
 * Fragment that lists stored messages and marks them read when shown. Each time it becomes
 * visible, through onResume or onHiddenChanged, showMessages loads the list from StorageManager
 * and fills a two-line SimpleAdapter with title and message. It then switches every unread entity
 * to read, writes those entities back in one update and sends a "flash" broadcast. onItemClick
 * reuses the messages field, so list positions map straight to entities, and a row with a link
 * opens WebViewActivity.
 */
package com.talvetor.general.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.boredream.bdcodehelper.utils.StringUtils;
import com.talvetor.general.base.BaseFragment;
import com.talvetor.general.messageUtils.MessageEntity;
import com.talvetor.general.messageUtils.StorageManager;
import com.talvetor.general.ui.WebViewActivity;
import com.talvetor.general.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表，显示时把未读消息标为已读
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Kept in the same order as the adapter rows; onItemClick indexes it by position.
     */
    private List<MessageEntity> messages = new ArrayList<MessageEntity>();

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden with hide() still receives onResume, so this check keeps it from
        // marking messages read while it is not visible.
        if (!isHidden()) {
            showMessages();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers show/hide switching, during which onResume does not fire.
        if (!hidden) {
            showMessages();
        }
    }

    private void showMessages() {
        StorageManager storageManager = StorageManager.getInstance(getActivity());
        messages = storageManager.getMessageList(System.currentTimeMillis(), 0L);
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        List<MessageEntity> unReadList = new ArrayList<MessageEntity>();
        for (MessageEntity entity : messages) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("title", entity.getTitle());
            item.put("message", entity.getMessage());
            data.add(item);
            // Only unread rows are collected, so the update below touches just the rows whose
            // state changed.
            if (entity.getReadState() == Constant.STATEUNREAD) {
                entity.setReadState(Constant.STATEREAD);
                unReadList.add(entity);
            }
        }
        // simple_list_item_2 provides text1 and text2; the from keys put the title on the first
        // line and the message on the second.
        listView.setAdapter(new SimpleAdapter(getActivity(), data, android.R.layout.simple_list_item_2,
                new String[]{"title", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // Skipped when nothing was unread, so no write happens and no "flash" broadcast goes out
        // unless read states actually changed.
        if (!unReadList.isEmpty()) {
            storageManager.updateMessage(unReadList);
            getActivity().sendBroadcast(new Intent("flash"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageEntity entity = messages.get(position);
        // Rows without a link do nothing when clicked.
        if (!StringUtils.isEmpty(entity.getLink())) {
            startActivity(WebViewActivity.createIntent(getActivity(), entity.getLink(), entity.getTitle()));
        }
    }
}
