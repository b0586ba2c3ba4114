/*
 * saveObject puts the object in Session and serializes it to a file named by the key; getObject
 * reads the file back and refreshes Session with the result; deleteObject removes both. Write
 * errors are only logged, and any read error yields null.
 */
package com.sydefen.commonTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects saved in the app's files directory, one file per key; Session holds the same object under the same key.
 */
public class FileCache {

	public void saveObject(Object obj, String key) {
		// Session is updated before writing, so it holds the object even if the write fails.
		Session.getSession().put(key, obj);
		try {
			// Overwrites any earlier file for the same key; a non-serializable object makes
			// writeObject throw, which is only logged.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(key)));
			out.writeObject(obj);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object getObject(String key) {
		Object obj = null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile(key)));
			obj = in.readObject();
			in.close();
		} catch (Exception e) {
			// A missing file, unreadable data or a changed class all return null without touching
			// Session.
			return null;
		}
		if (obj != null) {
			Session.getSession().put(key, obj);
		}
		return obj;
	}

	public void deleteObject(String key) {
		Session.getSession().remove(key);
		// delete returns false for a missing file, and that result is ignored.
		getFile(key).delete();
	}

	private File getFile(String key) {
		// The key is used directly as the file name, so it must be valid as one and contain no
		// path separators.
		return new File(MyApplication.getInstance().getFilesDir(), key);
	}
}
