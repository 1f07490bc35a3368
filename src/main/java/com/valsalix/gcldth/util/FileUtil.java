/*
 * Stores and restores objects with Java serialization, choosing external storage when it is
 * mounted and the app files directory otherwise. Every save and read first calls createFile, so
 * the target file, and for the two-argument forms its directory, exists before any stream opens;
 * reading a missing path therefore leaves an empty file behind and returns null. Errors are
 * printed and never thrown, so a failed save is silent and a failed read returns null.
 */
package com.valsalix.gcldth.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {

	/**
	 * 判断是否存在sdcard
	 * 
	 * @return 存在返回true, 不存在则返回false
	 */
	public static boolean isExistSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取存储根目录
	 */
	public static String getRootFileDir(Context context){
		// Mounted external storage wins; otherwise the app's internal files directory is used.
		File root = isExistSdcard() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
		return root.getAbsolutePath();
	}

	/**
	 * 序列化对象
	 * @param filepath 文件路径
	 */
	public static void saveSerializableObject(Object obj,String filepath){
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			File file = FileUtil.createFile(filepath);
			// createFile returns a File even when creation failed, so exists() decides whether to
			// write; a missing parent directory makes this save skip silently.
			if(file != null && file.exists()){
				// FileOutputStream truncates the file, so each save replaces the previously stored
				// object.
				fos = new FileOutputStream(filepath);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(obj);   
				oos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 序列化对象
	 * @param filepath 文件所在目录
	 * @param filename 文件名称
	 * @param object 序列化对象
	 */
	public static void saveSerializableObject(Object object,String filepath,String filename){
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			
			File file = FileUtil.createFile(filepath,filename);
			if(file != null && file.exists()){
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(object);  
				oos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 反序列化对象
	 * @param filepath 文件路径,文件为空返回null
	 */
	public static Object readSerializableObject(String filepath){
		Object object = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			File file = FileUtil.createFile(filepath);
			// A zero-length file, such as one just made by createFile, is not read and gives null.
			if(file != null && file.exists() && file.length() != 0){
				fis= new FileInputStream(filepath);
				ois = new ObjectInputStream(fis);
				// readObject returns whatever type was saved; callers must cast it to the type
				// they wrote.
				object = ois.readObject();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

	/**
	 * 反序列化对象
	 * @param filepath 文件所在目录
	 * @param filename 文件名称,文件为空返回null
	 */
	public static Object readSerializableObject(String filepath,String filename){
		Object object = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			File file = FileUtil.createFile(filepath,filename);
			if(file != null && file.exists() && file.length() != 0){
				fis= new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				object = ois.readObject();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

	/**
	 *创建文件
	 * @param filepath 文件所在目录
	 * @param filename 文件名称
	 * @return 文件
	 */
	public static File createFile(String filepath,String filename){
		File file = null;
		try {
			File dir = new File(filepath);
			// mkdirs creates every missing level; if it fails, createNewFile below throws
			// IOException, which is only logged.
			if(!dir.exists()){
				dir.mkdirs();
			}
			file = new File(dir,filename);

			// An existing file is kept as it is, so reading still sees the object last written to
			// it.
			if(!file.exists()){
				file.createNewFile();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 创建文件
	 */
	public static File createFile(String filepath){
		File file = null;
		try {
			// Unlike the two-argument form, no parent directories are made here, so a missing
			// parent makes createNewFile throw.
			file = new File(filepath);

			if(!file.exists()){
				file.createNewFile();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
