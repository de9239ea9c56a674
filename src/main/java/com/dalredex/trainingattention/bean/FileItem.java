/*
 * Wraps one File for the file lists, giving adapters its name and callers the File itself.
 */
package com.dalredex.trainingattention.bean;

import java.io.File;

/**
 * 文件列表中的一项
 */
public class FileItem {
    private File file;

    public FileItem(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public File getFile() {
        return file;
    }
}
