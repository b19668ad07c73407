/*
 * Static bindings to the faceall_face native library, loaded at class initialization: global init
 * and release, detection, feature extraction, and comparing two feature vectors.
 */
package com.renlarel.android.jni;

import android.graphics.Bitmap;

public final class FaceSDK {

	private static final String tag = "FaceSDK";
	
	static {
		System.loadLibrary("faceall_face");
	}

	// 全局初始化 
	public static native int GlobalInit(String path);
	
	// 全局释放
	public static native void GlobalRelease();
	
	// 人脸检测 
	public static native FaceResult Detect(Bitmap bitmap);
	
	// 特征提取
	public static native float[] Extract(Bitmap bitmap, int[] bbox, int[] landmark);
	
	// 人脸比对
	public static native float Compare(float[] x, float[] y);

}
