/*
 * Forms the first step of an image picker, showing a grid of ChoosePicBean directories passed in
 * through the constructor. Tapping a directory queries MediaStore for that bucket's images with a
 * positive size. The resulting cursor goes to a new ChooseFragment2, which is added into
 * R.id.choose_layout while this fragment is hidden. The activity's back button text is then set to
 * the directory name.
 */
package com.MIRIVO.sphhd.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.ChooseAdapter;
import com.MIRIVO.sphhd.bean.ChoosePicBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*
 * 选择上传的图片
 */
public class ChooseFragment extends Fragment implements AdapterView.OnItemClickListener{

	private GridView gv;
	private ChooseAdapter adapter = null;
	private Button backBtn;
	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it null.
	 */
	private ArrayList<ChoosePicBean> choosePicList = null;
	
	public ChooseFragment(){
		super();
	}
	
	public ChooseFragment(ArrayList<ChoosePicBean> choosePicList){
		super();
		this.choosePicList = choosePicList;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choose_fragment, container, false);
		gv = (GridView) view.findViewById(R.id.choose_fragment_Gv);
		// Looked up in the activity's layout rather than this fragment's view, so the host layout
		// must contain it.
		backBtn = (Button) getActivity().findViewById(R.id.choose_title_back);
		adapter = new ChooseAdapter(choosePicList, getActivity());
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择图片");
		// PauseOnScrollListener with false, false keeps images loading while the grid scrolls or
		// flings.
		gv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		ChoosePicBean bean = (ChoosePicBean) gv.getItemAtPosition(position);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Selects rows whose bucket name equals the chosen directory and whose _size is positive;
		// the cursor is handed over to ChooseFragment2, which reads and closes it.
		Cursor imgC = getActivity().getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, 
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? and _size>0", new String[]{bean.getDirName()}, null);
		Fragment fragment = new ChooseFragment2(imgC);
		ft.setCustomAnimations(R.anim.activity_start_int_anim, R.anim.activity_alpha_anim);
		// Hiding, rather than replacing, keeps this fragment and its grid state in the manager
		// under the new one.
		ft.hide(this);
		ft.add(R.id.choose_layout, fragment);
		ft.commit();
		backBtn.setText("  "+bean.getDirName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择图片");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

}
