/*
 * Lets the user pick several images, either from the device's image folders or from the camera,
 * and returns their paths under KEY_IMGLIST when OK is pressed. init reads any preselected paths
 * and starts getData, which reads MediaStore on a worker thread, counts the images in each folder
 * and hands the folder list to the handler, which adds the folder fragment. The selection lives in
 * two static collections, imgPathes (ordered paths) and SELECT_MAP (path to true), and in a bottom
 * strip of thumbnails. bottomLayoutAddView toggles a path in all three. The camera, the camera
 * preview and the image editor return through onActivityResult under the request codes below.
 */
package com.MIRIVO.sphhd;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.ChooseCellAdapter;
import com.MIRIVO.sphhd.bean.ChoosePicBean;
import com.MIRIVO.sphhd.fragment.ChooseFragment;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CompressImgUtils;
import com.MIRIVO.sphhd.util.FileUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 可以选择多张图片
 * 
 * 返回的时候会返回Intent  key ： KEY_IMGLIST
 * 
 */
public class ChoosePicAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Static map of selected paths; a key's presence means selected, and the value is always true.
	 * It is created in init and set to null in onDestroy.
	 */
	public static Map<String, Boolean> SELECT_MAP;

	// 存储返回图片路径列表
	public static ArrayList<String> imgPathes = null;
	/**
	 * Scrolls the bottom strip; after each add it is scrolled fully right so the newest thumbnail
	 * is visible.
	 */
	private HorizontalScrollView hsv;

	private Button backBtn;
	private ImageButton cameraBtn;
	private Button okBtn;
	private String doneBtnTxt;

	private ProgressDialog pd;

	private HashSet<ChoosePicBean> choosePicSet = null;
	private ArrayList<ChoosePicBean> choosePicList = null;

	// 最近一次传入的Adapter，用于刷新选中状态
	private ChooseCellAdapter tempAdapter;

	/**
	 * Request codes that tell the onActivityResult branches apart: camera capture, camera preview
	 * and, below, the image editor.
	 */
	private final int TAKE_PICTURE = 0x123;
	private final int PRE_PICTURE = 0x124;
	public static ChoosePicAct INSTANCE = null;

	// camera
	private String cameraFileName = null;

	// 存储需要显示在底部的图片
	private LinearLayout layout;
	/**
	 * Shows how many slots are left, computed as totalChoosePicCount minus imgPathes.size().
	 */
	private TextView tv;

	// 最多显示图片数量
	public int totalChoosePicCount = 9;
	
	/**
	 * Placeholder that is visible only while the strip is empty; it is hidden on each add and
	 * shown again when the last path is removed.
	 */
	private ImageView iv;

	private final int FLAG_SCAN = 0x125;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回一个Intent
		case R.id.choose_OkBtn:
			Intent intent = new Intent();
			intent.putStringArrayListExtra("KEY_IMGLIST", imgPathes);

			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.activity_exit_in_anim,R.anim.activity_exit_out_anim);
			break;
		case R.id.choose_title_back:
			// backBtn 的文字用于判断当前是否在目录列表，是则直接返回，否则退回目录列表
			if (backBtn.getText().equals("  选择图片")) {
				// Already at the folder list, so the activity closes.
				back();
			} else {
				// Inside a folder, so the folder list is shown again instead.
				backStep();
			}
			break;
		case R.id.choose_title_camera:
			takePhoto();
			break;

		default:
			break;
		}
	}

	/**
	 * @description: 照相功能
	 */
	public void takePhoto() {
		// A null directory stops here with a toast, before any camera intent is sent.
		String dir = FileUtils.getDir("camera");

		if (dir == null) {
			SToast.showToast("SD卡不存在，请插入SD卡后重试", this);
			return;
		}
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		// getFileName also stores the name in the field; the name is "img" plus the current time
		// to the second, plus ".jpg".
		cameraFileName = getFileName();
		if (cameraFileName != null) {
			// 同时保存到Preference，返回时成员变量为空则从中读取
			PreferenceUtils.setCameraFileName(cameraFileName, this);
		}
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, cameraFileName)));

		startActivityForResult(intent, TAKE_PICTURE);
		overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
	}

	/**
	 * @description:res点击取消或者拍照完成返回
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == TAKE_PICTURE) {
			if (resultCode == RESULT_OK) {
				// The field can be null when the activity was recreated while the camera was open,
				// so the name saved in takePhoto is read back here as a fallback.
				String cameraFilePath = PreferenceUtils.getCameraFileName(this);
				Intent intent = new Intent(this, CameraPreviewAct.class);
				intent.putExtra("KEY_CAMERA_PATH", FileUtils.getDir("camera") + "/"
						+ (cameraFileName != null ? cameraFileName : cameraFilePath));

				startActivityForResult(intent, PRE_PICTURE);
				overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			} else if (resultCode != RESULT_CANCELED) {
				// Any result other than OK or CANCELED is reported as a missing storage card.
				SToast.showToast("SD卡不存在，请插入SD卡后重试", this);
			}

		} else if (requestCode == PRE_PICTURE && resultCode == RESULT_OK) {

			String imgPath = FileUtils.getDir("camera");
			String filepath = PreferenceUtils.getCameraFileName(this);
			String tempFileName = cameraFileName == null ? filepath : cameraFileName;
			// Passing the current size as position puts the photo at the end of the strip; with no
			// adapter, the last adapter used is refreshed.
			bottomLayoutAddView(null, imgPath + "/" + tempFileName, imgPathes.size(), null);

		} else if (requestCode == FLAG_SCAN && resultCode == RESULT_OK) {
			if (data != null) {
				List<String> tempPathes = data.getStringArrayListExtra("KEY_IMGLIST");
				// The editor returns the full edited list, so the selection and the strip are
				// rebuilt from it rather than merged.
				imgPathes.clear();
				SELECT_MAP.clear();
				layout.removeAllViews();

				if (tempPathes!=null) {
					for (int i = 0; i < tempPathes.size(); i++) {
						// The path is put into the map before the add, so bottomLayoutAddView's
						// limit check, which skips paths already in the map, never rejects a
						// returned path.
						SELECT_MAP.put(tempPathes.get(i), true);
						// 添加到底部列表
						bottomLayoutAddView(null, tempPathes.get(i), imgPathes.size(), null);
					}
				}

			}

		} else if (requestCode == FLAG_SCAN && resultCode == RESULT_CANCELED) {
			// The editor cancels only after its last image was deleted, so the strip and SELECT_MAP
			// are emptied.
			imgPathes.clear();
			SELECT_MAP.clear();
			layout.removeAllViews();
			if (tempAdapter != null) {
				tempAdapter.notifyDataSetChanged();
			}
			
			if (imgPathes.size()==0) {
				iv.setVisibility(View.VISIBLE);
			}
			// Shows the remaining slots, as elsewhere.
			tv.setText("您还可以选择" + (totalChoosePicCount - imgPathes.size()) + "张图片");

		}
	}

	/**
	 * Shared by takePhoto; it overwrites cameraFileName as a side effect.
	 */
	private String getFileName() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = dateFormat.format(new Date(System.currentTimeMillis()));
		cameraFileName = "img" + date + ".jpg";

		return cameraFileName;
	}

	public void getData() {

		// The MediaStore queries run off the UI thread; the result is published through the
		// handler.
		new Thread(new Runnable() {
			public void run() {
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, null, null, null, null);
				int dirIndex = 0;
				cursor.moveToLast();
				while (cursor.moveToPrevious()) {
					// Adds one bean per image row into a set, which merges duplicates as far as
					// ChoosePicBean's equality allows.
					choosePicSet.add(new ChoosePicBean(cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME)),
							cursor.getString(cursor.getColumnIndex(Media.DATA)), dirIndex));
				}

				cursor.close();
				Iterator<ChoosePicBean> iterator = choosePicSet.iterator();

				choosePicList = new ArrayList<ChoosePicBean>();
				while (iterator.hasNext()) {

					ChoosePicBean choosePic = iterator.next();

					// Counts the images with a size above zero in this folder; folders with no
					// such image are left out of choosePicList.
					Cursor mCursor = cr.query(Media.EXTERNAL_CONTENT_URI, null,
							Media.BUCKET_DISPLAY_NAME + "=? and " + Media.SIZE + ">0",
							new String[] { String.valueOf(choosePic.getDirName()) }, null);
					int count = mCursor.getCount();
					if (count <= 0) {
						mCursor.close();
						continue;
					} else {
						choosePic.setCount(count);
						choosePicList.add(choosePic);
						mCursor.close();
					}

				}

				// 添加到Fragment（directory）展示数据
				choosePicSet = null; // 释放空间
				// The handler was created on the main thread, so the fragment work and the dialog
				// dismiss run there.
				handler.sendEmptyMessage(0);

			}

		}).start();

	}

	/**
	 * Built with the no-argument constructor in a field initializer, so it is bound to the looper
	 * of the thread that constructs the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 添加目录列表Fragment
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			ChooseFragment chooseFragment = new ChooseFragment(choosePicList);
			// Tagged "fragment" so backStep can find the folder list again.
			fragmentTransaction.add(R.id.choose_layout, chooseFragment, "fragment");
			fragmentTransaction.commit();
			// Closes the non-cancelable dialog that init opened before calling getData.
			pd.dismiss();
		};

	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);

		if (pd != null) {
			pd.dismiss();
		}
		// The map is static, so it is cleared and then set to null so the next picker starts from
		// a new map in init.
		SELECT_MAP.clear();
		SELECT_MAP = null;
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// The back label marks the level: "  选择图片" means the folder list is showing.
		if (backBtn.getText().equals("  选择图片")) {
			// 停止图片加载
			ImageLoader.getInstance().stop();
			super.onBackPressed();
		} else {
			backStep();
		}

	}

	/**
	 * Restores the folder fragment added by the handler and resets the back label, so the next
	 * back press leaves the activity.
	 */
	public void backStep() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag("fragment");
		fragmentTransaction.show(fragment);
		fragmentTransaction.setCustomAnimations(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
		fragmentTransaction.replace(R.id.choose_layout, fragment);
		fragmentTransaction.commit();
		backBtn.setText("  选择图片");
	}

	/**
	 * @description : position 位置添加ImageView 并处理ImageView点击事件
	 * @param bmp
	 * @param imgPath
	 * @param position
	 * @param adapter
	 */
	public void bottomLayoutAddView(Bitmap bmp, final String imgPath, final int position, final ChooseCellAdapter adapter) {

		/** 照相返回后 直接可以传入 "" 即可 */
		/** 路径为空时使用拍照保存的文件路径 **/
		String tempImgPath;
		// A null, empty or literal "null" path falls back to the saved camera file, using the
		// field first and then the preference.
		if ((imgPath == null || imgPath.equals("")) || imgPath.equals("null")) {
			tempImgPath = FileUtils.getDir("camera") + "/"
					+ (cameraFileName == null ? PreferenceUtils.getCameraFileName(this) : cameraFileName);
		} else {
			tempImgPath = imgPath;
		}

		// 已达到最大数量且不是取消已选图片时提示
		if (imgPathes.size() >= totalChoosePicCount && !SELECT_MAP.containsKey(tempImgPath)) {
			// Shakes the counter text as feedback that the limit has been reached.
			Animation shake = shakeAnimation(2);
			tv.startAnimation(shake);
			SToast.showToast("上传照片已满9张", this);
			return;
		}

		// The map is toggled only for taps from a grid adapter; callers without an adapter (init,
		// camera, editor) update the map themselves.
		if (adapter != null) {
			tempAdapter = adapter;
			if (SELECT_MAP.containsKey(tempImgPath)) {
				SELECT_MAP.remove(tempImgPath);
			} else {
				SELECT_MAP.put(tempImgPath, true);
			}
		}
		if (adapter == null && tempAdapter != null) {
			// 未传入Adapter时刷新上一次的Adapter
			tempAdapter.notifyDataSetChanged();
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// A path already in the list is a deselect: its cell is removed and the method returns.
		for (String tempPath : imgPathes) {
			String path = tempPath;
			// 已选中的图片再次传入时从底部列表移除
			if (tempImgPath.equals(path)) {
				// Cells are added in the same order as paths, so the list index matches the child
				// index; for example, removing b from [a,b,c] removes child 1. The bound check
				// covers paths whose bitmap failed to decode, for which no cell was added.
				int index = imgPathes.indexOf(path);
				if (index < layout.getChildCount()) {
					layout.removeViewAt(index);
				}
				imgPathes.remove(path);

				if (imgPathes.size() == 0) {
					iv.setVisibility(View.VISIBLE);
				}
				tv.setText("您还可以选择" + (totalChoosePicCount - imgPathes.size()) + "张图片");
				// Returning right away also ends the for-each loop before it can touch the list
				// that was just changed.
				return;
			}
		}

		// Inflated detached; it is attached at the end only if a bitmap is available.
		final View view = LayoutInflater.from(this).inflate(R.layout.choose_bottom_cell, null);
		ImageView iv = (ImageView) view.findViewById(R.id.sw_choose_bottom_cell_iv);
		ImageButton ib = (ImageButton) view.findViewById(R.id.sw_choose_bottom_cell_btn);

		// The path counts toward the limit even when no cell is added below; for example, with a
		// limit of 9 and 3 paths, the text reads 6.
		imgPathes.add(tempImgPath);
		tv.setText("您还可以选择" + (totalChoosePicCount - imgPathes.size()) + "张图片");
		this.iv.setVisibility(View.GONE);

		// 转换出照片压缩版
		if (bmp == null) {
			bmp = CompressImgUtils.getCompressBitmap(tempImgPath, 200, true);
		}

		// 用于值传递
		final String tmpImgPath1 = tempImgPath;

		// The delete button removes by path and view reference, not by index, so it stays correct
		// after other cells are removed.
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgPathes.remove(tmpImgPath1);
				layout.removeView(view);

				if (adapter != null) {
					// The map is cleaned here only for cells added from an adapter; other callers'
					// paths remain as keys.
					if (SELECT_MAP.containsKey(tmpImgPath1)) {
						SELECT_MAP.remove(tmpImgPath1);
					}
					adapter.notifyDataSetChanged();
				}

				if (imgPathes.size() == 0) {
					ChoosePicAct.this.iv.setVisibility(View.VISIBLE);
				}
				tv.setText("您还可以选择" + (totalChoosePicCount - (imgPathes.size())) + "张图片");
			}
		});

		if (bmp != null) {
			iv.setImageBitmap(bmp);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the editor on the whole list at this cell's position; its result comes
					// back as FLAG_SCAN.
					Intent intent = new Intent(ChoosePicAct.this, ScanPicAct.class);
					intent.putExtra("KEY_IMGLIST", imgPathes);
					intent.putExtra("isEdit", true);
					intent.putExtra("position", position);
					startActivityForResult(intent, FLAG_SCAN);
					overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);

				}
			});
			// position is the list size before the add, clamped to the child count, so the view goes to the end.
			layout.addView(view, Math.min(position, layout.getChildCount()));

		}
		// Posted so the scroll runs after layout has measured the new cell.
		hsv.post(new Runnable() {

			@Override
			public void run() {
				hsv.fullScroll(View.FOCUS_RIGHT);
			}
		});

	}

	/**
	 * Moves the view 20 pixels to the right and back, counts times, within 300 ms.
	 */
	private Animation shakeAnimation(int counts) {
		Animation translateAnimation = new TranslateAnimation(0, 20, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(300);
		return translateAnimation;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.choose_pic_main);
		ExitAppUtils.getInstance().addActivity(this);
		// Publishes this instance through the static field for other classes.
		INSTANCE = this;
		// 初始化时优先清空缓存
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void init() {
		// Order matters: the map and the list must exist, and the views must be found, before the
		// preselected paths are added, because bottomLayoutAddView uses all of them.
		SELECT_MAP = new HashMap<String, Boolean>();

		choosePicSet = new HashSet<ChoosePicBean>();

		List<String> tempImgPathes = getIntent().getStringArrayListExtra("KEY_IMGLIST");
		// The limit defaults to 9 when the caller sends none.
		totalChoosePicCount = getIntent().getIntExtra("totalCount", 9);
		doneBtnTxt = getIntent().getStringExtra("doneBtnTxt");
		imgPathes = new ArrayList<String>();

		okBtn = (Button) findViewById(R.id.choose_OkBtn);
		// The OK button keeps its layout text unless a non-empty label is passed.
		if (doneBtnTxt!=null&&!doneBtnTxt.equals("")) {
			okBtn.setText(doneBtnTxt);
		}
		backBtn = (Button) findViewById(R.id.choose_title_back);
		cameraBtn = (ImageButton) findViewById(R.id.choose_title_camera);
		layout = (LinearLayout) findViewById(R.id.choose_bottom_layout);
		iv = (ImageView) findViewById(R.id.choose_bottom_iv);
		tv = (TextView) findViewById(R.id.choose_tv);
		hsv = (HorizontalScrollView) findViewById(R.id.choose_pic_hsv);

		okBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		cameraBtn.setOnClickListener(this);

		// Each preselected path is put into the map first, so the limit check lets it through.
		if (tempImgPathes != null && tempImgPathes.size() > 0) {
			for (int i = 0; i < tempImgPathes.size(); i++) {
				SELECT_MAP.put(tempImgPathes.get(i), true);
				// 添加到底部列表
				bottomLayoutAddView(null, tempImgPathes.get(i), imgPathes.size(), null);
			}
		} else {
			// With no preselection the counter shows the full limit; otherwise bottomLayoutAddView
			// sets it.
			tv.setText("您还可以选择" + totalChoosePicCount + "张图片");

		}

		// 加载图片目录时显示进度框
		pd = new ProgressDialog(this);
		pd.setMessage("请稍后...");
		pd.setCancelable(false);
		// This dialog cannot be canceled; only the handler or onDestroy dismisses it.
		pd.show();
		// 获取图片路径
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking is paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
