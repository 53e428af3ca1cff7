package com.talvetor.general.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.boredream.bdcodehelper.view.RedPointView;
import com.talvetor.general.R;
import com.talvetor.general.ui.message.PatientConsultActionBarRed;

import java.util.List;

/**
 * Description:底部按钮适配器
 */

public class ButtonAdapter extends BaseAdapter {

	private RedPointView badgeView;
	private List<Integer> mTextList;
	private List<Integer> mImgList;
	private Activity mContext;
	private int width;
	private int height;
	private int layoutId;
	private List<Integer> mSelectImgList;
	public void setSelection(int position) {
		selectedPosition = position;
	}

	private int selectedPosition = -1;
	
	public ButtonAdapter(Activity context,List<Integer> textList, List<Integer> imgList,List<Integer> selectImgList, int resId,int layoutId) {
		this.mTextList = textList;
		this.mImgList = imgList;
		this.mContext = context;
		this.mSelectImgList = selectImgList;
		this.layoutId=layoutId;
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		bitmap.recycle();
	}

	@Override
	public int getCount() {
		return 4;
	}
	@Override
	public Object getItem(int position) {
		return mTextList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		int id = mTextList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(layoutId, null);
			convertView.setTag(holder);
			holder.text1 = (TextView) convertView.findViewById(R.id.btn1);
			holder.unRead=(PatientConsultActionBarRed) convertView.findViewById(R.id.unread_num);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (id <= 0) {
			holder.text1.setText("");
			holder.text1.setCompoundDrawables(null, null, null, null);
		} else {
			holder.text1.setText(mTextList.get(position));
			Drawable d = mContext.getResources().getDrawable(mImgList.get(position));
			if (selectedPosition == position) {
				if (mSelectImgList.size() != 0) {
					d = mContext.getResources().getDrawable(mSelectImgList.get(position));
					holder.text1.setTextColor(mContext.getResources().getColor(R.color.action_bar_bg));
				}
			} else {
				d = mContext.getResources().getDrawable(mImgList.get(position));
				holder.text1.setTextColor(mContext.getResources().getColor(R.color.gray_color_2));
			}
			d.setBounds(0, 0, width, height);
			holder.text1.setCompoundDrawablePadding(5);
			holder.text1.setCompoundDrawables(null, d, null, null);
		}

		if(layoutId==R.layout.home_bottom_button) {
			if (position ==2) {
				if (mTextList.get(4)!=0) {
					holder.unRead.setVisibility(View.VISIBLE);
					holder.unRead.setTextSize(6);
					holder.unRead.setText(String.valueOf(mTextList.get(4)));
				}else {
					holder.unRead.setVisibility(View.GONE);
				}
			}else {
				holder.unRead.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView text1;
		public PatientConsultActionBarRed unRead;
	}
}
