/*
 * Saves and loads one UserObject in a private app file with Java object serialization. The last
 * loaded or saved object stays in a static cache, so later reads skip the file.
 */
package com.zalrotra.app.utils;

import android.content.Context;

import com.zalrotra.app.objects.UserObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserObjectSerializer {

    private final static String FILENAME = "htuserobj";
    private static UserObject mUserObject;

    public static UserObject getSerializedObject(Context context) {
        if (mUserObject != null)    return mUserObject;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(FILENAME);
            ObjectInputStream is = new ObjectInputStream(fis);
            mUserObject = (UserObject) is.readObject();
            is.close();
            fis.close();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception skipped the close above; errors from a repeat
            // close are ignored.
            if (fis != null) {
                try { fis.close(); } catch (IOException ignored) { }
            }
        }
        return mUserObject;
    }

    public static boolean serializeObject(Context context, UserObject userObject) {
        FileOutputStream fos = null;
        ObjectOutputStream os;
        boolean status = true;
        try {
            fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            os.writeObject(userObject);
            os.close();
            fos.close();

            // The cache changes only after a full write, so a failed save keeps the earlier object
            // cached.
            mUserObject = userObject;
        } catch (IOException e) {
            status = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException ignored) { }
            }
        }
        return status;
    }
}
