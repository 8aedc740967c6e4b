package com.MIRIVO.sphhd;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CompressImgUtils;

/**
 * 拍照预览: shows the photo just taken (at "KEY_CAMERA_PATH"). "使用照片" answers RESULT_OK, and
 * ChoosePicAct then adds the photo it saved; "重拍" or back answers a cancel.
 */
public class CameraPreviewAct extends BaseTouchBackActivity implements View.OnClickListener {

	/** Longest side of the shown picture, so that a full-size photo is not decoded whole. */
	private static final int PREVIEW_LENGTH = 1280;

	private ImageView previewIv;
	private Button retakeBtn;
	private Button useBtn;

	@Override
	protected void setContentView() {
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.camera_preview);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	protected void findView() {
		previewIv = (ImageView) findViewById(R.id.camera_preview_iv);
		retakeBtn = (Button) findViewById(R.id.camera_preview_retakeBtn);
		useBtn = (Button) findViewById(R.id.camera_preview_useBtn);
	}

	@Override
	protected void init() {
		String path = getIntent().getStringExtra("KEY_CAMERA_PATH");
		// Without a path nothing is drawn, but both buttons still answer.
		if (path != null) {
			previewIv.setImageBitmap(CompressImgUtils.getCompressBitmap(path, PREVIEW_LENGTH, true));
		}
		retakeBtn.setOnClickListener(this);
		useBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_preview_useBtn:
			setResult(RESULT_OK);
			break;
		case R.id.camera_preview_retakeBtn:
			setResult(RESULT_CANCELED);
			break;
		default:
			break;
		}
		// Every click closes the screen; an unknown id sets no result, so the caller sees the
		// default cancel.
		finish();
		overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
	}
}
