/*
 * Writes the listed files into one zip archive, naming each entry by the part of its path after
 * the last slash. Progress in bytes goes to an optional ProgressUpdater. zip first sums the file
 * sizes to set the progress maximum, then copies each file in BUFFER-sized chunks. Any exception
 * is printed and rethrown.
 */
package net.landerio.babel.globalAppClasses;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compress {
    private String[] mFiles;
    private String mZipFile;
    private ProgressUpdater mProgressUpdater;
    private static final int BUFFER = 50000;

    public Compress(String[] files, String zipFile, ProgressUpdater progressUpdater) {
        mFiles = files;
        mZipFile = zipFile;
        mProgressUpdater = progressUpdater;
    }

    public void zip() throws Exception {
        //Zip up
        try  {
            // The sum is held in an int, so it covers totals up to Integer.MAX_VALUE bytes.
            int totalSize = 0;
            for (int i = 0; i < mFiles.length; i++) {
                File origin = new File(mFiles[i]);
                totalSize += origin.length();
            }
            if (mProgressUpdater != null) {
                mProgressUpdater.setProgressCurr(0);
                mProgressUpdater.setProgressMax(totalSize);
            }

            BufferedInputStream origin;
            FileOutputStream dest = new FileOutputStream(mZipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];
            int totalBytesWritten = 0;
            for (int i = 0; i < mFiles.length; i++) {
                Log.v("Compress", "Adding: " + mFiles[i]);
                FileInputStream fi = new FileInputStream(mFiles[i]);
                origin = new BufferedInputStream(fi, BUFFER);

                // Entries keep only the file name, so two paths that end in the same name give
                // duplicate entry names, which ZipOutputStream rejects with a ZipException.
                ZipEntry entry = new ZipEntry(mFiles[i].substring(mFiles[i].lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    // Update progress only when the percentage changes
                    if (mProgressUpdater != null) {
                        // Progress is pushed only when the whole percent changes; for example,
                        // with totalSize 200000 and a 50000-byte chunk, 0% becomes 25%, so
                        // setProgressCurr(50000) fires. If totalSize is 0, the empty files read -1
                        // at once, so this division is never reached.
                        int oldPercent = (totalBytesWritten * 100) / totalSize;
                        totalBytesWritten += count;
                        int newPercent = (totalBytesWritten * 100) / totalSize;
                        if (newPercent != oldPercent) {
                            mProgressUpdater.setProgressCurr(totalBytesWritten);
                        }
                    }

                    out.write(data, 0, count);
                }
                origin.close();
            }

            // Closing the zip stream writes the archive's central directory and closes the file
            // stream beneath it.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }
}
