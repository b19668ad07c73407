/*
 * Lazily created singleton in front of FaceSDK. initFace copies eight named assets into the app's
 * internal files directory, then hands that directory to GlobalInit and returns its code.
 * faceDetection and relese forward to Detect and GlobalRelease.
 */
package com.renlarel.android.jni;

import android.content.Context;
import android.graphics.Bitmap;

public class FaceDetectionUtils {
	private FaceSDK facesdk;
	private FaceDetectionUtils(){
		facesdk=new FaceSDK();
	}
	private static FaceDetectionUtils INSTANCE;
    public static FaceDetectionUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (FaceDetectionUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FaceDetectionUtils();
                }
            }
        }
        return INSTANCE;
    }
    public int initFace(Context context) {
		String path = context.getFilesDir().getAbsolutePath();
	    String[] files = new String[] { "a2", "a4", "a6", "a8", "a1", "a3", "a5", "a7" };
	    for (String file : files) {
	      // copyAsset reports failure only by returning false, which is not checked here, so
	      // GlobalInit runs anyway.
	      FileUtils.copyAsset(context.getAssets(), file, path + "/" + file);
	    }   
		return FaceSDK.GlobalInit(path);	
    }
    public FaceResult faceDetection(Bitmap bitmap) {
    	return FaceSDK.Detect(bitmap);
	}
    
    public void relese(){
    	FaceSDK.GlobalRelease();
    }
    
 
}
