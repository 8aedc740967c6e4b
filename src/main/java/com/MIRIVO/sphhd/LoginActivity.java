/*
 * Signs a user in to the shop by phone number and SMS code, or through QQ or WeChat, and then to
 * the Easemob chat server with credentials the shop returns. Each button tap goes through onClick,
 * which checks input and sends a request through mNetControllerV171 tagged with a flag.
 * onNetResult then stores the outcome in the shared Success and ErrorMessage fields, and
 * onNetComplete reads and resets them. After a successful shop login, the user data is saved to
 * preferences and doLoginHx signs in to chat, then either shows the server's prompt dialog or
 * broadcasts the login and finishes. QQ sign-in goes through Tencent's listeners to fetch the
 * profile, then calls completeWxLogin.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.UserInfoBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.QQUtil;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        OnNetResultListenerV170 {
    /**
     * Static handle to the live activity: set in setContentView, cleared in onDestroy, and used as
     * the Context by the static initOpenidAndToken, which therefore needs an activity to exist.
     */
    public static LoginActivity INSTANCE = null;
    private CheckBox protocalCbox;
    private TextView protocalBtn;
    private EditText userNameEt, pwdEt;
    private Button loginBtn, codeBtn;
    private ImageButton wechatLoginBtn, qqLoginBtn, backBtn, clearPhoneNumBtn;

    private SPHDialog dialog;
    /**
     * Success and ErrorMessage carry one request's outcome from onNetResult to onNetComplete,
     * which resets them to false and null after each completion. So the default text holds only
     * until the first request completes.
     */
    private boolean Success = false;
    private String ErrorMessage = "登录失败"; // 默认显示的登录失败
    /**
     * Seconds left on the code button; startCountDown shows it and the handler counts it down,
     * resetting it to 60 when the countdown ends.
     */
    private int count = 60;

    /**
     * Static, so one QQ SDK instance is shared by every LoginActivity and by initOpenidAndToken;
     * it is created lazily on the first QQ button tap.
     */
    public static Tencent mTencent; // qq

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_closeBtn:
                closeAct();
                break;
            case R.id.activity_login_clearPhoneNumBtn:
                userNameEt.setText("");
                break;
            case R.id.activity_login_codeBtn:
                // Requesting a code needs exactly 11 characters, while the login check below only
                // rejects fewer than 11.
                if (TextUtils.isEmpty(userNameEt.getText().toString())) {
                    SToast.showToast("请输入手机号", this);
                } else if (userNameEt.getText().toString().length() != 11) {
                    SToast.showToast("请输入正确的手机号", this);
                } else if (!CommonUtils.isNetWorkConnected(this)) {
                    SToast.showToast("请检查网络连接是否打开", this);
                } else {
                    // 友盟统计
                    MobclickAgent.onEvent(LoginActivity.this, "get_certify_code");
                    pwdEt.requestFocus(); // 验证码框获取焦点
                    // The countdown starts before the request, so the button is disabled at once
                    // and repeated taps cannot send a second request; a failed response stops it
                    // in onNetComplete.
                    startCountDown(); // 开启倒计时
                    String[] keys1 = mNetControllerV171.getStrArr("mobile");
                    String[] values1 = mNetControllerV171.getStrArr(userNameEt.getText().toString());
                    mNetControllerV171.requestNet(false, "user/loginValidateCode", keys1, values1,
                            LoginActivity.this,
                            false, false,
                            FLAG_VERTIFY, null);
                }
                break;
            case R.id.activity_login_readProtocalBtn:
                Intent protocalIntent = new Intent(this, WebViewAct.class);
                protocalIntent.putExtra("key_title", "用户注册协议");
                protocalIntent.putExtra("key_url",
                        "http://www.company.example/YHPage/UserRegistrationProtocol.html");
                startActivity(protocalIntent);
                overridePendingTransition(R.anim.activity_start_int_anim,
                        R.anim.activity_start_out_anim);
                break;
            case R.id.activity_login_loginBtn:
                if (TextUtils.isEmpty(userNameEt.getText().toString())) {
                    SToast.showToast("请输入手机号", this);
                } else if (userNameEt.getText().toString().length() < 11) {
                    SToast.showToast("请输入正确的手机号", this);
                } else if (TextUtils.isEmpty(pwdEt.getText().toString())) {
                    SToast.showToast("请输入验证码", this);
                } else {
                    // This loading dialog stays up through the chat sign-in, since doLoginHx is
                    // called with false and dismisses it itself.
                    ViewUtils.showLoadingDialog(this, false);
                    String[] keys1 = mNetControllerV171.getStrArr("account", "password", "loginType",
                            "jpushId");
                    // loginType "1" marks a phone and code login. A null push registration ID is
                    // sent as an empty string so every key has a value.
                    String[] values1 = mNetControllerV171.getStrArr(userNameEt.getText().toString(), pwdEt
                            .getText().toString(), "1",
                            JPushInterface.getRegistrationID(this) == null ? "" : JPushInterface
                                    .getRegistrationID(this));
                    mNetControllerV171.requestNet(true, "user/login", keys1, values1, LoginActivity.this, false, false,
                            FLAG_LOGIN, null);
                }
                break;
            case R.id.activity_login_wechatLoginBtn:
                loginWithWeixin();
                break;
            case R.id.activity_login_qqLoginBtn:
                if (mTencent == null) {
                    mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
                }

                // With a valid session the tap logs out instead of signing in, so the next tap
                // starts a fresh QQ sign-in.
                if (!mTencent.isSessionValid()) {
                    mTencent.login(this, "all", loginListener);
                } else {
                    mTencent.logout(this);

                }
                break;
        }
    }

    private NetControllerV171 mNetControllerV171;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
        // 上传广告浏览记录
        if (Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"),
                getIntent().getStringExtra("key_modularType"))) {
            GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1",
                    getIntent().getStringExtra("key_advertID"), null);
        }

        ExitAppUtils.getInstance().addActivity(LoginActivity.this);
        INSTANCE = this;
        // The same null check appears in init, so whichever runs first creates the only
        // controller.
        if (mNetControllerV171 == null) {
            mNetControllerV171 = new NetControllerV171();
        }

        String action = getIntent().getAction();
        // A VIEW intent carrying data is counted in analytics as a login opened from a web page,
        // with the parameter from=html5.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("from", "html5");
                MobclickAgent.onEvent(this, "login", map);
            }
        }
    }

    @Override
    protected void findView() {
        protocalCbox = (CheckBox) findViewById(R.id.activity_login_cbox);
        protocalBtn = (TextView) findViewById(R.id.activity_login_readProtocalBtn);
        userNameEt = (EditText) findViewById(R.id.activity_login_phoneNumEt);
        pwdEt = (EditText) findViewById(R.id.activity_login_pwdEt);
        loginBtn = (Button) findViewById(R.id.activity_login_loginBtn);
        wechatLoginBtn = (ImageButton) findViewById(R.id.activity_login_wechatLoginBtn);
        qqLoginBtn = (ImageButton) findViewById(R.id.activity_login_qqLoginBtn);
        backBtn = (ImageButton) findViewById(R.id.activity_login_closeBtn);
        codeBtn = (Button) findViewById(R.id.activity_login_codeBtn);
        clearPhoneNumBtn = (ImageButton) findViewById(R.id.activity_login_clearPhoneNumBtn);
    }

    @Override
    protected void init() {
        if (mNetControllerV171 == null) {
            mNetControllerV171 = new NetControllerV171();
        }

        protocalCbox.setOnCheckedChangeListener(LoginActivity.this);
        protocalBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        wechatLoginBtn.setOnClickListener(this);
        qqLoginBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        clearPhoneNumBtn.setOnClickListener(this);
        // regWxApi runs after the views are found because it may hide the WeChat button and change
        // the QQ button's margin.
        regWxApi();
    }

    /**
     * These flags travel with each request and come back in onNetResult and onNetComplete to tell
     * the responses apart.
     */
    private final int FLAG_VERTIFY = 291, FLAG_WXLOGIN = 292, FLAG_LOGIN = 293;
    /**
     * Handles three messages on the main thread. 0 is one countdown tick: from 60 the button shows
     * 59s after a second, and when count reaches 0 it resets to 60 and re-enables the button. 1
     * ends the countdown early and removes pending ticks. 2 shows the WeChat authorization failure
     * toast.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                count--;
                if (count <= 0) {
                    count = 60;
                    codeBtn.setText("重新获取");
                    codeBtn.setEnabled(true);
                } else {
                    codeBtn.setText("获取中" + count + "s");
                    // Each tick schedules the next one, so only one tick is pending at a time
                    // while the countdown runs.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }

            } else if (msg.what == 1) {
                count = 60;
                codeBtn.setText("重新获取");
                codeBtn.setEnabled(true);
                handler.removeMessages(0);
            } else if (msg.what == 2) {
                SToast.showToast("微信授权失败，请重试", LoginActivity.this);
            }
        }
    };

    /**
     * 开启倒计时
     */
    private void startCountDown() {
        codeBtn.setEnabled(false);
        codeBtn.setText("获取中" + count + "s");
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 结束倒计时
     */
    private void endCountDown() {
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ending the countdown removes queued tick messages, so no tick touches the button after
        // the activity is gone.
        endCountDown();
        ExitAppUtils.getInstance().delActivity(LoginActivity.this);
        if (INSTANCE != null) {
            INSTANCE = null;
        }

        if (mNetControllerV171 != null) {
            // Cancelling the pending request keeps callbacks from reaching this destroyed
            // activity.
            mNetControllerV171.cancelTask();
        }
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    private IWXAPI wechatAPI;

    /**
     * 注册微信登录
     */
    private void regWxApi() {
        if (wechatAPI == null) {
            wechatAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        }

        // Without WeChat installed, its button is hidden and the QQ button's right margin is
        // zeroed so no gap is left. The cast requires the QQ button's parent to be a TableRow.
        if (!wechatAPI.isWXAppInstalled()) {
            wechatLoginBtn.setVisibility(View.GONE);
            android.widget.TableRow.LayoutParams lp = (TableRow.LayoutParams) qqLoginBtn.getLayoutParams();
            lp.rightMargin = 0;
            qqLoginBtn.setLayoutParams(lp);
        }
    }

    /**
     * Asks the WeChat app for an authorization with the snsapi_userinfo scope; the result comes
     * back outside this activity through the WeChat SDK.
     */
    private void loginWithWeixin() {
        wechatAPI.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        wechatAPI.sendReq(req);
    }

    /**
     * 登陆环信
     *
     * @param isShowDialog 是否显示加载框
     */
    private void doLoginHx(final boolean isShowDialog) {
        if (isShowDialog) {
            ViewUtils.showLoadingDialog(LoginActivity.this, false);
        }
        // Both the chat ID and password saved by onNetResult must be non-empty; otherwise the
        // saved user data is cleared and the login fails without contacting the chat server.
        if (PreferenceUtils.getEasemobID(this) != null && !"".equals(PreferenceUtils.getEasemobID(this))
                && PreferenceUtils.getEasemobPwd(this) != null && !"".equals(PreferenceUtils.getEasemobPwd(this))) {

            EMChatManager.getInstance().login(PreferenceUtils.getEasemobID(LoginActivity.this),
                    PreferenceUtils.getEasemobPwd(LoginActivity.this),
                    new EMCallBack() {
                        @Override
                        public void onSuccess() {

                            // If the local groups and conversations fail to load, the login is
                            // abandoned: the saved user data is cleared and login status is never
                            // set.
                            try {
                                EMChatManager.getInstance().loadAllLocalGroups();
                                EMChatManager.getInstance().loadAllConversations();
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ViewUtils.dismissLoadingDialog(LoginActivity.this);
                                        PreferenceUtils.clearUserData(LoginActivity.this);
                                        Toast.makeText(LoginActivity.this,
                                                "服务器连接失败",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            // 更新当前用户的nickname
                            final String nickname = getNickName();
                            boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                                    nickname);
                            if (!updatenick) {
                                Log.e("LoginActivity", "update current user nick fail");
                            }
                            // The callbacks run UI work through runOnUiThread, so the dialog,
                            // toasts and finish happen on the main thread whichever thread the
                            // callback arrives on.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    EMChatManager.getInstance().updateCurrentUserNick(nickname);
                                }
                            });

                            // Login status is set only after a chat sign-in succeeds and local
                            // data has loaded, so a failed shop or chat login never marks the user
                            // as logged in.
                            PreferenceUtils.setLoginStatus(LoginActivity.this, true);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ViewUtils.dismissLoadingDialog(LoginActivity.this);
                                    // 返回到登录之前的界面
                                    if (uiBean.getPromptMessage() != null
                                            && !uiBean.getPromptMessage().equals("")) {
                                        dialog = new SPHDialog(LoginActivity.this, new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                dialog.hide();
                                                loginSucFinish();
                                                overridePendingTransition(android.R.anim.fade_in,
                                                        R.anim.activity_close_out_anim);
                                            }
                                        }, null);
                                        dialog.setMessage(uiBean.getPromptMessage());
                                        dialog.setBtnCount(1);
                                        dialog.setleftBtnText("知道了");
                                        dialog.show();
                                    } else {
                                        loginSucFinish();
                                        overridePendingTransition(android.R.anim.fade_in,
                                                R.anim.activity_close_out_anim);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        // A chat error undoes the shop login by clearing the saved user data, so
                        // the user must sign in again.
                        @Override
                        public void onError(int code, String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LoginActivity.this, "服务端错误",
                                            Toast.LENGTH_SHORT)
                                            .show();
                                    PreferenceUtils.clearUserData(LoginActivity.this);
                                    ViewUtils.dismissLoadingDialog(LoginActivity.this);
                                }
                            });
                        }
                    });
        } else {
            ViewUtils.dismissLoadingDialog(LoginActivity.this);
            PreferenceUtils.clearUserData(LoginActivity.this);
            SToast.showToast("登录失败，请重试", LoginActivity.this);
        }
    }

    /**
     * 给环信设置用户名和昵称
     */
    private String getNickName() {
        // With no saved nickname, one is built from the phone, or else the account, by masking the
        // middle digits: 13812345678 becomes 138 + **** + 5678 = 138****5678. The substring calls
        // assume at least 11 characters.
        String nickname = PreferenceUtils.getNickName(LoginActivity.this);
        if (nickname == null || nickname.equals("")) {
            if (PreferenceUtils.getPhone(this) != null && !PreferenceUtils.getPhone(this).equals("")) {
                String phone = PreferenceUtils.getPhone(this);
                String preNick = phone.substring(0, 3);
                String endNick = phone.substring(7, 11);
                nickname = preNick + "****" + endNick;
                PreferenceUtils.setNickName(LoginActivity.this, nickname);
            } else if (PreferenceUtils.getAccount(this) != null && !PreferenceUtils.getAccount(this).equals("")) {
                String account = PreferenceUtils.getAccount(this);
                String preNick = account.substring(0, 3);
                String endNick = account.substring(7, 11);
                nickname = preNick + "****" + endNick;
                PreferenceUtils.setNickName(LoginActivity.this, nickname);
            } else {
                PreferenceUtils.setNickName(LoginActivity.this, "NEW_888888");
            }
        }
        return nickname;
    }

    /**
     * Logs in to the shop with the identity that QQ or WeChat gave (the openid and token kept by
     * initOpenidAndToken or WXEntryActivity, the nickname and head beside them); the answer is
     * handled as the phone login's.
     *
     * @param authorizeType <li>authorizeType==1:表示微信登录成功 <li>authorizeType==2:表示QQ登录成功
     */
    public void completeWxLogin(String authorizeType) {
        ViewUtils.showLoadingDialog(this, false);
        // loginType "2" marks a third-party login. The saved openid is sent as the account and the
        // access token as the password, along with the nickname and head image URL already stored
        // in preferences.
        String[] keys = mNetControllerV171.getStrArr("account", "password", "loginType", "jpushId",
                "authorizeType", "nickName", "headImg");
        String[] values = mNetControllerV171.getStrArr(PreferenceUtils.getWxOpenid(this),
                PreferenceUtils.getWxAccessToken(this), "2",
                JPushInterface.getRegistrationID(this) == null ? "" : JPushInterface.getRegistrationID(this),
                authorizeType, PreferenceUtils.getNickName(this),
                PreferenceUtils.getUserDataSp(this).getString("headimgurl", ""));
        mNetControllerV171.requestNet(true, "user/login", keys, values, LoginActivity.this, false, false,
                FLAG_LOGIN, null);
    }

    @Override
    public void onBackPressed() {
        // 友盟统计
        MobclickAgent.onEvent(this, "close_login");
        // The back key records a close event and then leaves the same way as the close button.
        closeAct();
    }

    /**
     * 关闭Activity
     */
    private void closeAct() {
        back();
        // The fade-in/close-out animation is applied after back() so it replaces the default
        // transition.
        overridePendingTransition(android.R.anim.fade_in, R.anim.activity_close_out_anim);
    }

    /**
     * 保存openid及token并设置给QQ登录实例
     *
     * @param jsonObject
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        // Each value is saved as soon as it is read, so if a later key is missing, getString
        // throws and the earlier values stay saved. The QQ instance gets the token only when all
        // three are non-empty.
        try {
            String token = jsonObject.getString("access_token");
            PreferenceUtils.setWxAccessToken(INSTANCE, token);
            String expires = jsonObject.getString("expires_in");
            PreferenceUtils.setWxExpiresIn(INSTANCE, expires);
            String openId = jsonObject.getString("openid");
            PreferenceUtils.setWxOpenid(INSTANCE, openId);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * loginListener
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            try {
                String token = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openId = values.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result lets the Tencent SDK deliver a QQ login that came back through
        // another activity to loginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 专有类：用于处理QQ登录监听
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                QQUtil.toastMessage(LoginActivity.this, "返回为空，登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                QQUtil.toastMessage(LoginActivity.this, "返回为空，登录失败");
                return;
            }
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            QQUtil.toastMessage(LoginActivity.this, "授权失败：" + e.errorDetail);
            QQUtil.dismissDialog();
        }

        @Override
        public void onCancel() {
            QQUtil.toastMessage(LoginActivity.this, "已取消授权");
            QQUtil.dismissDialog();
        }
    }

    private UserInfo mInfo;

    /**
     * 获取QQ昵称以及头像
     */
    private void updateUserInfo() {
        // Only a valid session fetches the profile. An error, a cancel, or a response without
        // nickname ends the flow here, so no shop login is sent.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {
                    JSONObject jsonObj = (JSONObject) response;
                    if (jsonObj.has("nickname")) {
                        try {
                            String nickStr = jsonObj.getString("nickname");
                            String headImg = jsonObj.getString("figureurl_qq_2");
                            // The QQ nickname and head image are saved first because
                            // completeWxLogin reads them back from preferences.
                            PreferenceUtils.setHeadImgUrl(LoginActivity.this, headImg);
                            PreferenceUtils.setNickName(LoginActivity.this, nickStr);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // completeWxLogin shows a dialog and sends a request, so it is
                                    // posted to the main thread; authorizeType "2" marks QQ.
                                    completeWxLogin("2");
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The login button is enabled only while the protocol box is checked; the code button is
        // not affected.
        loginBtn.setEnabled(isChecked);
        if (isChecked) {
            loginBtn.setBackgroundResource(R.drawable.btn_login_selector);
        } else {
            loginBtn.setBackgroundColor(getResources().getColor(R.color.black_gray));
        }
    }

    /**
     * 登录成功后退出页面
     */
    private void loginSucFinish() {
        // 友盟统计 手机登录成功事件
        MobclickAgent.onEvent(this, "login_success");
        // Other components can learn of the new login from this broadcast before this activity
        // closes.
        Intent loginIntent = new Intent("com.MIRIVO.sphhd.action_login");
        sendBroadcast(loginIntent);
        finish();
    }

    @Override
    public void onLoadCache(Object obj) {
    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        switch (flag) {
            case FLAG_VERTIFY: // 获取验证码响应
                // A code of 0 means success. Otherwise the server's message is kept for
                // onNetComplete to show.
                if (baseBean.getCode() == 0) {
                    Success = true;
                } else {
                    Success = false;
                    ErrorMessage = baseBean.getMsg();
                }
                break;
            case FLAG_LOGIN: // 登录响应
                if (baseBean.getCode() == 0) {
                    Success = true;
                    // A success whose data cannot be parsed into a UserInfoBean is treated as a
                    // failure, with the local parameter error message.
                    uiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), UserInfoBean.class);
                    if (uiBean == null) {
                        Success = false;
                        ErrorMessage = getResources().getString(R.string.param_err);
                    } else {
                        // 将关键数据存入配置文件
                        PreferenceUtils.setSupplierStateID(this, uiBean.getIsMerchant());
                        PreferenceUtils.setPhone(this, uiBean.getMobile());
                        PreferenceUtils.setUserID(this, uiBean.getUserId() + "");
                        PreferenceUtils.setSessionId(this, uiBean.getSessionId());
                        PreferenceUtils.setHeadImgUrl(this, uiBean.getHeadImg() != null ? uiBean.getHeadImg().trim()
                                : null);
                        PreferenceUtils.setNickName(this, uiBean.getNickName());
                        // The chat ID and password saved here are what doLoginHx reads next to
                        // sign in to the chat server.
                        PreferenceUtils.setEasemobID(this, uiBean.getEasemobId());
                        PreferenceUtils.setEasemobPwd(this, uiBean.getEasemobPwd());
                        PreferenceUtils.setAccount(this, uiBean.getAccount());
                    }
                } else {
                    Success = false;
                    ErrorMessage = baseBean.getMsg();
                }
                break;
        }
    }

    private UserInfoBean uiBean;

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        switch (flag) {
            case FLAG_VERTIFY:
                // A failed code request stops the countdown so the button can be used again at
                // once; a success leaves it running. The message is shown only when it is
                // non-empty.
                if (!Success) {
                    endCountDown();
                    if (ErrorMessage != null && !ErrorMessage.equals("")) {
                        SToast.showToast(ErrorMessage, LoginActivity.this);
                    }
                }
                break;
            case FLAG_LOGIN:
                if (Success) {
                    // Chat sign-in runs only after the shop login succeeded and the user data was
                    // saved.
                    doLoginHx(false);
                } else {
                    // 登陆失败
                    ViewUtils.dismissLoadingDialog(LoginActivity.this);
                    SToast.showToast(ErrorMessage, LoginActivity.this);
                }
                break;
            case FLAG_WXLOGIN:
                doLoginHx(false);
                break;
        }
        // Resetting after every completion keeps one request's outcome from leaking into the next.
        Success = false;
        ErrorMessage = null;
    }
}
