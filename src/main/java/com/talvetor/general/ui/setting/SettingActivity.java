/*
 * Builds the settings screen: onCreate inflates the layout, wires five views to the one onClick
 * handler and sets the header title. The password, feedback and about rows open WebViewActivity
 * with a URL from UrlManager and a title. The toggle flips a stored "message" preference and
 * starts or stops NetUtil. The exit row clears login state, opens LoginActivity and closes this
 * screen. The saved preference, not the toggle's own checked state, decides each switch.
 */
package com.talvetor.general.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talvetor.general.R;
import com.talvetor.general.base.BaseActivity;
import com.talvetor.general.messageUtils.NetUtil;
import com.talvetor.general.messageUtils.StorageManager;
import com.talvetor.general.ui.WebViewActivity;
import com.talvetor.general.ui.login.LoginActivity;
import com.talvetor.general.utils.SharedPreferencesUtils;
import com.talvetor.general.utils.UrlManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView settingexit;
    private LinearLayout settingabout;
    private LinearLayout settingfeedback;
    private ToggleButton settingmessagereceive;
    private LinearLayout settingupdatepwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById only finds views once the layout is set, so initView must run after this
        // call.
        setContentView(R.layout.activity_setting);
        initView();
        initBackTitle("设置");
    }

    private void initView() {
        settingexit = (TextView) findViewById(R.id.setting_exit);
        settingabout = (LinearLayout) findViewById(R.id.setting_about);
        settingfeedback = (LinearLayout) findViewById(R.id.setting_feedback);
        settingmessagereceive = (ToggleButton) findViewById(R.id.setting_message_receive);
        settingupdatepwd = (LinearLayout) findViewById(R.id.setting_update_pwd);
        settingexit.setOnClickListener(this);
        settingabout.setOnClickListener(this);
        settingfeedback.setOnClickListener(this);
        settingmessagereceive.setOnClickListener(this);
        settingupdatepwd.setOnClickListener(this);
        // The toggle starts from the saved "message" preference, which defaults to true when
        // nothing was stored, so receiving is on for a fresh install.
        settingmessagereceive.setChecked((boolean) SharedPreferencesUtils.getParam(this, "message", true));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_update_pwd:
                startActivity(WebViewActivity.createIntent(this, UrlManager.getUpdatePwd(), "修改密码"));
                break;
            case R.id.setting_message_receive:
                // The branch reads the saved preference, not the button. A saved true becomes
                // false, and the database and NetUtil session are shut. A saved false becomes
                // true, and NetUtil is started with this context.
                if ((boolean) SharedPreferencesUtils.getParam(this, "message", true)) {
                    SharedPreferencesUtils.setParam(this, "message", false);
                    StorageManager.getInstance(this).closeDB();
                    NetUtil.closeSession();
                    NetUtil.close();
                } else {
                    SharedPreferencesUtils.setParam(this, "message", true);
                    NetUtil.start(this);
                }


                break;
            case R.id.setting_feedback:
                startActivity(WebViewActivity.createIntent(this, UrlManager.getFeedback(), "意见反馈"));
                break;
            case R.id.setting_about:
                startActivity(WebViewActivity.createIntent(this, UrlManager.getAbout(), "关于我们"));
                break;
            case R.id.setting_exit:
                // Setting "login" to false and emptying "id" logs the user out; the "url" extra
                // tells LoginActivity it was reached from settings.
                SharedPreferencesUtils.setParam(this, "login", false);
                SharedPreferencesUtils.setParam(this,"id","");
                Intent intent = new Intent(this,LoginActivity.class);
                intent.putExtra("url", "fromsetting");
                startActivity(intent);
                // The database is closed as part of logout, before finish ends this screen.
                StorageManager.getInstance(this).closeDB();//关闭数据库
                finish();
                break;
            default:
                break;
        }
    }


}
