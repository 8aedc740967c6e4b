/*
 * Maps a name to a folder inside the sph directory at the external storage root, creating it on
 * demand, and opens files below it. The constants are folder names for callers to pass in.
 */
package com.MIRIVO.sphhd.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FileUtils {
    public static final String DATA = "data" ;
    public static final String TEMP_DIR = "tempdata" ;
    public static final String CACHE_DATA = "cache_data" ;
    public static final String DOWNLOAD = "download" ;
    public static final String CAMERA_DIR ="camera";
	public static final String DB = "db";
	public static final String CONF = "conf";
    
    /**
     * 获取指定的目录
     * @param name
     * @return
     */
    public static String getDir(String name){
        // The result stays null whenever external storage isn't mounted, so callers must check it
        // before building paths.
        String destFile = null;
        //判断SD卡状态
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	destFile=null;
        }else{
        	File destDir = new File(Environment.getExternalStorageDirectory() + "/sph/" +name);
        	if(!destDir.exists()){
        		destDir.mkdirs();
        	}
        	destFile=destDir.getAbsolutePath();
        }
        return destFile;
    }
    
    /**
     * 用于获取指定的目录下面的本地图片，
     * @param name
     * @return
     * @throws FileNotFoundException
     */
    public static FileInputStream getPic(String name) throws FileNotFoundException{
    	// name is a path relative to the sph folder; a missing file yields null rather than a
    	// FileNotFoundException.
    	File picFile = new File(Environment.getExternalStorageDirectory() + "/sph/" +name);
    	if(!picFile.exists()){
    		return null;
    	}
    	return new FileInputStream(new File(Environment.getExternalStorageDirectory() + "/sph/" +name));
    }
}
