/*
 * Unpacks bundled resources. extractResources copies the res asset folder into a per-version
 * directory under the app's external Resources folder. It then walks that copy and passes each
 * .iqzip file to the native decompressFile, deleting the archive afterwards. The constructor loads
 * native-lib, which must happen before decompressFile is called. Assets ending in .meta are
 * skipped while copying.
 */
package com.iqiyi.vr.utils.compressUtils;

import android.content.Context;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.systemservice.SystemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CompressUtils {
    private Context context;

    public CompressUtils(Context context) {
        this.context = context;
        System.loadLibrary("native-lib");
    }

    public void extractResources() {
        //外部资源
        String path = this.context.getExternalFilesDir("Resources").getAbsolutePath() + "/" + SystemInfo.getInstance().getLiteAppVersion() + "/res";
        this.copyAssets("res", path);
        this.decompressDirectory(path);

    }

    /**
     * Recurses through the assets. A path with children becomes a directory; anything else is
     * copied as a single file. Errors are logged, and both streams are closed in every case.
     */
    public void copyAssets(String assetDir, String dir) {
        String[] files = null;
        InputStream in = null;
        FileOutputStream out = null;

        try {
            files = this.context.getAssets().list(assetDir);
            if(files.length > 0) {
                // a non-empty listing means the asset path is a directory
                new File(dir).mkdirs();
                for(String file : files) {
                    if(!file.endsWith(".meta")) {
                        this.copyAssets(assetDir + "/" + file, dir + "/" + file);
                    }
                }
                return;
            }

            // Leaf assets reach this check, so a .meta path passed in directly is never copied.
            if(assetDir.endsWith(".meta")) {
                return;
            }

            in = this.context.getAssets().open(assetDir);
            out = new FileOutputStream(new File(dir));
            byte[] buffer = new byte[1024];

            int read;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            out.flush();
        } catch (Exception e) {
            Logger.error("=====================", e.getMessage());
        } finally {
            IoUtils.close(in);
            IoUtils.close(out);
        }

    }

    private void decompressArchive(String infile, String outfile) {
        try {
            Logger.verbose("CompressUtils============", "infile = " + infile + " outfile = " + outfile);
            this.decompressFile(infile, outfile);
        } catch (Exception e) {
            Logger.error("=====================", e.getMessage());
        }

    }

    /**
     * Descends into subdirectories; a directory that does not exist is logged and skipped.
     */
    private void decompressDirectory(String dir) {
        File file = new File(dir);
        if(!file.exists()) {
            Logger.error("CompressUtils========文件不存在!:", dir);
        } else {
            File[] files = file.listFiles();
            if(files.length != 0) {
                for(File file1 : files) {
                    Logger.verbose("CompressUtils========", file1.isDirectory() + file1.getAbsolutePath());
                    if(file1.isDirectory()) {
                        this.decompressDirectory(file1.getAbsolutePath());
                    } else if(file1.getName().endsWith(".iqzip")) {
                        // The output path drops every ".iqzip" occurrence, e.g. a/b.iqzip becomes
                        // a/b. The archive is deleted whatever the outcome, because
                        // decompressArchive only logs errors.
                        this.decompressArchive(file1.getPath(), file1.getPath().replace(".iqzip", ""));
                        file1.delete();
                    }
                }

            }
        }
    }

    /**
     * Implemented in native-lib; decompressArchive ignores the returned String.
     */
    public native String decompressFile(String inFile, String outFile);
}
