/*
 * Builds a single-sheet Excel workbook in the binary .xls format and writes it to a configured
 * directory, returning the written file or null. One method lays out device brain-wave band powers
 * read from an EEGHardDiskData object, and the other lays out a plain list of waveform samples
 * with a recorded duration. Both put fixed header rows at the top, fill one row per data item
 * below them, name the file after the device name plus a formatted timestamp, and share the same
 * write, clean-up and existence check.
 */
package com.dalredex.trainingattention.excel;

import com.fenlalix.benegearble.benegear.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.eeg.EEGHardDiskData;
import com.dalredex.trainingattention.util.AppConfig;
import com.dalredex.trainingattention.util.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 用于导出脑电数据，生成xls文件
 */
public class XlsxExporter {

    /**
     * 将得到的硬盘数据输出到excel表格中
     */
    public static File exportHardDiskData(EEGHardDiskData hardDiskData, String name, String mac) {
        // HSSFWorkbook writes the binary .xls format, so the file below is named ".xls", as the
        // class comment says.
        Workbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet();
        // The only sheet is index 0, so it is renamed right after creation; for a name "A" the tab
        // reads "A硬盘数据表".
        wb.setSheetName(0, name + "硬盘数据表");

        //第一行设置开始时间的标头
        Row row0 = sheet.createRow(0);
        Cell cell00 = row0.createCell(0); // 时间
        Cell cell01 = row0.createCell(1); // 具体时间
        cell00.setCellValue("开始时间");
        // No timestamp from the data is passed here, so this header value does not come from the
        // brain-wave records below it.
        cell01.setCellValue(TimeUtil.formatDate("yyyy-MM-dd HH-mm-ss"));
        //第二行设置设备标头信息
        Row row1 = sheet.createRow(1);
        Cell cell10 = row1.createCell(0);
        Cell cell11 = row1.createCell(1);
        Cell cell12 = row1.createCell(2);
        cell10.setCellValue("设备信息");
        cell11.setCellValue("名称");
        cell12.setCellValue("MAC");
        //第三行设置具体的设备信息
        Row row2 = sheet.createRow(2);
        Cell cell21 = row2.createCell(1);
        Cell cell22 = row2.createCell(2);
        cell21.setCellValue(name);
        cell22.setCellValue(mac);

        //第四行设置脑波数据的标头
        Row row3 = sheet.createRow(3);
        Cell cell30 = row3.createCell(0); // 时间
        Cell cell31 = row3.createCell(1); // delta
        Cell cell32 = row3.createCell(2); // theta
        Cell cell33 = row3.createCell(3); // alphaLow
        Cell cell34 = row3.createCell(4); // alphaMid
        Cell cell35 = row3.createCell(5); // alphaHigh
        Cell cell36 = row3.createCell(6); // betaLow
        Cell cell37 = row3.createCell(7); // betaMid
        Cell cell38 = row3.createCell(8); // betaHigh
        Cell cell39 = row3.createCell(9); // gamma
        cell30.setCellValue("时间");
        cell31.setCellValue("Delta(0-4 Hz)");
        cell32.setCellValue("Theta(4-8 Hz)");
        cell33.setCellValue("Alpha low(8-9 Hz)");
        cell34.setCellValue("Alpha mid(9-12 Hz)");
        cell35.setCellValue("Alpha high(12-14 Hz)");
        cell36.setCellValue("Beta low(12.5-16 Hz)");
        cell37.setCellValue("Beta mid(16.5-20 Hz)");
        cell38.setCellValue("Beta high(20.5-28 Hz)");
        cell39.setCellValue("Gamma(25-100 Hz)");

        //第五行开始设置脑波的具体数据值
        List<BrainWave> brainWaves = hardDiskData.getBrainWaveList();
        // An empty list leaves just the four header rows in the sheet.
        int dataLength = brainWaves.size();
        for (int i = 0; i < dataLength; i++) {
            // The data rows start after header rows 0 to 3: for three waves, i = 0, 1, 2 fill rows
            // 4, 5 and 6.
            Row dataRow = sheet.createRow(i + 4);
            BrainWave wave = brainWaves.get(i);
            Cell cell40 = dataRow.createCell(0); // 时间
            Cell cell41 = dataRow.createCell(1); // delta
            Cell cell42 = dataRow.createCell(2); // theta
            Cell cell43 = dataRow.createCell(3); // alphaLow
            Cell cell44 = dataRow.createCell(4); // alphaMid
            Cell cell45 = dataRow.createCell(5); // alphaHigh
            Cell cell46 = dataRow.createCell(6); // betaLow
            Cell cell47 = dataRow.createCell(7); // betaMid
            Cell cell48 = dataRow.createCell(8); // betaHigh
            Cell cell49 = dataRow.createCell(9); // gamma
            // The sample time uses a slash-and-colon pattern, unlike the hyphenated start time in
            // the first row.
            cell40.setCellValue(TimeUtil.formatDate("yyyy/MM/dd HH:mm:ss", wave.getTimestamp()));
            cell41.setCellValue(wave.getDeltaPower());
            cell42.setCellValue(wave.getThetaPower());
            cell43.setCellValue(wave.getAlphaLowPower());
            cell44.setCellValue(wave.getAlphaMidPower());
            cell45.setCellValue(wave.getAlphaHighPower());
            cell46.setCellValue(wave.getBetaLowPower());
            cell47.setCellValue(wave.getBetaMidPower());
            cell48.setCellValue(wave.getBetaHighPower());
            cell49.setCellValue(wave.getGammaPower());
        }
        FileOutputStream out = null;
        // The name uses the same hyphenated pattern as the first row; two exports for the same
        // name within one second get one path, and FileOutputStream replaces an existing file
        // there.
        String fileName = AppConfig.HARD_DISK_DIR + "/" + name +
                "(" + TimeUtil.formatDate("yyyy-MM-dd HH-mm-ss") + ").xls";

        // A write failure deletes the partial file, so the exists check below reports it; close
        // failures are only printed.
        try {
            // If the directory is missing or not writable, the constructor throws and the catch
            // below runs with out still null, so finally has nothing to close.
            out = new FileOutputStream(fileName);
            wb.write(out);
        } catch (Exception e) {
            e.printStackTrace();
            new File(fileName).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        File file = new File(fileName);
        // Returns null when no file is at the path.
        if (!file.exists()) {
            file = null;
        }
        return file;
    }

    /**
     * 导出波形数据
     */
    public static File exportWaveData(List<Double> waveData, int duration, String name) {
        //创建工程excel模板
        Workbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet();
        // The sheet tab is the device name followed by "波形数据表".
        wb.setSheetName(0, name + "波形数据表");
        //第一行设置开始时间的标头
        Row row0 = sheet.createRow(0);
        Cell cell00 = row0.createCell(0); // 时间
        Cell cell01 = row0.createCell(1); // 具体时间
        cell00.setCellValue("开始时间");
        cell01.setCellValue(TimeUtil.formatDate("yyyy-MM-dd HH-mm-ss"));
        //第二行设置总体持续时间的标头
        Row row1 = sheet.createRow(1);
        Cell cell10 = row1.createCell(0);
        Cell cell11 = row1.createCell(1);
        cell10.setCellValue("持续时间");
        // The duration is stored as text with a suffix, so 30 becomes the string "30s" rather than
        // a number.
        cell11.setCellValue(duration + "s");
        //第三行设置波形数据标头
        Row row2 = sheet.createRow(2);
        Cell cell20 = row2.createCell(0);

        cell20.setCellValue("波形数据");
        //第四行开始设置具体的波形数据
        int waveLength = waveData.size();
        for (int i = 0; i < waveLength; i++) {
            // Samples start at row 3, directly under the three header rows: sample 0 goes to row
            // 3, sample 9 to row 12.
            Row row3 = sheet.createRow(i + 3);
            Cell cell30 = row3.createCell(0);
            // Each Double is unboxed to a numeric cell; a null element would throw here, before
            // the try block, and leave the method.
            cell30.setCellValue(waveData.get(i));
        }

        FileOutputStream out = null;
        String fileName = AppConfig.WAVE_DATA_DIR + "/" + name +
                "(" + TimeUtil.formatDate("yyyy-MM-dd HH-mm-ss") + ").xls";
        try {
            out = new FileOutputStream(fileName);
            wb.write(out);
        } catch (Exception e) {
            e.printStackTrace();
            // As above, a partial file is not left to count as success.
            new File(fileName).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is decided only by whether a file exists at the path after writing and
        // clean-up.
        File file = new File(fileName);
        if (!file.exists()) {
            file = null;
        }
        return file;
    }
}
