/*
 * File helpers for three jobs: creating directories, deleting the two audio files a translation
 * record points to under the device serial-number directory, and deleting a directory tree while
 * keeping its img and record subdirectories.
 */
package com.garsalia.commond;

import com.welnonix.lib_base.log.Logger;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.TranslateResultModel;

import java.io.File;

/**
 * 文件操作的工具类
 */
public class FileUtils {

    /**
     * 确保文件目录存在
     *
     * @param dirPath 目录路径
     */
    public static void ensureDir(String dirPath) {
        File dirFile = new File(dirPath);
        // Nothing happens when the path already exists, even as a regular file; mkdirs also
        // creates any missing parent directories.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }


    /**
     * 确保文件父目录存在
     *
     * @param file 文件对象
     */
    public static void ensureParentDir(File file) {
        // Rebuilds the parent by joining every slash-separated segment but the last, so
        // "/sd/a/b.wav" becomes "/sd/a/". The leading empty segment restores the root slash.
        String[] paths = file.getPath().split("/");
        StringBuilder parentPath = new StringBuilder();
        for (int i = 0; i < paths.length - 1; i++) {
            parentPath.append(paths[i]).append("/");
        }

        ensureDir(parentPath.toString());
    }

    /**
     * 删除音频文件
     */
    public static void deleteAudioFiles(TranslateResultModel model) {
        if (model == null)
            return;

        // Both stored paths are relative to a directory named by the device serial number.
        String rootPath = UserConfigComponent.getInstance().getDeviceSn();
        File srcFile = new File(rootPath + "/" + model.getSrcPath());
        Logger.info("[fileUtils]删除本地的音频文件 srcPath :" + srcFile);
        if (srcFile.exists() && srcFile.isFile()) {
            srcFile.delete();
        }

        File resourceFile = new File(rootPath + "/" + model.getResourcePath());
        Logger.info("[fileUtils]删除本地的音频文件 resourcePath :" + resourceFile);

        if (resourceFile.exists() && resourceFile.isFile()) {
            resourceFile.delete();
        }
    }


    //删除目录下的文件，跳过img与record子目录
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            // A plain file passed in makes listFiles return null, so the method returns before
            // deleting it.
            if (listFiles == null) {
                return;
            }
            for (int i = 0; i < listFiles.length; i++) {
                File this_file = listFiles[i];
                if (this_file.isDirectory()) {
                    if (!("img".equals(this_file.getName()) || this_file.getName().equals("record"))) {
                        deleteRecursively(this_file);
                    }
                } else {
                    this_file.delete();
                }
            }
        }
        // If an img or record subdirectory survived below, this directory is not empty, and
        // File.delete leaves it in place.
        file.delete();
    }


}
