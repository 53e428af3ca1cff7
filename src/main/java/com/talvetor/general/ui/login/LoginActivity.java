/*
 * Drives the login screen: it clears WebView cookies, restores remembered credentials, enables the
 * login button only when both name and password are non-empty, and hands a token built from them
 * to LoginPresenter. The presenter answers asynchronously. It either finishes this activity and
 * broadcasts where to go next, or posts message 1 to the static login_handler, which reveals a
 * captcha row that must match before the next attempt. The url, flag and message extras from the
 * launching intent travel with every login call and also decide what the back button does.
 */
package com.talvetor.general.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boredream.bdcodehelper.utils.StringUtils;
import com.boredream.bdcodehelper.utils.ToastUtils;
import com.talvetor.general.R;
import com.talvetor.general.base.BaseActivity;
import com.talvetor.general.ui.WebViewActivity;
import com.talvetor.general.utils.EditTextSeePass;
import com.talvetor.general.utils.Security;
import com.talvetor.general.utils.SharedPreferencesUtils;
import com.talvetor.general.utils.UrlManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private EditText login_verification;
    private LinearLayout linearLayout;
    /**
     * Set whenever the captcha is shown or refreshed; the login click reads its code only while
     * linearLayout is visible, and the handler has assigned it by then.
     */
    private VerificationUtils verificationUtils;
    private TextView loginregister, loginforgetpwd;
    private Button loginbtn;
    private EditText loginpwd, loginname;
    private CheckBox cbregagreement;
    /**
     * True only while the password field holds the value restored from preferences, which is
     * already in stored form; any edit to the field clears it, so the click handler knows whether
     * to apply Security.md5 again.
     */
    private boolean isSave = false;
    /**
     * isName and isPwd track whether each field is non-empty; both must be true for the login
     * button to be enabled.
     */
    private boolean isName = false;
    private boolean isPwd = false;
    /**
     * Target page from the launching intent; the presenter receives it with a token query appended
     * and uses it to pick the broadcast sent after success.
     */
    private String url;
    private boolean flag = false;
    private boolean isFromMsg = false;
    LoginPresenter presenter;
    /**
     * Static so LoginPresenter can reach it from its network callback; initView replaces it each
     * time it runs.
     */
    public static Handler login_handler;

    @Override
    protected void onResume() {
        super.onResume();
        // The captcha row is hidden whenever the screen returns to the foreground, so the captcha
        // is no longer required until the server rejects another login.
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
        }
        // onResume runs after onCreate, so a launch without a url extra ends up with the home URL
        // and flag set to true.
        if (url == null) {
            url = UrlManager.getHome();
            flag = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Removes all WebView cookies before any login, so no earlier WebView session carries over
        // into this one.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        presenter = new LoginPresenter(this);
        initView();
        url = getIntent().getStringExtra("url");
        flag = getIntent().getBooleanExtra("flag", false);
        isFromMsg = getIntent().getBooleanExtra("message", false);
        initTitle("登录");
    }

    /**
     * A sticky broadcast stays available to receivers registered later, so the screen behind can
     * still pick up the home URL after this activity finishes.
     */
    private void stickyIntent(String back) {
        Intent intent = new Intent(back);
        intent.putExtra("url", UrlManager.getHome());
        sendStickyBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        if (url == null) {
            finish();
        } else if (url.contains("/Appver/index?") || url.contains("/Appver/record?") || url.contains("/User/center?")) {
            OpenExit();
        } else if (url.equals("fromsetting")) {
            stickyIntent("loginback");
            finish();
        } else {
            finish();
        }
    }

    /**
     * The positive button calls exit(); the negative one has an empty handler, so it only
     * dismisses the dialog.
     */
    private void OpenExit() {
        new AlertDialog.Builder(this)
                .setTitle("确认退出吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /*
    *初始化界面
    *
    * **/
    private void initView() {
        loginregister = (TextView) findViewById(R.id.login_register);
        loginbtn = (Button) findViewById(R.id.login_btn);
        loginforgetpwd = (TextView) findViewById(R.id.login_forget_pwd);
        cbregagreement = (CheckBox) findViewById(R.id.cb_reg_agreement);
        loginpwd = (EditText) findViewById(R.id.login_pwd);
        loginname = (EditText) findViewById(R.id.login_name);
        imageView = (ImageView) findViewById(R.id.verification_code);
        linearLayout = (LinearLayout) findViewById(R.id.verification_layout);
        login_verification = (EditText) findViewById(R.id.login_verification);
        imageView.setOnClickListener(this);
        // Message 1 comes from LoginPresenter when the server rejects a login. It reveals the
        // captcha row and draws a fresh code, which onClick then requires.
        login_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        linearLayout.setVisibility(View.VISIBLE);
                        verificationUtils = VerificationUtils.getInstance();
                        Bitmap bitmap = verificationUtils.createBitmap();
                        imageView.setImageBitmap(bitmap);
                        break;
                }
            }
        };

        loginregister.setOnClickListener(this);
        loginbtn.setOnClickListener(this);
        loginforgetpwd.setOnClickListener(this);

        /* 是否记住密码 */
        if ((boolean) SharedPreferencesUtils.getParam(this, "save", false)) {
            loginname.setText((String) SharedPreferencesUtils.getParam(this, "user", ""));
            loginpwd.setText((String) SharedPreferencesUtils.getParam(this, "pwd", ""));
            isName = true;
            isPwd = true;
            if (isName && isPwd) {
                loginbtn.setBackgroundResource(R.drawable.login_press);
                loginbtn.setTextColor(getResources().getColor(R.color.white));
                loginbtn.setEnabled(true);
            } else {
                loginbtn.setBackgroundResource(R.drawable.login_normal);
                loginbtn.setTextColor(getResources().getColor(R.color.text_color_4));
                loginbtn.setEnabled(false);
            }
            // isSave is set only when a non-empty stored password was restored. For example, after
            // a login through the five-argument presenter path, the stored value is Security.md5
            // of the typed password.
            if(!StringUtils.isEmpty(loginpwd.getText().toString())){
                isSave = true;
            }
        } else {
            loginbtn.setEnabled(false);
        }

        loginname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, deleting the last character sets isName to false, so the button
                // greys out and is disabled even if a password is present.
                if (s.toString().length() > 0) {
                    isName = true;
                } else {
                    isName = false;
                }

                if (isName && isPwd) {
                    loginbtn.setBackgroundResource(R.drawable.login_press);
                    loginbtn.setTextColor(getResources().getColor(R.color.white));
                    loginbtn.setEnabled(true);
                } else {
                    loginbtn.setBackgroundResource(R.drawable.login_normal);
                    loginbtn.setTextColor(getResources().getColor(R.color.text_color_4));
                    loginbtn.setEnabled(false);
                }
            }
        });
        loginpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the password, even retyping the same text, means the field no
                // longer holds the stored form, so the next login hashes it again.
                isSave = false;
                if (s.toString().length() > 0) {
                    isPwd = true;
                } else {
                    isPwd = false;
                }

                if (isName && isPwd) {
                    loginbtn.setBackgroundResource(R.drawable.login_press);
                    loginbtn.setTextColor(getResources().getColor(R.color.white));
                    loginbtn.setEnabled(true);
                } else {
                    loginbtn.setBackgroundResource(R.drawable.login_normal);
                    loginbtn.setTextColor(getResources().getColor(R.color.text_color_4));
                    loginbtn.setEnabled(false);
                }
            }
        });

        cbregagreement.setChecked((boolean) SharedPreferencesUtils.getParam(this, "save", false));
        // The stored credentials were copied into the fields above before being blanked here; a
        // successful login writes them back.
        SharedPreferencesUtils.setParam(this, "user", "");
        SharedPreferencesUtils.setParam(this, "pwd", "");
        // Only persists the preference; the text fields are left as they are.
        cbregagreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtils.setParam(LoginActivity.this, "save", true);
                } else {
                    SharedPreferencesUtils.setParam(LoginActivity.this, "save", false);
                }
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the captcha image swaps in a new code and bitmap.
            case R.id.verification_code:
                verificationUtils = VerificationUtils.getInstance();
                Bitmap bitmap = verificationUtils.createBitmap();
                imageView.setImageBitmap(bitmap);
                break;
            case R.id.login_register:
                startActivity(WebViewActivity.createIntent(this, UrlManager.getRegister(), "注册"));
                break;
            case R.id.login_btn:
                try {
                    final String name = loginname.getText().toString();
                    final String pwd = loginpwd.getText().toString();
                    // The captcha is checked only while its row is visible, and the comparison
                    // ignores case; on a mismatch a new code is drawn, so the user must read the
                    // new one.
                    if (linearLayout.getVisibility() == View.VISIBLE) {
                        String user_code = login_verification.getText().toString();
                        if (!verificationUtils.getCode().toLowerCase().equals(user_code.toLowerCase())) {
                            ToastUtils.showToast(this, "验证码不正确!");
                            verificationUtils = VerificationUtils.getInstance();
                            imageView.setImageBitmap(verificationUtils.createBitmap());
                            return;
                        }
                    }
                    // The token is name and password joined by '|', Base64-encoded, passed through
                    // Security.aesEncrypt, URL-encoded, then appended to url after '&'. With
                    // isSave the restored password is used as is, since it is already in stored
                    // form; otherwise Security.md5 is applied first, so name 'a' and password 'p'
                    // become 'a|' plus md5('p') before encoding.
                    if (isSave) {
                        presenter.login(name, pwd, url + "&token=" +
                                URLEncoder.encode(Security.aesEncrypt(Base64.encodeToString((name + "|" + pwd).getBytes(), Base64.DEFAULT)), "utf-8"), true, flag, isFromMsg);
                    } else {
                        // Five-argument path: when the server rejects the login, the presenter
                        // also raises the captcha.
                        presenter.login(name, pwd, url + "&token=" +
                                URLEncoder.encode(Security.aesEncrypt(Base64.encodeToString((name + "|" + Security.md5(pwd)).getBytes(), Base64.DEFAULT)), "utf-8"), flag, isFromMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            // Opening the reset page also turns off remembering and clears the password field.
            // Clearing the field fires the watcher, which disables the login button and resets
            // isSave.
            case R.id.login_forget_pwd:
                startActivity(WebViewActivity.createIntent(this, UrlManager.getForgetPwd(), "忘记密码"));
                cbregagreement.setChecked(false);
                SharedPreferencesUtils.setParam(LoginActivity.this, "save", false);
                loginpwd.setText("");
                // When the shared EditTextSeePass.flag is false, this sets it to true and restores
                // the masking transformation and icons.
                if (!EditTextSeePass.flag) {
                    EditTextSeePass.flag = true;
                    loginpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    loginpwd.setCompoundDrawablesWithIntrinsicBounds(EditTextSeePass.imgInable, null, EditTextSeePass.imgAble, null);
                }
                break;
        }

    }

}
