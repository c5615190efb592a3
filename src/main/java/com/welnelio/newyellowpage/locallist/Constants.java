package com.welnelio.newyellowpage.locallist;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Constants {
	
	/**
	 * The folder where SQLiteOpenHelper opens the app's databases, e.g.
	 * "/data/data/<package>/databases/".
	 */
	public static String getSystomDataBasePath(Context context){
		return context.getDatabasePath("x").getParent() + "/";
	}
	
	/**
	 * Replaces any existing file of that name; true when the copy finished. On an error the
	 * partly written file is removed and false is returned, and the input stream is closed only
	 * when the copy finishes.
	 */
	public static boolean copyNativeDB(Context context, InputStream myInput,String DB_NAME){
		String DB_PATH = getSystomDataBasePath(context);
		// 判断是否存在
		try {
			File file = new File(DB_PATH);
			if (!file.exists()) {
				// 不存在时创建
				file.mkdirs();
			}

			// 存储在自己的数据库
			String outFileName = DB_PATH + DB_NAME;
			File f = new File(outFileName);

			if (f.exists()) {
				f.delete();
			}
			// Open the empty db as the output stream
			FileOutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[18000];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.close();
			myInput.close();
			return true;
		} catch (Exception e) {
			new File(getSystomDataBasePath(context) + DB_NAME).delete();
			return false;
		}
	}
}
