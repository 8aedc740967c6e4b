/*
 * Keeps hot-fix patches applied and fetches new ones. Each start command first loads patches
 * through an AndFix PatchManager, then asks the app/upgrade/hotfix endpoint whether a newer patch
 * exists. The server reply arrives in onNetResult, which downloads the patch file into the apatch
 * folder under the app's files directory and records its version. onNetComplete then reloads
 * patches, so the new file is added and removed from that folder. The success flag carries the
 * download outcome from the result callback to the completion callback, and the parameter queue
 * holds request parameters between calls.
 */
package com.MIRIVO.sphhd.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.MIRIVO.sphhd.SphApplication;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.HotfixInfoBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.alipay.euler.andfix.patch.PatchManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressLint("SdCardPath")      
public class PatchService extends Service implements OnNetResultListenerV170{
	public static final String PATCH_SERVICE_ACTION = "com.MIRIVO.sphhd.service.action_patch_service";
	/**
	 * Relative to getFilesDir(), not external storage; loading and downloading both build the same
	 * folder from it.
	 */
	private static final String APATCH_PATH_DIR = "/sph/apatch";
    private PatchManager mPatchManager;
    
    /**
     * Set only after a patch file is fully written in onNetResult; read and reset in
     * onNetComplete, so it must be set before that callback fires.
     */
    private boolean success = false;
    private String patchUpdateUrl = null;
    /**
     * Assigned from every parsed hotfix reply, even when no update is needed, but persisted only
     * after a download completes.
     */
    private String patchVersion = null;
    /**
     * Each entry maps "keys" and "values" to the parameter arrays of one hotfix request.
     */
    private Queue<HashMap<String, String[]>> paramQueue;
    private NetControllerV171 mNetController;
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Loading comes first so that patches downloaded earlier are applied before the new
		// version check runs.
		loadPatch();
		requestPatch();
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/** 加载补丁包 */
	private void loadPatch() {
		// A new PatchManager is built on every call, including the reload that follows a download.
		mPatchManager = new PatchManager(this);
		PackageManager packageManager = SphApplication.getInstance().getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(SphApplication.getInstance().getPackageName(), 0);
			// The manager is initialised with the installed versionName, read from the package
			// info.
			mPatchManager.init(packageInfo.versionName);    
			mPatchManager.loadPatch();
			
			String patchPath = getFilesDir().getAbsolutePath() + APATCH_PATH_DIR;
			File patchDir = new File(patchPath);
			// A plain file at the folder path is deleted here; the folder itself is created again
			// only when a download runs.
			if (!patchDir.exists()) {
				patchDir.mkdirs();
			} else if (!patchDir.isDirectory()) {
				patchDir.delete();
			} else {
				File[] patchFiles = patchDir.listFiles();
				if (patchFiles != null) {
					// Each downloaded file is handed to the manager and then deleted, so it is
					// added once; an empty folder adds nothing.
					for (File apatchFile : patchFiles) {
						mPatchManager.addPatch(apatchFile.getAbsolutePath());
						apatchFile.delete();
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}
	
	private void requestPatch() {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		String[] keys = mNetController.getStrArr("jsVersion");
		String oldVersion = null;
		// A missing or empty stored version is sent as "0", so a first run asks for updates from
		// version 0.
		if (PreferenceUtils.getPatchVersion(this) == null || PreferenceUtils.getPatchVersion(this).equals("")) {
			oldVersion = "0";
		} else {
			oldVersion = PreferenceUtils.getPatchVersion(this);
		}
		String[] values = mNetController.getStrArr(oldVersion);
		if (paramQueue == null) {
			paramQueue = new ConcurrentLinkedQueue<HashMap<String,String[]>>();
		}
		HashMap<String, String[]> tmpMap = new HashMap<String,String[]>();
		// A request is sent only when nothing is queued; the map is offered and polled straight
		// back, so the queue is empty again once the request is handed off.
		if (paramQueue.isEmpty()) {
			tmpMap.put("keys", keys);
			tmpMap.put("values", values);
			paramQueue.offer(tmpMap);
			HashMap<String, String[]> curMap = paramQueue.poll();
			mNetController.requestNet(false, "app/upgrade/hotfix", curMap.get("keys"), curMap.get("values"), this, false, false, 0, null);
		}
	}
	
	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		InputStream is = null;
		BufferedOutputStream bos = null;
		try {
			// Only code 0 is handled; any other code leaves success false, so onNetComplete skips
			// the reload.
			if (baseBean.getCode() == 0) {
			HotfixInfoBean hfiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), HotfixInfoBean.class);
			if (hfiBean == null) {
				return;
			}
			// jsNeedUpdate must be exactly 1; for example, 0 or 2 both end here without a
			// download.
			boolean isNeedUpdate = hfiBean.getJsNeedUpdate() == 1 ? true : false;
				patchVersion = hfiBean.getJsUpdateVersion();
				if (!isNeedUpdate) {
					return;
				}
				patchUpdateUrl = hfiBean.getJsUpdateUrl();
				URL url = new URL(patchUpdateUrl);
				URLConnection conn = url.openConnection();
				is = conn.getInputStream();
				File dirFile = new File(getFilesDir().getAbsolutePath() + APATCH_PATH_DIR);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				// A plain file at the folder path is replaced by a folder so the patch can be
				// written inside it.
				if (!dirFile.isDirectory()) {
					dirFile.delete();
					dirFile.mkdirs();
				}
				// The name is the filtered version plus ".apatch", so a second download of the
				// same version overwrites the earlier file.
				File aPatchFile = new File(dirFile, CommonUtils.filterStr(patchVersion) + ".apatch");
	            bos = new BufferedOutputStream(new FileOutputStream(aPatchFile));
	            byte[] bytes = new byte[8192];
	            int len;
	            // read may return fewer than 8192 bytes, so only len bytes are written on each
	            // pass, until it returns -1 at end of stream.
	            while ((len = is.read(bytes)) != -1) {
	                bos.write(bytes, 0, len);  
	            }
	            bos.flush();
	            // The flag and stored version are set only after the whole body is written and
	            // flushed; an IOException earlier skips both, so the next start asks again with
	            // the old version.
	            success = true;
	            PreferenceUtils.setPatchVersion(this, patchVersion);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early returns, and closes whichever stream was
			// opened.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// A finished download triggers a second loadPatch, which picks up the new file from the
		// folder and deletes it.
		if (success) {
			loadPatch();
		}
		success = false;
		
		if (paramQueue == null) {
			paramQueue = new ConcurrentLinkedQueue<HashMap<String,String[]>>();
		}
		// Sends the next queued request, if any; requestPatch leaves the queue empty, so this runs
		// only when other entries were queued.
		if (!paramQueue.isEmpty()) {
			if (mNetController == null) {
				mNetController = new NetControllerV171();
			}
			HashMap<String, String[]> curMap = paramQueue.poll();
			mNetController.requestNet(false, "app/upgrade/hotfix", curMap.get("keys"), curMap.get("values"), this, false, false, 0, null);
		}
	}
}
