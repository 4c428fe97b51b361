/*
 * Static helpers for the profile-editing screens cover several jobs: resolving image uris to file
 * paths, sampling and copying picture files, creating and clearing a temporary picture folder, and
 * converting dates, gender values and birthdays to display text. createImageFilePath and
 * clearTempFiles resolve the same folder for a given tempRoot, under the external pictures
 * directory when external storage is mounted and under the cache directory otherwise. The date
 * helpers share the yyyy-MM-dd format in the default time zone, take and return timestamps in
 * seconds at their outer methods, and work in milliseconds inside.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.android.video.ui.account.AccountResources.ArrayRes;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.FileUtils;

public class EditInfoUtils {
    
    /**
     * Single-column projection, so a query made with it reads the path from column 0.
     */
    private static final String[] DATA_PROJECTION = {MediaColumns.DATA};
    
    public static boolean isLoggedIn(){
        // Returns false when LoginManager's retry count equals 7, 17 or 30, and true for any other
        // count.
        return LoginManager.getInstance().getRetryCount() != 7 && LoginManager.getInstance().getRetryCount() != 17
                && LoginManager.getInstance().getRetryCount() != 30;
    }
    
    public static boolean isAvailable(){
        return true;
    }
    
    static String getConstellation(Context context, int month, int day){
        // Turns the zero-based month into 1 to 12, then steps back one when day falls before that
        // month's edge day, giving an index into the psdk_astro array in which 12 wraps to 0.
        // Example: month 0, day 15 gives 1, then 0 because 15 < 20; month 0, day 25 stays 1; month
        // 11, day 25 stays 12 and wraps to 0.
        int len_month = month + 1;
        String[] constellationArr = context.getResources().getStringArray( ArrayRes.psdk_astro);
        int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        if(day < constellationEdgeDay[len_month - 1]){
            len_month--;
        }
        return constellationArr[len_month > 11 ? 0 : len_month];
    }
    
    static boolean isNotBlank(String str){
        // True when any character remains after trimming whitespace; str must not be null.
        return str.trim().length() > 0;
    }


    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * Copies inputStream into filePathName in 1024-byte chunks, creating or overwriting the file,
     * and closes both streams before returning, including the caller's input stream. IO errors are
     * logged, not thrown, so a partial file may be left behind.
     */
    public static void copyStreamToFile(String filePathName, FileInputStream inputStream){
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(filePathName));
            byte[] data = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            LogBuffer.logFormat("EditInfoUtils", "writeFile:%s", e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogBuffer.logFormat("EditInfoUtils", "inputStream.close:%s", e.getMessage());
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogBuffer.logFormat("EditInfoUtils", "outputStream.close:%s", e.getMessage());
                }
            }
        }
    }

    /**
     * get data path from uri
     * 
     * @param pResolver The resolver used for content uris.
     * @param pURI The uri to query.
     * @return the path, an empty string if the query finds no row, or null on failure or other schemes
     */
    public static String getPathFromUri(ContentResolver pResolver, Uri pURI) {
        //a "file" uri carries the path itself
        String strResult;
        if (pURI.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            return pURI.getPath();
        }

        if (pURI.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            Cursor returnCursor = null;
            try {
                // Asks the provider for the DATA column; no row gives an empty string, and any
                // exception from the query returns null after the finally block closes the cursor.
                returnCursor = pResolver.query(pURI, DATA_PROJECTION,null,null,null);
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    strResult = returnCursor.getString(0);
                } else {
                    strResult = "";
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        } else {
            strResult = null;
        }

        return strResult;
    }
    
    /**
     * Reads the document id through reflection on DocumentsContract.getDocumentId, takes the
     * second colon-separated piece and looks it up as an _ID in the external images table.
     * Example: an id of image:42 queries _ID = 42. An id that is empty, has no colon or cannot be
     * read gives null, as does a query that finds no row.
     */
    public static String getPathFromDocumentUri(ContentResolver pResolver, Uri uri) {
        String strResult = null;
        String docId = "";
        try {
            Class<?> docContract = Class.forName("android.provider.DocumentsContract");
            Method getDocumentId = docContract.getDeclaredMethod("getDocumentId", Uri.class);
            docId = (String) getDocumentId.invoke(docContract, uri);
        } catch (Exception e) {
            LogBuffer.logFormat("EditInfoUtils", "getPathByDocUri:%s", e.getMessage());
            docId = "";
        }
        if(StringUtils.isEmpty(docId) || !docId.contains(":"))
            return strResult;
        String id = docId.split(":")[1];
        String[] imageColumns = {MediaColumns.DATA};
        Cursor c = null;
        try {
            c = pResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns,
                   MediaColumns._ID + "=?", new String[] {id}, null);
            if(c != null && c.moveToFirst()) {
                return c.getString(c.getColumnIndex(imageColumns[0]));
            }
        } finally {
            if(c != null) {
                c.close();
            }
        }
        return null;
    }
    
    public static Bitmap decodeSampledBitmap(Context context, String picPath){
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass decodes only the bounds into outWidth and outHeight, with no pixels, so
        // the sample size can be chosen before the real decode.
        BitmapFactory.decodeFile(picPath, options);
        options.inJustDecodeBounds = false;

        int pic_width = options.outWidth;
        int pic_height = options.outHeight;
        int target;
        // Landscape images wider than 120 are sampled by width/120 and portrait images taller than
        // 200 by height/200, truncated; square and small images keep 1. Example: 1000x600 gives 8,
        // 600x1000 gives 5, 150x100 gives 1.
        if (pic_width > pic_height && pic_width > 120.0F) {
            target = (int) ((float) options.outWidth
                    / 120.0F);
        } else if (pic_width < pic_height && pic_height > 200.0F) {
            target =  (int) ((float) options.outHeight
                    / 200.0F);
        } else {
            target = 1;
        }
        options.inSampleSize = target > 0 ? target : 1;

        return BitmapFactory.decodeFile(picPath, options);
    }
    
    public static String createImageFilePath(Context context, String tempRoot){
        Date date = new Date(System.currentTimeMillis());
        // The file name is IMG_ plus the current date and time to the second, then .jpg, so two
        // calls within the same second give the same path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String fileName = dateFormat.format(date) + ".jpg";
        File tempRootFile;
        if(isSdCardMounted()){
            File filesDir = StorageUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES);
            tempRootFile = new File(filesDir, tempRoot);
        }else{
            tempRootFile = new File(context.getCacheDir(), tempRoot);
        }
        // If the folder is missing and cannot be created, the file is placed directly in the cache
        // directory instead.
        if(!tempRootFile.exists()){
            if(!tempRootFile.mkdirs()){
                LogBuffer.logFormat("obtainImageSavePath", "create tempRootFile fail");
                tempRootFile = context.getCacheDir();
            }
        }
        return new File(tempRootFile, fileName).getPath();
    }

    public static boolean isNonEmptyFile(Uri saveUri) {
        // True only when the file at the uri's path exists and its size is not zero.
        return new File(saveUri.getPath()).exists() && FileUtils.getFileSize(saveUri.getPath()) != 0L;
    }

    public static void fixImageOrientation(String imagePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            // Orientation defaults to normal when the tag is absent; any other value is replaced
            // by normal on the ExifInterface object and logged.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if(orientation != ExifInterface.ORIENTATION_NORMAL){
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                LogBuffer.logFormat("checkPicture", "reset orientation normal");
            }
        } catch (IOException e) {
            LogBuffer.logFormat("EditInfoUtils", "checkPicture:%s", e.getMessage());
        }
    }
    
    public static long convertDateToTimestamp(String date){
        long timestamp;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // On a parse failure the current time is kept, so a bad date yields now in seconds rather
        // than an error; a parsed date gives local midnight of that day in seconds.
        Date currentDate = new Date();
        try {
            currentDate = dateFormat.parse(date);
        } catch (ParseException e) {
            LogBuffer.logFormat("EditInfoUtils", "convertDateToTimestamp:%s", e.getMessage());
        }
        timestamp = currentDate.getTime() / 1000;
        return timestamp;
    }
    
    public static String convertSecondsToDate(String seconds){
        String dateStr = null;
        if(!TextUtils.isEmpty(seconds)){
            // Appending three zeros turns seconds into milliseconds as text, for example 86400
            // into 86400000; empty input returns null, while unparsable text returns an empty
            // string.
            dateStr = convertTimestampStrToString(seconds+"000");
        }
        return dateStr;
    }
    
    public static String convertTimestampStrToString(String timestampStr){
        String result = "";
        try {
            // Any parse or format failure is logged and leaves the empty string as the result.
            long timestamp = Long.parseLong(timestampStr);
            result = formatTimestamp(timestamp);
        } catch (Exception e) {
            LogBuffer.logFormat("EditInfoUtils", "convertTimestampStrToString:%s", e.getMessage());
        }
        return result;
    }
    
    public static String formatTimestamp(long timestamp) {
        
        Date date = new Date(timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }
    
    public static String genderCodeToText(String gender){
        String text = "";
        // Codes 0 and 1 map to the two fixed gender labels; any other or empty code gives an empty
        // string.
        if(!TextUtils.isEmpty(gender)){
            if(gender.equals("0")) {
                text = "女";
            } else if(gender.equals("1")){
                text = "男";
            }
        }
        return text;
    }
    
    public static String genderTextToCode(String text){
        // Starts at 1, so empty or unrecognised text maps to 1; only the label that
        // genderCodeToText returns for 0 maps back to 0.
        String code = "1";
        if(!TextUtils.isEmpty(text)) {
            if(text.equals("男")) {
                code = "1";
            } else if(text.equals("女")){
                code = "0";
            }
        }
        return code;
    }
    
    public static void clearTempFiles(Context context, String tempRoot){
        File tempRootFile;
        // Resolves the folder exactly as createImageFilePath does, so this empties the folder that
        // method writes into.
        if(isSdCardMounted()){
            File filesDir = StorageUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES);
            tempRootFile = new File(filesDir, tempRoot);
        }else{
            tempRootFile = new File(context.getCacheDir(), tempRoot);
        }
        if(tempRootFile.exists()){
            File[] files = tempRootFile.listFiles();
            if(files != null && files.length > 0){
                // Deletes only the folder's direct entries and logs each result; the folder itself
                // is kept, and a non-empty subfolder fails to delete.
                for(File file: files){
                    if(file.exists()){
                        boolean success = file.delete();
                        LogBuffer.logFormat("clearTempFile", "delete file %s,%s", file.getName(), success);
                    }
                }
            }
        }
    }
}
