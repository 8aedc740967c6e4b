/*
 * Shows the profile screen (head picture, nickname, phone) and replaces the head picture. Tapping
 * the head opens a two-button dialog that reports to this activity's onClick. The top button takes
 * a camera photo into the "camera" directory; the bottom one picks an image through Crop. Both
 * paths reach onActivityResult, then beginCrop for a square crop, then handleCrop, which shows and
 * uploads the result. onNetResult and onNetComplete then save the returned URL and broadcast
 * action_update_head. HeadReceiver lives from setContentView to onDestroy and answers that
 * broadcast and EditNickNameAct's by reloading the head or nickname from PreferenceUtils.
 */
package com.MIRIVO.sphhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.FileUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.widget.CircleImageView;
import com.MIRIVO.sphhd.widget.crop.Crop;
import com.MIRIVO.sphhd.widget.dialog.DoubleItemDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditProfileAct extends BaseTouchBackActivity implements
		View.OnClickListener, OnNetResultListenerV170 {
	private ImageButton backBtn;
	private FrameLayout editHeadLayout;
	private CircleImageView headIv;
	private TextView nickNameBlackTv;
	private RelativeLayout editNickNameLayout;
	private TextView nickNameGrayTv;
	private TextView phoneTv;
	// 需要调用拍摄， 存储的图片的名称
	private String cameraFileName = null;
	private DoubleItemDialog dialog;
	/**
	 * Request code for the camera intent, matched in onActivityResult alongside the crop-related
	 * codes 9162 and 6709.
	 */
	private final int TAKE_PICTURE = 0x123;
	/**
	 * Stays null until registHeadReceiver runs; the null check there keeps it to one registration.
	 */
	private HeadReceiver headReceiver;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_edit_profile);
		ExitAppUtils.getInstance().addActivity(this);
		// 注册头像广播接收者
		registHeadReceiver();
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		editHeadLayout = (FrameLayout) findViewById(R.id.activity_edit_profile_editHeadLayout);
		headIv = (CircleImageView) findViewById(R.id.activity_edit_profile_headIv);
		nickNameBlackTv = (TextView) findViewById(R.id.activity_edit_profile_nickNameTv);
		editNickNameLayout = (RelativeLayout) findViewById(R.id.activity_edit_profile_editNickNameLayout);
		nickNameGrayTv = (TextView) findViewById(R.id.activity_edit_profile_userNameTv);
		phoneTv = (TextView) findViewById(R.id.activity_edit_profile_userPhoneTv);

		// 标题
		findViewById(R.id.top_bar_titleTv).setVisibility(View.INVISIBLE);
		// 右上角控件
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		// 底部线
		findViewById(R.id.top_bar_line).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void init() {
		// 处理用户头像
		handleHeadImgIv();
		backBtn.setOnClickListener(this);
		editHeadLayout.setOnClickListener(this);
		editNickNameLayout.setOnClickListener(this);
		// Both nickname texts start from the launching intent's "nick" extra; later changes arrive
		// through HeadReceiver.
		nickNameBlackTv.setText(getIntent().getStringExtra("nick"));
		nickNameGrayTv.setText(getIntent().getStringExtra("nick"));
		phoneTv.setText(PreferenceUtils.getPhone(this));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			// 返回
			back();
			break;
		case R.id.activity_edit_profile_editHeadLayout:
			// 修改头像
			if (dialog == null) {
				dialog = new DoubleItemDialog(this, R.style.Theme_LoginWarmDialog);
				dialog.setOnClickListener(this);
				dialog.showDialog();
			} else {
				dialog.show();
			}
			break;
		case R.id.activity_edit_profile_editNickNameLayout:
			// 修改用户名
			intent = new Intent(this, EditNickNameAct.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
		case R.id.dialog_double_item_top_btn:
			// 拍照
			if (dialog != null) {
				dialog.dismiss();
			}
			// When no directory is returned, the method stops with a toast before any file name is
			// saved or the camera starts.
			String path = FileUtils.getDir("camera");
			if (path == null) {
				SToast.showToast(R.string.no_sd_card, this);
				return;
			}
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 把图片名存起来，以便应用被回收后再次打开时仍能知道拍摄图片的名称
			cameraFileName = getFileName();
			PreferenceUtils.setCameraFileName(cameraFileName, this);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path, cameraFileName)));
			startActivityForResult(intent, TAKE_PICTURE);
			break;
		case R.id.dialog_double_item_bottom_btn:
			// 图库获取
			if (dialog != null) {
				dialog.dismiss();
			}

			Crop.pickImage(this);

			break;

		default:
			break;
		}
	}

	/**
	 * 处理用户头像信息
	 */
	private void handleHeadImgIv() {
		if (PreferenceUtils.getHeadImgUrl(this) != null
				&& !PreferenceUtils.getHeadImgUrl(this).equals("")) {
			ImageLoader.getInstance().displayImage(
					PreferenceUtils.getHeadImgUrl(this), headIv);
		} else {
			headIv.setImageResource(R.drawable.default_profile_icon);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 当从相机、相册或裁剪返回时会回调该方法
		super.onActivityResult(requestCode, resultCode, data);
		// For 9162, an OK result's data URI goes to cropping; 6709 goes to handleCrop with any
		// result code. A camera result rebuilds the file URI from the saved name.
		if (requestCode == 9162 && resultCode == RESULT_OK) {
			beginCrop(data.getData());
		} else if (requestCode == 6709) {
			handleCrop(resultCode, data);
		} else if (requestCode == TAKE_PICTURE) {
			if (resultCode == RESULT_OK) {
				String cameraPath = FileUtils.getDir("camera");
				if (cameraPath == null) {
					SToast.showToast(R.string.no_sd_card, this);
					return;
				}
				// 是否是因为应用被回收
				beginCrop(Uri.fromFile(new File(cameraPath, (cameraFileName == null ? PreferenceUtils
						.getCameraFileName(this) : cameraFileName))));
			}
		} 
	}

	private void beginCrop(Uri source) {
		// The destination is named in the cache directory with the current milliseconds, so each
		// crop writes a new file.
		Uri destination = Uri.fromFile(new File(this.getCacheDir(), "sph"
				+ System.currentTimeMillis()));
		Crop.of(source, destination, true).asSquare(1, 1).start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			// The cropped picture is shown before the upload finishes, and the dialog is closed if
			// it is still open.
			headIv.setImageURI(Crop.getOutput(result));
			if (dialog != null) {
				dialog.dismiss();
			}
			uploadHead(Crop.getOutput(result));
		} else if (resultCode == 404) {
			Toast.makeText(this, 
					Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the cropped head picture to the server (user/perfect, in Base64 as uploads send
	 * pictures); its answer names the picture's new URL.
	 */
	private void uploadHead(Uri head) {
		try {
			NetControllerV171 controller = new NetControllerV171();
			controller.requestNet(true, "user/perfect", controller.getStrArr("headImg"),
					controller.getStrArr(CommonUtils.FiletoString(head.getPath())), this, false, false, 0, null);
		} catch (IOException e) {
			SToast.showToast("图片读取失败", this);
		}
	}

	private String headImgUrl, errMsg;

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// The URL is kept only when the code is 0. optString yields null when headImg is absent,
		// so onNetComplete then shows errMsg instead.
		headImgUrl = baseBean.getCode() == 0 ? baseBean.getData().optString("headImg", null) : null;
		errMsg = baseBean.getMsg();
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// The new head is kept and every screen that shows it is told (action_update_head).
		if (headImgUrl != null) {
			PreferenceUtils.setHeadImgUrl(this, headImgUrl);
			// This broadcast carries no "nick" extra, so this screen's own HeadReceiver reloads
			// the head from the URL just saved.
			sendBroadcast(new Intent("com.MIRIVO.sphhd.action_update_head"));
		} else {
			SToast.showToast(errMsg, this);
		}
	}

	/**
	 * 以当前系统时间为拍摄照片命名
	 * 
	 * @return 照片名
	 */
	private String getFileName() {
		// The pattern gives "img" plus a 14-digit timestamp plus ".jpg", to the second. The method
		// also stores the name in cameraFileName.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String str = formatter.format(new Date(System.currentTimeMillis()));
		cameraFileName = "img" + str + ".jpg";
		return cameraFileName;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		unRegistHeadReceiver();
	}

	/**
	 * 注册广播接收者
	 */
	private void registHeadReceiver() {
		if (headReceiver == null) {
			headReceiver = new HeadReceiver();
			IntentFilter headFilter = new IntentFilter(
					"com.MIRIVO.sphhd.action_update_head");
			registerReceiver(headReceiver, headFilter);
		}
	}

	/**
	 * 注销广播接收者
	 */
	private void unRegistHeadReceiver() {
		// Unregisters only if a receiver was registered; the field is not reset to null
		// afterwards.
		if (headReceiver != null) {
			unregisterReceiver(headReceiver);
		}
	}

	/**
	 * 头像广播接收者
	 */
	class HeadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals("com.MIRIVO.sphhd.action_update_head")) {
				// A missing or false "nick" reloads the head picture. True, as sent by
				// EditNickNameAct, sets both nickname texts from the saved nickname.
				if (!intent.getBooleanExtra("nick", false)) {
					handleHeadImgIv();
				} else {
					nickNameBlackTv.setText(PreferenceUtils.getNickName(context));
					nickNameGrayTv.setText(PreferenceUtils.getNickName(context));
				}
			}
		}
	}
}
