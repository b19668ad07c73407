/*
 * Java face of the "detect" native library, which loads face-analysis models from byte arrays and
 * then runs detection, quality checks and liveness judging on image bytes. Every native method is
 * static and takes no handle, so all model state lives inside the native library. In the RenlaRel
 * wrapper, the constructor loads the models, FACE_detect_init follows, and then detect, quality
 * and judge calls run. FACE_detect_release and FACE_destroy_model come at the end.
 */
package com.example.face_lib;

import android.content.Context;
import android.util.Log;

public class FaceHandler {

    static{
        // Runs once at class initialization, so the natives below are bound before any call; a
        // missing library fails this with UnsatisfiedLinkError.
        System.loadLibrary("detect");
    }
    public static final int FACE = 0;
	public static final int EYE = 1;
	public static final int MOUTH = 2;
	public static final int POSE = 3;
	
	/**
	 * Holds the int returned by FACE_load_model, widened to long; no native method here takes it
	 * back.
	 */
	private long handle = 0;

    /**
     * 加载模型和人脸检测的模式资源
     */
    public FaceHandler(Context context, byte[] landmark,
                       byte[] left, byte[] right, byte[] pose,
                       byte[] mobileLiveness, byte[] edgeLiveness,byte[] quality) {

        handle = FACE_load_model(context, landmark, left, right, pose, mobileLiveness, edgeLiveness,quality);
		Log.i("Application", "Init done.");
	}

	public  native static int FACE_load_model(Context c,
													  byte[] landmark,
                                                      byte[] left, byte[] right, byte[] pose,
                                                      byte[] mobileLiveness, byte[] edgeLiveness,byte[] quality);

    public native static  void FACE_destroy_model();

    public native static void FACE_detect_init();

    public native static void FACE_detect_release();

	public native static int FACE_detect(byte[] resource, int[] bbox);
	
	public native static int EXFACE_quality(byte[] resource,float[] y);
	
	public native static int EXFACE_ready_to_judge(byte[] resource, int type);
	
	public native static int EXFACE_judge_front(byte[] resource,
												double[] y,
			                                                            int type );
	
	/**
	 * The second argument is the action id, the ordinal of EwayActionType when called from
	 * RenlaRel.
	 */
	public native static int EXFACE_judge_action(byte[] resource,
			                                                         int actionId );
	
	public native static int EXFACE_finish_judge();




}
