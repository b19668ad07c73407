/*
 * Static asset helpers for the jni package: copying an asset to a file, copying streams, decoding
 * an asset as a Bitmap and reading an asset's lines. Errors print a stack trace and give false, a
 * partial list or a decode of null instead of throwing.
 */
package com.renlarel.android.jni;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileUtils {
	private FileUtils() {
		// Throws so that no instance can be made, even by reflection.
		throw new AssertionError();
	}

	// 将assets中的文件复制到指定的路径中
	public static boolean copyAsset(AssetManager assets, String sourcePath, String targetPath) {
		try {
			InputStream inputStream = assets.open(sourcePath);
			File file = new File(targetPath);
			// An existing file is left in place by createNewFile, and FileOutputStream then
			// truncates it, so the copy replaces old contents.
			file.createNewFile();
			OutputStream fileOutputStream = new FileOutputStream(targetPath);
			// copyFile closes neither stream; flushing and closing happen here.
			copyFile(inputStream, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			inputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		// Writing only read bytes keeps stale tail bytes from an earlier, fuller read out of the
		// output.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
	
	public static Bitmap readBitmapFromFile(AssetManager assets, String path) {
		InputStream inputStream = null;
		try {
			// If open fails, inputStream stays null and is still passed to decodeStream.
			inputStream = assets.open(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 通过BitmapFactory解码获取一个原始的bitmap
		return BitmapFactory.decodeStream(inputStream);
	}
	
	/**
	 * On a read error the lines read so far are returned. The reader is closed either way.
	 */
	public static ArrayList<String> ReadListFromFile(AssetManager assets, String path) {
		ArrayList<String> list = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(path)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				list.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
