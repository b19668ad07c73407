/*
 * Native detection result: status code, starting at -1, plus face box and landmark arrays.
 */
package com.renlarel.android.jni;

import java.io.Serializable;

public class FaceResult implements Serializable{
	  // 检测结果
	  public int code = -1;
	  // 人脸bbox
	  public int[] bboxData;  
	  // 人脸landmark
	  public int[] landmarkData;

	  FaceResult() {}
	}
