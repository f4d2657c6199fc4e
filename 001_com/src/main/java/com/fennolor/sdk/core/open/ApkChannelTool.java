/*
 * Reads id-value pairs from the APK signing block of the app's own installed package, and returns
 * the value stored under a numeric id. getValueById calls getApkInfo, which finds the ZIP
 * end-of-central-directory record and follows its central-directory offset to the block that ends
 * just before it. getApkInfo then checks the 16-byte magic and copies every pair into the static
 * apkInfoMap. The map is filled once per process and reused through the hasReadApkInfo flag. When
 * an id is absent, the text of the signblock.json asset is returned instead.
 */
package com.fennolor.sdk.core.open;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/*
 * <p>
 * 签名文件格式 的描述如下：
 * |--------8 bytes block size--------|
 * |---------id-value pair 1----------|
 * |---------id-value pair 2----------|
 * |   ...
 * |---------id-value pair N----------|
 * |--------8 bytes block size--------|-----------16 bytes magic------------|
 */

public class ApkChannelTool {

    private static final String TAG = "ApkChannelTool";

    private static final String MAGIC = "APK Sig Block 42";
    private static final long MAGIC_SIZE = 16;

    private static final long SIZE_FOUR = 4;
    private static final long SIGN_BLOCK_SIZE = 8;
    private static final long ID_SIZE = 4;
    private static final long ID_VALUE_SIZE = 8;

    // ZIP End of central directory
    // 一般这个文件的长度是固定的偏移量，为22byte。它里面的地址的偏移跟随在【compressed directory】之后，所以-22byte就是我们想要的【compressed directory】中的一个字段
    // 如下定义可以在 ZipFile 中找到
    private static final long EOCDR_EXCLUDE_COMMENT_LEN = 22;

    // 所以-22byte就是我们想要的【compressed directory】中的一个字段
    // 而我们想要的【compressed directory】中的一个具体数值就是 【-22size+16byte】偏移出来的
    private static final long EOCDR_CENTRAL_DIRECTORY_OFFSET_OFFSET_RELATIVE_OFFSET = 16;

    /**
     * Set on each normal return path of the parse, failures included, so a failed or empty read is
     * not repeated and later lookups just see the same map.
     */
    private static boolean hasReadApkInfo = false;
    /**
     * Keys are the 4-byte pair ids read as unsigned little-endian numbers; values are the raw pair
     * bytes decoded with the platform default charset.
     */
    private static Map<Long, String> apkInfoMap = new HashMap<>();

    /**
     * Returns the block value for id or, when no pair has that id, the whole asset text, which is
     * an empty string when the asset cannot be opened.
     */
    public static String getValueById(Context context, long id) {
        Map<Long, String> info = getApkInfo(context);
        String value = info.get(id);
        // 为了从不支持的渠道获取再次尝试获取assets 里的json
        if (value == null) {
            value = getAssetsSignBlockJson(context);
        }
        return value;

    }


    /**
     * Lines are joined without separators, so multi-line JSON comes back as one line; an open
     * failure gives an empty string, and a read failure keeps the lines read before it.
     */
    private static String getAssetsSignBlockJson(Context context) {
        StringBuilder buffer = new StringBuilder();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("signblock.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            Log.w(TAG, "getAssetsSignBlockJson not exists signblock.json", e);
        } catch (IOException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    Log.w(TAG, "getAssetsSignBlockJson", e1);
                }
            }
        }
        return buffer.toString();
    }

    private static Map<Long, String> getApkInfo(Context context) {
        if (hasReadApkInfo) {
            return apkInfoMap;
        }
        String allPath = context.getApplicationInfo().sourceDir;
        File zipFile = new File(allPath);
        ZipFile zipFile2;
        try {
            zipFile2 = new ZipFile(allPath);
        } catch (IOException e) {
            Log.w(TAG, e);
            // 这个地方是 会为空的
            hasReadApkInfo = true;
            return apkInfoMap;
        }

        String archiveComment = zipFile2.getComment();
        long commentLen = 0;
        if (archiveComment != null) {
            commentLen = archiveComment.length();
        }

        // The central-directory offset field sits 16 bytes into the 22-byte record, and that
        // record ends after the archive comment, so this works out to length - 6 - commentLen; for
        // a 1000-byte file with no comment it reads bytes 994 to 997.
        int eocd_start =
                (int) (zipFile.length() - (EOCDR_EXCLUDE_COMMENT_LEN + commentLen
                        - EOCDR_CENTRAL_DIRECTORY_OFFSET_OFFSET_RELATIVE_OFFSET));
        byte[] b = readFile(zipFile, eocd_start, (int) SIZE_FOUR);
        if (b == null) {
            hasReadApkInfo = true;
            return apkInfoMap;
        }
        long addr = bytesToLongLittle(b);
        // The 16-byte magic ends exactly where the central directory starts.
        int magicStart = (int) (addr - MAGIC_SIZE);
        byte[] b1 = readFile(zipFile, magicStart, (int) MAGIC_SIZE);
        String magic = new String(b1);
        if (!MAGIC.equals(magic)) {
            hasReadApkInfo = true;
            return apkInfoMap;
        }
        // The trailing 8-byte block size sits just before the magic, 24 bytes before the central
        // directory.
        int sizeOfBlock_start = (int) (addr - SIGN_BLOCK_SIZE * 3);
        byte[] b2 = readFile(zipFile, sizeOfBlock_start, (int) SIGN_BLOCK_SIZE);
        long sizeOfBlock = bytesToLongLittle(b2);
        // The size excludes the leading 8-byte size field, so the first pair starts at addr -
        // sizeOfBlock; with addr 5000 and size 100, pairs run from 4900 up to end 4976, where the
        // trailing size field begins.
        long start = (addr - SIGN_BLOCK_SIZE - sizeOfBlock) + SIGN_BLOCK_SIZE;
        long end = addr - SIGN_BLOCK_SIZE * 3;
        // Each pair is an 8-byte length L covering the 4-byte id plus the value, then the id, then
        // L - 4 value bytes, so the next pair starts 8 + L bytes later; a pair with L = 20 at 4900
        // moves start to 4928. The body runs at least once.
        do {
            byte[] kv_size = readFile(zipFile, (int) start, (int) SIGN_BLOCK_SIZE);
            long kv_size_long = bytesToLongLittle(kv_size);
            byte[] id = readFile(zipFile, (int) (start + SIGN_BLOCK_SIZE), (int) SIZE_FOUR);
            long id_long = bytesToLongLittle(id);
            int value_start = (int) (start + SIGN_BLOCK_SIZE + SIZE_FOUR);
            byte[] v = readFile(zipFile, value_start, (int) (kv_size_long - ID_SIZE));
            String value = new String(v);
            apkInfoMap.put(id_long, value);
            start = start + SIGN_BLOCK_SIZE + ID_VALUE_SIZE - ID_SIZE + (kv_size_long - ID_SIZE);
        } while (start < end);
        hasReadApkInfo = true;
        return apkInfoMap;
    }

    /**
     * Returns null when start is at or past the end of the file, or when the range would run past
     * the end; otherwise it opens the file anew, skips to start and reads size bytes.
     */
    private static byte[] readFile(File file, int start, int size) {
        if (file == null) {
            return null;
        }
        if (file.length() <= start) {
            return null;
        }
        if (file.length() < start + size) {
            return null;
        }
        FileInputStream fi;
        try {
            fi = new FileInputStream(file);
            byte[] buffer = new byte[size];
            fi.skip(start);
            fi.read(buffer);
            fi.close();
            return buffer;
        } catch (FileNotFoundException e) {
            Log.w(TAG, e);
        } catch (IOException e) {
            Log.w(TAG, e);
        }
        return null;
    }

    /**
     * Little-endian: byte i is masked with 0xff, so a negative byte does not sign-extend, and is
     * then shifted left by 8*i; {0x10, 0x27, 0, 0} gives 10000.
     */
    private static long bytesToLongLittle(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < bytes.length; i++) {
            value |= (((long) bytes[i] & 0xffL) << (8 * i));
        }
        return value;
    }
}
