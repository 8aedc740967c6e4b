/*
 * Forms the second step of the image picker, reading file paths from the MediaStore cursor passed
 * to the constructor. The reading runs on a background thread, after which a handler message
 * builds a ChooseCellAdapter on the handler's thread and dismisses a non-cancelable progress
 * dialog. This fragment closes the cursor once it has read it.
 */
package com.MIRIVO.sphhd.fragment;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.ChooseCellAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*
 * 选择上传的图片
 */
public class ChooseFragment2 extends Fragment {

	private GridView gv;
	private ChooseCellAdapter adapter;
	/**
	 * Filled only by the background thread, before it sends the handler message that builds the
	 * adapter over it.
	 */
	private ArrayList<String> imgPathList = null;
	private Cursor imgC = null;
	private ProgressDialog pd;
	
	public ChooseFragment2(){
		super();
	}
	
	public ChooseFragment2(Cursor imgC){
		super();
		this.imgC = imgC;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choose_fragment2, container, false);
		gv = (GridView) view.findViewById(R.id.choose_fragment2_Gv);
		// Shown, non-cancelable, until handleMessage dismisses it.
		pd = new ProgressDialog(getActivity());
		pd.setMessage("请稍后...");
		pd.setCancelable(false);
		pd.show();
		imgPathList = new ArrayList<String>();
		getData();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择图片");
		gv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
	}
	public void getData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With a null cursor the message is still sent, giving an empty grid and
				// dismissing the dialog.
				if(imgC != null){
					while(imgC.moveToNext()){
						// "_data" is the MediaStore column holding the image's file path.
						imgPathList.add(imgC.getString(imgC.getColumnIndex("_data")));
					}
					imgC.close();
				}
				// Sent in every case so the progress dialog is always dismissed.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * The Handler binds to the looper of the thread that constructs this fragment, and
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			adapter = new ChooseCellAdapter(imgPathList, getActivity());
			gv.setAdapter(adapter);
			pd.dismiss();
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择图片");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// the adapter is only created once the background query has finished
		if(adapter != null)
			adapter.gcBitmap();
	}

}
