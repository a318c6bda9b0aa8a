/*
 * Extracts zip archives into a directory, packs a file or folder into a zip, and reads entries
 * from an archive. The three extraction methods resolve every entry against the target directory
 * and pass it to checkInsideDir, which throws if the canonical path leaves that directory. That
 * throw aborts extraction through the surrounding catch, and files already written stay on disk.
 * zipFile drives the recursive ZipFiles, which names entries relative to the source's parent
 * directory. UpZip and GetFileList only read the archive and let exceptions reach the caller.
 */
package com.norvarel.framework.core.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 解压缩工具
 */
public class ZipUtil {

    /**
     * 解压文件，失败时删除 zip 文件
     *
     * @param zipFilePath   zip 文件路径
     * @param dirPath       要解压的路径
     * @return 是否解压成功
     */
    public static boolean UnZipFileDeleteWhenFail(String zipFilePath, String dirPath) {
        // Null or empty paths return false before anything is opened.
        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(dirPath)) {
            return false;
        }

        File zipFileTemp = new File(zipFilePath);
        // A missing archive returns false without any deletion.
        if (!zipFileTemp.exists()) {
            return false;
        }

        ZipInputStream ins = null;
        try {
            ins = new ZipInputStream(new FileInputStream(zipFileTemp));
            ZipEntry entry = null;
            while ((entry = ins.getNextEntry()) != null) {
                String name = entry.getName();
                if (entry.isDirectory()) {
                    // Directory entry names end in "/", so the last character is dropped; for
                    // example, "assets/img/" becomes "assets/img".
                    name = name.substring(0, name.length() - 1);
                    File folder = new File(dirPath + File.separator + name);
                    // The check runs before mkdirs, so no directory is created outside the target.
                    checkInsideDir(dirPath, folder);
                    folder.mkdirs();
                } else {
                    File file = new File(dirPath + File.separator + name);
                    checkInsideDir(dirPath, file);
                    if (file.exists()) {
                        file.delete();
                    }
                    // createNewFile needs the parent directory to exist, so the archive must list
                    // a file's directory entry before the file itself.
                    file.createNewFile();

                    FileOutputStream out = new FileOutputStream(file);
                    byte[] data = new byte[1024];
                    int count = 0;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies exactly one entry.
                    while ((count = ins.read(data)) != -1) {
                        out.write(data, 0, count);
                        out.flush();
                    }
                    out.close();
                }
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a path rejected by checkInsideDir, deletes the source zip;
            // zipFileTemp is never null at this point.
            if (zipFileTemp != null && zipFileTemp.exists()){
                zipFileTemp.delete();
            }
            return false;
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A return inside finally overrides the try's result, so a failed close yields
                // false even after every entry was written.
                return false;
            }
        }
    }

    /**
     * 解压文件
     *
     * @param zipFilePath   zip 文件路径
     * @param dirPath       要解压的路径
     * @return 是否解压成功
     */
    public static boolean UnZipFile(String zipFilePath, String dirPath) {

        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(dirPath)) {
            return false;
        }

        ZipInputStream ins = null;
        try {
            // There is no existence check here; a missing file throws FileNotFoundException, which
            // is caught below and gives false, and the zip is kept.
            ins = new ZipInputStream(new FileInputStream(zipFilePath));
            ZipEntry entry = null;
            while ((entry = ins.getNextEntry()) != null) {

                String name = entry.getName();
                if(entry.isDirectory()){
                    name = name.substring(0, name.length()-1);
                    File folder = new File(dirPath + File.separator + name);
                    checkInsideDir(dirPath, folder);
                    folder.mkdirs();
                }else{
                    File file = new File(dirPath + File.separator + name);
                    checkInsideDir(dirPath, file);
                    if(file.exists()){
                        file.delete();
                    }
                    file.createNewFile();

                    FileOutputStream out = new FileOutputStream(file);
                    byte[] data = new byte[1024];
                    int count = 0;
                    while((count = ins.read(data)) != -1){
                        out.write(data, 0, count);
                        out.flush();
                    }
                    out.close();
                }
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if(ins != null){
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 解压文件至指定目录
     * @param filePath 压缩文件路径
     * @param targetPath 解压后文件的存放目录
     * @return 是否解压成功
     */
    @SuppressWarnings("unchecked")
    public static boolean unZipFiles(String filePath, String targetPath) {

        File zipFile = new File(filePath);
        File targetDir = new File(targetPath);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        // closed only records whether cleanup succeeded; it is the return value when no exception
        // occurs.
        boolean closed = true;
        ZipFile zFile = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // ZipFile reads the archive's central directory and opens a separate stream for each
            // entry.
            zFile = new ZipFile(zipFile);
            Enumeration entries = zFile.entries();
            ZipEntry entry = null;

            while (entries.hasMoreElements()) {
                entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                in = zFile.getInputStream(entry);
                String targetFileName = (targetPath + "/" + entryName).replace("\\*", "/");
                checkInsideDir(targetPath, new File(targetFileName));
                // The parent directory comes from cutting at the last '/'; for example, "/sd/out"
                // plus entry "a/b.txt" gives "/sd/out/a", and a directory entry "a/" gives
                // "/sd/out/a" itself.
                String targetDirTemp = targetFileName.substring(0, targetFileName.lastIndexOf('/'));
                File targetDirTempFile = new File(targetDirTemp);
                if (!targetDirTempFile.exists()) {
                    targetDirTempFile.mkdirs();
                }

                File targetFile = new File(targetFileName);
                // Directory entries were already created by the step above, so they are skipped
                // here.
                if (targetFile.isDirectory()) {
                    continue;
                }
                out = new FileOutputStream(targetFileName);
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, read);
                }
                try{
                    in.close();
                }catch (Exception e){
                    // close failures are ignored here
                }
                try {
                    out.close();
                } catch (Exception e) {
                    // close failures are ignored here
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs and closes the resources, but its result cannot change
            // this false.
            return false;
        } finally {
            if (zFile != null) {
                try {
                    zFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    closed = false;
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    closed = false;
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    closed = false;
                }
            }
        }
        // True unless a close in the finally block threw.
        return closed;
    }

    /**
     * 确认文件位于指定目录之内
     */
    private static void checkInsideDir(String dirPath, File file) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        String path = file.getCanonicalPath();
        // The separator is appended so that base "/data/out" does not accept a sibling such as
        // "/data/outside/x" by plain prefix match.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // Paths equal to the base or under the prefix pass; for example, entry "../etc/x" with
        // base "/data/out" resolves to "/data/etc/x" and throws.
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + file.getPath());
        }
    }

    /**
     * 压缩文件到ZIP压缩包
     * @param filePath 文件路径
     * @param zipPath 压缩包保存的路径
     */
    public static void zipFile(String filePath,String zipPath) throws Exception{
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        File file = new File(filePath);
        // For example, zipFile("/sd/logs", "/sd/logs.zip") calls ZipFiles("/sd/", "logs", out), so
        // every entry name starts with "logs".
        ZipFiles(file.getParent()+File.separator,file.getName(),out);
        // finish writes the central directory before the underlying stream is closed.
        out.finish();
        out.close();
    }
    /**
     * 递归压缩文件夹，将filePath压缩成名字为FileName 保存到 out
     * @param filePath 文件路径
     * @param fileName 文件名
     * @param out ZipOutputStream 对象
     * @throws Exception
     */
    private static void ZipFiles(String filePath,String fileName,ZipOutputStream out) throws Exception {
        // A null stream makes the call do nothing.
        if (out == null) {
            return;
        }
        File file = new File(filePath+fileName);
        if(file.isFile()){
            // The entry name is fileName, the path relative to the parent directory chosen in
            // zipFile.
            ZipEntry zipEntry = new ZipEntry(fileName);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                out.putNextEntry(zipEntry);
                byte[] buffer = new byte[4096];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.closeEntry();
            } finally {
                // The input file is closed even if writing fails; the exception still propagates.
                inputStream.close();
            }
        }else{
            String fileList[] = file.list();
            //如果没有子文件, 则添加进去即可
            if (fileList.length <= 0) {
                // An empty directory is stored with a trailing separator so it appears as a
                // directory entry.
                out.putNextEntry(new ZipEntry(fileName + File.separator));
                out.closeEntry();
            }
            //如果有子文件, 遍历子文件
            for (String aFileList : fileList) {
                // filePath stays fixed while fileName grows, so every entry stays relative to the
                // same root.
                ZipFiles(filePath, fileName+File.separator+aFileList, out);
            }
        }
    }
    /**
     * 读取zip文件中指定条目的输入流
     * @param zipFile zip文件路径
     * @param dir 条目名
     * @return 条目的输入流
     * @throws Exception
     */
    public static InputStream UpZip(String zipFile, String dir) throws Exception{
        ZipFile zip = new ZipFile(zipFile);
        ZipEntry zipEntry = zip.getEntry(dir);
        // The ZipFile is not closed here and must stay open while the returned stream is read.
        return zip.getInputStream(zipEntry);
    }
    /**
     * 列出zip文件中的条目，可选包含文件夹和/或文件
     */
    public static List<File> GetFileList(String zipFile, boolean isIncludeFolder, boolean isIncludeFile) throws Exception{
        List<File> listFileName = new ArrayList<>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // The trailing "/" of directory names is stripped as in the extraction methods.
                szName = szName.substring(0, szName.length() - 1);
                // The File objects are built from entry names alone; they are relative paths not
                // tied to any directory on disk.
                File folder = new File(szName);
                if(isIncludeFolder){
                    listFileName.add(folder);
                }
            } else {
                if(isIncludeFile){
                    listFileName.add(new File(szName));
                }
            }
        }
        inZip.close();
        return listFileName;
    }
}
