/*
 * Holds the directory paths for data files, all under one folder in external storage.
 */
package com.dalredex.trainingattention.util;

import android.os.Environment;

/**
 * 数据文件目录，由MainActivity在获得存储权限后创建
 */
public class AppConfig {
    /**
     * Worked out once when the class first loads, from the external storage path at that moment.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/TrainingAttention";
    /**
     * 硬盘数据导出目录
     */
    public static final String HARD_DISK_DIR = ROOT + "/HardDisk";
    /**
     * 实时波形保存目录
     */
    public static final String WAVE_DATA_DIR = ROOT + "/WaveData";
}
