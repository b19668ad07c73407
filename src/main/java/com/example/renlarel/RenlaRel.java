package com.example.renlarel;

import android.content.Context;
import android.util.Log;

import com.example.renlarel.eum.EwayActionType;
import com.example.renlarel.utils.LogUtils;
import com.example.face_lib.FaceHandler;
import com.yiwei.certification.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 识别接入操作SDK类，所有操作都在此执行
 */
@SuppressWarnings("unused")
public class RenlaRel {

	private Context mContext;
	private final String FLAG = "RenlaRel";
	private FaceHandler handler = null;

	public FaceHandler getHandler(){
		return handler;
	}

	/**
	 * Created eagerly at class load, so the synchronized accessor only returns the same object.
	 */
	private static final RenlaRel renlarel = new RenlaRel();

	/**
	 * EwayTek单例对象
	 * @return
	 */
	public static synchronized RenlaRel sharedInstance() {
		return renlarel;
	}

	/**
	 * 初始化SDK资源
	 * 读取模型到内存里面
	 * @param context  上下文
	 */
	public void eway_InitSDK(Context context){
		if(context == null){
			LogUtils.e("context is null!");
			return;
		}
		Log.e("pagename",context.getPackageName());
		this.mContext = context;
		try {
			LogUtils.i("start read resource file!");
			//加载raw目录下面的模型
			initHandler(context);
			// If initHandler throws, handler keeps its previous value and the exception is only
			// logged.
			Log.e("myhandler",""+handler.hashCode());

			LogUtils.i(" read resource file success  ");
		} catch (Exception e){
			LogUtils.e(" read resource file fail  exception :"+e);
		}

	}

	protected void initHandler(Context context) {
		Log.e("pagename", context.getPackageName());
		// The model buffers must be passed in this exact order to match the native loader's
		// parameters.
		handler = new FaceHandler(context,
				readRawFile(context,  R.raw.landmark),
				readRawFile(context,  R.raw.left),
				readRawFile(context, R.raw.right),
				readRawFile(context,  R.raw.pose),
				readRawFile(context,  R.raw.mobileliveness),
				readRawFile(context,  R.raw.edgeliveness),
				readRawFile(context,  R.raw.quality)
		);
		// Detection is initialised only after the models are loaded. Calling initHandler again
		// creates a new handler and reloads the models.
		FaceHandler.FACE_detect_init();

	}

	/**
	 * 判断图像数据中是否有人脸
	 * @param bmp 对应的图像数据
	 * @return 检测结果，未初始化或bbox为null时返回-999
	 */
	public int eway_Detect(byte[] bmp,int []bbox){
		// The bmp argument is not checked. Only a missing handler or a null bbox gives -999.
		if(handler!=null&&bbox!=null){
			int i = FaceHandler.FACE_detect(bmp,bbox);
			Log.e("myhandler11111",""+handler.hashCode());
			return i;
		}else return -999;

	}

	/**
	 * 释放取到的句柄
	 */
	public void eway_Release(){
		if(handler!=null){
			FaceHandler.FACE_detect_release();
		}else {
			LogUtils.e("not init");
		}

	}



	/**
	 * 质量检测
	 * @param bmp 采集好的图像数据
	 * @return 检测结果，未初始化返回-999
	 */
	public int eway_Quality(byte[] bmp,float[] x){
		if(handler!=null){
			Log.e("come in -------------","00000000000011111111");
			Log.e("myhandler22222",""+handler.hashCode());
			int i = FaceHandler.EXFACE_quality(bmp,x);
			Log.e("come out -------------","00000000000011111111"+i);
			return i;
		}else return -999;

	}

	/**
	 * 采集成功之后准备判断活体
	 * @param bmp
	 * @return 判断结果，未初始化返回-999
	 */
	public int eway_Ready_To_Judge(byte[] bmp,int type){
		if(handler!=null){
			return FaceHandler.EXFACE_ready_to_judge(bmp,type);
		}else return -999;

	}

	/**
	 * 判断正脸，以y作为类型调用正脸判断，结果填入x
	 * @param bmp
	 * @param x
	 * @return 判断结果，未初始化返回-999
	 */
	public int eway_Judge_Front(byte[] bmp,double[] x,int y){
		if(handler!=null){
			// The front judge fills x, with y as the type.
			return FaceHandler.EXFACE_judge_front(bmp,x,y);
		}else return -999;
	}

	/**
	 * 判断有无动作
	 * @param bmp
	 * @param action
	 * @return 判断结果，未初始化返回-999
	 */
	public int eway_Judge_Action(byte[] bmp,EwayActionType action){
		if(handler!=null){
			// The enum ordinal is the native action id, so reordering EwayActionType changes the
			// meaning of every call.
			return FaceHandler.EXFACE_judge_action(bmp,action.ordinal());
		}else return -999;
	}

	/**
	 * 结束活体判断
	 * @return 判断结果，未初始化返回-999
	 */
	public int eway_Finish_Judge(){
		if(handler!=null){
			return FaceHandler.EXFACE_finish_judge();
		}else return -999;
	}

	/**
	 * 销毁句柄 在释放资源的时候调用一下
	 */
	public void eway_Destroy_Model(){
		// The handler field is cleared, so later calls answer -999 as before init.
		if(handler!=null){
			FaceHandler.FACE_destroy_model();
			handler = null;
		}else {
			Log.e(FLAG,"not init");
		}

	}

	/**
	 * 设置是否打印log
	 * @param flag true 打印 false 不打印
	 */
	public void setLogPrint(boolean flag){
		// Global and not synchronized. It affects every LogUtils call.
		Constats.isPrinLog = flag;
	}

	/**
	 * 读取raw目录下面的模型资源文件
	 * @param resId
	 * @return
	 */
	public byte[] readRawFile(Context context, int resId) {
		byte [] buffer = null;
		try (InputStream iStr = context.getResources().openRawResource(resId)) {
			// available() is only an estimate of the size. The extra 1024 bytes of slack let each
			// read request up to 1024 bytes. For example, with len 5000 the buffer is 6024 bytes.
			int len = iStr.available();
			Log.i("test", len + "  -----");
			buffer = new byte[1024 + len];
			int size, nTotalSize = 0;
			// Stops on -1 at end of stream. Unused trailing bytes stay zero, and the returned
			// array is larger than the data it holds.
			while ((size = iStr.read(buffer, nTotalSize, 1024)) >= 0) {
				nTotalSize += size;
				// available() may fall short of the length: the buffer grows to keep room for a read.
				if (buffer.length - nTotalSize < 1024) {
					buffer = Arrays.copyOf(buffer, nTotalSize + 1024 + len);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}


}
