/*
 * Reassembles a multi-frame BLE transfer into typed records and hands them to a Callback. Each
 * receiveData call queues work on a single-thread executor, so frames are handled in the order
 * they were submitted. The first frame after a clear picks the data type from byte 1, and its
 * header sets frameSize, sampleInterval, a base time and the first payload bytes. Later frames
 * append every byte but byte 0 to the shared buffer, and the frame "*end#" decodes the buffer with
 * the matching send method. Results are posted to the handler with a code from 1 to 8, and the
 * handler calls the listener. clearState or reset must run between transfers, since the parsing
 * code never empties the buffer or frame counter.
 */
package com.fenlalix.benegearble.benegear.sync;

import android.os.Handler;
import android.os.Message;

import com.fenlalix.benegearble.benegear.bean.Command;
import com.fenlalix.benegearble.benegear.ecgplus.Density;
import com.fenlalix.benegearble.benegear.ecgplus.Hate;
import com.fenlalix.benegearble.benegear.ecgplus.NorWaveform;
import com.fenlalix.benegearble.benegear.ecgplus.Step;
import com.fenlalix.benegearble.benegear.ecgplus.UnNorWaveform;
import com.fenlalix.benegearble.benegear.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.hrv.HateVariation;
import com.fenlalix.benegearble.benegear.temp.Temperature;
import com.fenlalix.benegearble.benegear.util.HexUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrameParser {

    /**
     * Epoch milliseconds of the first sample. parseHeader and parseStepHeader set it, and each
     * send method adds index * sampleInterval seconds to it.
     */
    private long baseTime; // 基准时间
    /**
     * startTime and endTime bound the density record, in epoch milliseconds once
     * parseDensityHeader has converted the raw device seconds.
     */
    private long startTime; // 开始时间
    private long endTime; // 结束时间
    /**
     * Raw 32-bit time from header bytes 8 to 11, before it is converted to milliseconds.
     */
    private long deviceTime; // 设备时间
    private long deviceClock; // 手环时间,unix时间戳（秒）
    /**
     * Wall clock at the first header frame; -1 means unset. Neither reset nor clearState sets it
     * back, so later transfers reuse the first value.
     */
    private long startMillis = -1; // 起始时间（毫秒）

    /**
     * Byte 2 of the header. Waveform, density and step records are frameSize / 8 bytes long, brain
     * wave records are frameSize bytes, and sendHateVariations overwrites it with 20.
     */
    private int frameSize; //数据长度
    private int sampleInterval; // 采样间隔时间（秒）
    /**
     * Counts frames since the last clear; while it is 0, the next frame is treated as a header.
     */
    private int frameCount; // 帧序号
    private int rawValue;

    private int intervalSeconds;
    private Command dataType; // 数据类型
    /**
     * Payload bytes gathered across frames. Only clearState empties it.
     */
    private List<Byte> buffer = new ArrayList<>(); // 缓冲区，用来存储从ble中接收到的数据
    /**
     * One worker thread, so frames are parsed strictly in the order receiveData was called.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(); // 单线程线程池
    private Callback listener; // 回调监听

    // 在Handler所在线程中把解析结果分发给回调
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped when no listener is set. msg.what picks the callback, and
            // msg.obj is cast to the type that the matching send method posted.
            if (listener != null){
                switch (msg.what){
                    case 1:
                        listener.onHates( (List<Hate>)msg.obj );
                        break;
                    case 2:
                        listener.onNorWaveforms( (List<NorWaveform>) msg.obj );
                        break;
                    case 3:
                        listener.onUnNorWaveforms( (List<UnNorWaveform>) msg.obj );
                        break;
                    case 4:
                        listener.onHateVariations( (List<HateVariation>) msg.obj );
                        break;
                    case 5:
                        listener.onDensity( (Density) msg.obj );
                        break;
                    case 6:
                        listener.onSteps( (List<Step>)msg.obj );
                        break;
                    case 7:
                        listener.onBrainWaves( (List<BrainWave>)msg.obj );
                        break;
                    case 8:
                        listener.onTemperatures( (List<Temperature>)msg.obj );
                        break;
                }
            }
        }
    };

    /**
     * The handler field is created here at construction. The no-argument Handler constructor binds
     * it to the constructing thread's Looper, so build this object on a thread that has one, such
     * as the main thread.
     */
    public FrameParser( int intervalSeconds ) {
        this.intervalSeconds = intervalSeconds;
    }

    /**
     * 检测当前ble传输的数据种类
     * @param data ble中传输的数据
     */
    private Command detectDataType( byte[] data ){
        // Returns null for frames shorter than two bytes or with an unknown byte 1, and
        // receiveData then throws. Both 0x00 and 0x80 map to HATE.
        Command type = null;
        if ( data.length < 2 ) return type;
        //每条指令的数据类型在数组的位置都是一样的，所以可以直接通过data[1]判断是什么数据类型
        int fragType = HexUtils.parseHex( HexUtils.toHexByte( data[1] ) );
        switch ( fragType ){
            case 0x00:
            case 0x80:
                type = Command.HATE;
                break;
            case 0x03:
                type = Command.NOR_WAREFORM;
                break;
            case 0x05:
                type = Command.UN_NOR_WAREFORM;
                break;
            case 0x40:
                type = Command.HATE_VARIATION;
                break;
            case 0x10:
                type = Command.DENSITY;
                break;
            case 0x41:
                type = Command.EEG;
                break;
            case 0x11:
                type = Command.STEP;
                break;
            case 0x51:
                type = Command.TEMP;
                break;
        }
        return type;
    }

    /**
     * 解析ble传回来的脑电波数据（每个值两个字节，低位在前）
     */
    private BrainWave parseBrainWave( Byte[] data ){
        // Nine 16-bit values sit in bytes 0 to 17, each pair with the lower index as the low byte;
        // bytes 0x10 and 0x02 give delta 0x0210 = 528. At least 18 bytes are needed, which
        // recordCount enforces in sendBrainWaves.
        BrainWave wave = new BrainWave();
        String powerDeltaHex = HexUtils.toHexByte( data[1] ) + HexUtils.toHexByte( data[0] );
        int powerDelta = HexUtils.parseHex( powerDeltaHex );
        wave.setDeltaPower( powerDelta );

        String powerThetaHex = HexUtils.toHexByte( data[3] ) + HexUtils.toHexByte( data[2] );
        int powerTheta = HexUtils.parseHex( powerThetaHex );
        wave.setThetaPower( powerTheta );

        String powerAlphaLowHex = HexUtils.toHexByte( data[5] ) + HexUtils.toHexByte( data[4] );
        int powerAlphaLow = HexUtils.parseHex( powerAlphaLowHex );
        wave.setAlphaLowPower( powerAlphaLow );

        String powerAlphaMidHex = HexUtils.toHexByte( data[7] ) + HexUtils.toHexByte( data[6] );
        int powerAlphaMid = HexUtils.parseHex( powerAlphaMidHex );
        wave.setAlphaMidPower( powerAlphaMid );

        String powerAlphaHighHex = HexUtils.toHexByte( data[9] ) + HexUtils.toHexByte( data[8] );
        int powerAlphaHigh = HexUtils.parseHex( powerAlphaHighHex );
        wave.setAlphaHighPower( powerAlphaHigh );

        String powerBetaLowHex = HexUtils.toHexByte( data[11] ) + HexUtils.toHexByte( data[10] );
        int powerBetaLow = HexUtils.parseHex( powerBetaLowHex );
        wave.setBetaLowPower( powerBetaLow );

        String powerBetaMidHex = HexUtils.toHexByte( data[13] ) + HexUtils.toHexByte( data[12] );
        int powerBetaMid = HexUtils.parseHex( powerBetaMidHex );
        wave.setBetaMidPower( powerBetaMid );

        String powerBetaHighHex = HexUtils.toHexByte( data[15] ) + HexUtils.toHexByte( data[14] );
        int powerBetaHigh = HexUtils.parseHex( powerBetaHighHex );
        wave.setBetaHighPower( powerBetaHigh );

        String powerGammaHex = HexUtils.toHexByte( data[17] ) + HexUtils.toHexByte( data[16] );
        int powerGamma = HexUtils.parseHex( powerGammaHex );
        wave.setGammaPower( powerGamma );

        return wave;
    }

    /**
     * 解析ble传回来的第一条数据（心率、波形、心率变异、脑电波、体温）
     */
    private void parseHeader( byte[] data ){
        // Frames under 20 bytes are ignored, which leaves the previous frameSize, interval and
        // baseTime in place.
        if ( data.length < 20 ) return;
        this.frameSize = HexUtils.parseHex( HexUtils.toHexByte( data[2] ) );
        // Interval in seconds, with byte 6 as the low byte.
        this.sampleInterval = HexUtils.parseHex( HexUtils.toHexByte( data[7] ) + HexUtils.toHexByte( data[6] ) );
        String time0Hex = HexUtils.toHexByte( data[8] );
        String time1Hex = HexUtils.toHexByte( data[9] );
        String time2Hex = HexUtils.toHexByte( data[10] );
        String time3Hex = HexUtils.toHexByte( data[11] );
        deviceTime = HexUtils.parseHexLong( time3Hex + time2Hex + time1Hex + time0Hex );

        // Values below 100000000 are taken as device-relative seconds and aligned to the phone
        // clock: with deviceClock 5000, deviceTime 4400 and startMillis S, baseTime is S - 600000.
        // Larger values get 946684800 added before scaling to milliseconds. setDeviceClock must
        // therefore run before this header is parsed.
        if ( deviceTime < 100000000 )
            baseTime = startMillis - ( ( deviceClock - deviceTime ) * 1000 );
        else
            baseTime = (deviceTime + 946684800) * 1000;

        // The 8 bytes after the header fields are the first payload and come ahead of anything
        // later frames append.
        byte[] samples = new byte[8];
        System.arraycopy( data, 12, samples, 0, 8 );
        for ( byte aByte : samples ) buffer.add( aByte );
    }

    /**
     * 数据接收完整之后把体温数据传回
     */
    private void sendTemperatures(){
        Byte[] received = buffer.toArray( new Byte[buffer.size()] );
        List<Temperature> temperatures = new ArrayList<>();
        int index = 0;
        // Each buffered byte is one reading, read unsigned, so a byte of -56 becomes 200.
        for ( Byte b : received ) {
            int data = b;
            if ( data < 0 ) data += 256;

            // The interval is in seconds and scaled to milliseconds, so with a 60 s interval the
            // third sample (index 2) gets baseTime + 120000. The product is taken as a long.
            long recStartTime = baseTime + ( sampleInterval * 1000L * index );
            Temperature temp = new Temperature();
            temp.setValue( data );
            temp.setTimestamp( recStartTime );

            temperatures.add( temp );
            index++;
        }

        // Code 8 makes the handler call onTemperatures on its own thread.
        Message msg = this.handler.obtainMessage( 8, temperatures );
        this.handler.sendMessage( msg );
    }

    /**
     * 解析ble传回来的第一条运动强度数据
     */
    private void parseDensityHeader( byte[] data ){
        // Same 20-byte minimum as parseHeader. This header also carries an end time in bytes 12 to
        // 15, and only bytes 16 to 19 are payload.
        if ( data.length < 20 ) return;
        this.frameSize = HexUtils.parseHex( HexUtils.toHexByte( data[2] ) );
        this.sampleInterval = HexUtils.parseHex( HexUtils.toHexByte( data[7] ) + HexUtils.toHexByte( data[6] ) );
        String time0Hex = HexUtils.toHexByte( data[8] );
        String time1Hex = HexUtils.toHexByte( data[9] );
        String time2Hex = HexUtils.toHexByte( data[10] );
        String time3Hex = HexUtils.toHexByte( data[11] );
        startTime = HexUtils.parseHexLong( time3Hex + time2Hex + time1Hex + time0Hex );

        String end0Hex = HexUtils.toHexByte( data[12] );
        String end1Hex = HexUtils.toHexByte( data[13] );
        String end2Hex = HexUtils.toHexByte( data[14] );
        String end3Hex = HexUtils.toHexByte( data[15] );
        endTime = HexUtils.parseHexLong( end3Hex + end2Hex + end1Hex + end0Hex );

        // The start value alone decides which conversion both times get, using the same rules as
        // parseHeader; baseTime is not touched.
        if ( startTime < 100000000 ){
            startTime = startMillis - ( ( deviceClock - startTime ) * 1000 );
            endTime = startMillis - ( ( deviceClock - endTime ) * 1000 );
        }
        else {
            startTime = ( startTime + 946684800 ) * 1000;
            endTime = ( endTime + 946684800 ) * 1000;
        }

        byte[] payload = new byte[4];
        System.arraycopy( data, 16, payload, 0, 4 );
        for ( byte aByte : payload ) buffer.add( aByte );
    }

    /**
     * 数据接收完整之后把运动强度数据传回
     */
    private void sendDensity(){
        Byte[] sport = buffer.toArray( new Byte[buffer.size()] );
        // Records are frameSize / 8 bytes, and recordCount yields 0 when that is under 2, which
        // keeps the two-byte read in bounds. With frameSize 16 and 196 buffered bytes, this gives
        // 98 records.
        int strLength = this.frameSize / 8;// 每条数据的长度
        int count = recordCount( sport.length, strLength, 2 );
        Density density = new Density();
        density.setStartTime( startTime );
        density.setEndTime( endTime );
        for ( int i = 0; i < count; i++ ){
            Byte[] record = new Byte[strLength];
            System.arraycopy( sport, i * strLength, record, 0, record.length );

            String lowHex = HexUtils.toHexByte( record[0] );
            String highHex = HexUtils.toHexByte( record[1] );
            // Little-endian value from the first two bytes of the record; any further bytes are
            // skipped.
            int value = HexUtils.parseHex( highHex + lowHex );

            // Labels depend only on the index. Indexes 0 and 96 have fixed texts, and every other
            // index gets i + 96 placed before a fixed suffix, so index 5 yields "101190
            // bpm总个数(秒)".
            String info = null;
            if ( i == 0 )
                info = "40-96bpm总个数(秒)";
            else if ( i == 96 )
                info = "运动密度每1秒Counter 一次";
            else
                info = i + 96 + "190 bpm总个数(秒)";
            density.addInfo( value, info );
        }

        Message msg = this.handler.obtainMessage( 5, density );
        this.handler.sendMessage( msg );
    }

    /**
     * 解析ble传回来的第一条计步数据
     */
    private void parseStepHeader( byte[] data ){
        if ( data.length < 20 ) return;
        // Like parseHeader, except bytes 12 to 15 fill rawValue and only bytes 16 to 19 start the
        // buffer.
        frameSize = HexUtils.parseHex( HexUtils.toHexByte( data[2] ) );
        this.sampleInterval = HexUtils.parseHex( HexUtils.toHexByte( data[7] ) + HexUtils.toHexByte( data[6] ) );
        String time0Hex = HexUtils.toHexByte( data[8] );
        String time1Hex = HexUtils.toHexByte( data[9] );
        String time2Hex = HexUtils.toHexByte( data[10] );
        String time3Hex = HexUtils.toHexByte( data[11] );
        deviceTime = HexUtils.parseHexLong( time3Hex + time2Hex + time1Hex + time0Hex );

        String raw0Hex = HexUtils.toHexByte( data[12] );
        String raw1Hex = HexUtils.toHexByte( data[13] );
        String raw2Hex = HexUtils.toHexByte( data[14] );
        String raw3Hex = HexUtils.toHexByte( data[15] );
        rawValue = HexUtils.parseHex( raw3Hex + raw2Hex + raw1Hex + raw0Hex );

        // Converted into baseTime as in parseHeader, since sendSteps timestamps from baseTime.
        if ( deviceTime < 100000000 )
            baseTime = startMillis - ( ( deviceClock - deviceTime ) * 1000 );
        else
            baseTime = ( deviceTime + 946684800 ) * 1000;

        byte[] payload = new byte[4];
        System.arraycopy( data, 16, payload, 0, 4 );
        for ( byte aByte : payload ) buffer.add( aByte );
    }

    /**
     * 数据接收完整之后把计步数据传回
     */
    private void sendSteps(){
        Byte[] stepData = buffer.toArray( new Byte[buffer.size()] );
        // With frameSize 8, each record is one byte. A frameSize under 8 gives length 0, and
        // recordCount then returns 0 instead of dividing by zero.
        int strLength = frameSize / 8;
        int count = recordCount( stepData.length, strLength, 1 );
        List<Step> list = new ArrayList<>();
        for ( int i = 0; i < count; i++ ){
            // One step count is read per record, from the first byte of the record.
            int steps = HexUtils.parseHex( HexUtils.toHexByte( stepData[i * strLength] ) );
            Step stepModel = new Step();
            // With a 60 s interval, record 3 is stamped baseTime + 180000.
            long recStartTime = baseTime + ( sampleInterval * 1000L * i );
            stepModel.setSteps( steps );
            stepModel.setTime( recStartTime );
            list.add( stepModel );
        }

        Message msg = this.handler.obtainMessage( 6, list );
        this.handler.sendMessage( msg );
    }

    /**
     * 数据接收完整之后把脑电波数据传回
     */
    private void sendBrainWaves(){
        Byte[] received = buffer.toArray( new Byte[buffer.size()] );
        // Brain wave records use frameSize directly, not frameSize / 8, and need at least 18 bytes
        // for parseBrainWave.
        int strLength = frameSize;// 每条数据的长度
        int resultLength = recordCount( received.length, strLength, 18 );
        List<BrainWave> list = new ArrayList<>();
        for ( int i = 0; i < resultLength; i++ ){
            Byte[] data = new Byte[strLength];
            // Bytes beyond the first 18 of a record are copied but never read.
            System.arraycopy( received, i * strLength, data, 0, data.length );
            BrainWave wave = parseBrainWave( data );
            long recStartTime = baseTime + ( sampleInterval * 1000L * i );
            wave.setTimestamp( recStartTime );
            list.add( wave );
        }

        Message msg = this.handler.obtainMessage( 7, list );
        this.handler.sendMessage( msg );
    }

    /**
     * 解析一条心率变异数据（20字节，低位在前）
     */
    private HateVariation parseHateVariation( Byte[] data ){
        HateVariation variation = new HateVariation();
        // Layout: mean, max and min are 16-bit values in bytes 0 to 5, SDNN is 24-bit in 6 to 8,
        // RMSSD in 9 to 11, NN50 in 12 to 13, pNN50 in 14, LF in 15 to 17 and HF in 18 to 19, each
        // with the lower index as the low byte.
        int mean = HexUtils.parseHex( HexUtils.toHexByte( data[1] ) + HexUtils.toHexByte( data[0] ) );
        variation.setMeanRRI( mean );

        int max = HexUtils.parseHex( HexUtils.toHexByte( data[3] ) + HexUtils.toHexByte( data[2] ) );
        variation.setMaxRRI( max );

        int min = HexUtils.parseHex( HexUtils.toHexByte( data[5] ) + HexUtils.toHexByte( data[4] ) );
        variation.setMinRRI( min );

        String sdnnHex= HexUtils.toHexByte( data[8] ) + HexUtils.toHexByte( data[7] )+ HexUtils.toHexByte( data[6] );

        // Raw counts are scaled by 1.2 / 32768 / 74.85 * 1000, so a raw 32768 becomes about 16.03.
        double sdnnMV = HexUtils.parseHex( sdnnHex ) * 1.2 / 32768/ 74.85*1000;
        variation.setSdnn( (float) sdnnMV );

        String rmssdHex= HexUtils.toHexByte( data[11] ) + HexUtils.toHexByte( data[10] )+ HexUtils.toHexByte( data[9] );
        double rmssdMV = HexUtils.parseHex( rmssdHex ) * 1.2 / 32768/ 74.85*1000;
        variation.setRmssd( (float)rmssdMV );

        int nn50 = HexUtils.parseHex( HexUtils.toHexByte( data[13] ) + HexUtils.toHexByte( data[12] ) );
        variation.setNn50( nn50 );

        int pnn50 = HexUtils.parseHex( HexUtils.toHexByte( data[14]) );
        // The pNN50 byte is divided by 100, so 45 becomes 0.45.
        variation.setPnn50( pnn50 / 100f );

        String lfHex= HexUtils.toHexByte( data[17] ) + HexUtils.toHexByte( data[16] )+ HexUtils.toHexByte( data[15] );
        double lfMV = HexUtils.parseHex( lfHex ) * 1.2 / 32768/ 74.85*1000;
        variation.setLfp( (float) lfMV );

        String hfHex= HexUtils.toHexByte( data[19] ) + HexUtils.toHexByte( data[18] );
        double hfMV = HexUtils.parseHex( hfHex ) * 1.2 / 32768/ 74.85*1000;
        variation.setHfp( (float)hfMV );

        return variation;
    }

    /**
     * 数据接收完整之后把心率变异数据传回
     */
    private void sendHateVariations(){
        Byte[] received = buffer.toArray( new Byte[buffer.size()] );
        // Records are fixed at 20 bytes whatever the header said, and frameSize is overwritten
        // with 20 too. A leftover tail under 20 bytes is dropped.
        int strLength = frameSize = 20;// 每条数据的长度
        int resultLength = received.length / strLength;
        List<HateVariation> list = new ArrayList<>();
        for ( int i = 0; i < resultLength; i++ ){
            Byte[] record = new Byte[strLength];
            System.arraycopy( received, i * strLength, record, 0, record.length );
            list.add( parseHateVariation( record ) );
        }

        Message msg = this.handler.obtainMessage( 4, list );
        this.handler.sendMessage( msg );
    }

    private void sendNorWaveforms(){
        Byte[] norData = buffer.toArray( new Byte[buffer.size()] );
        // Only bytes 0 and 1 of each frameSize / 8 byte record are read, and recordCount returns 0
        // below 2 bytes.
        int strLength = frameSize / 8;// 每条数据的长度
        int resultLength = recordCount( norData.length, strLength, 2 );
        List<NorWaveform> list = new ArrayList<>();
        for ( int i = 0; i < resultLength; i++ ){
            Byte[] data = new Byte[strLength];
            System.arraycopy( norData, i * strLength, data, 0, data.length );
            // 提取第一个字节第二个字节（低位在前），转换成有效数据
            String dataHEX = HexUtils.toHexByte( data[1] ) + HexUtils.toHexByte( data[0] );
            int dataDEC = HexUtils.parseHex( dataHEX );
            // Same scale as the variation fields, so a raw 1000 gives about 0.489.
            double voltage = dataDEC * 1.2 / 32768/ 74.85*1000;

            long recStartTime = baseTime + ( sampleInterval * 1000L * i );
            NorWaveform waveform = new NorWaveform();
            waveform.setData( voltage );
            waveform.setTimestamp( recStartTime );
            list.add( waveform );
        }

        Message msg = this.handler.obtainMessage( 2, list );
        this.handler.sendMessage( msg );
    }

    /**
     * Decodes exactly like sendNorWaveforms; only the record type and message code 3 differ.
     */
    private void sendUnNorWaveforms(){
        Byte[] unNorData = buffer.toArray( new Byte[buffer.size()] );
        int strLength = frameSize / 8;// 每条数据的长度
        int resultLength = recordCount( unNorData.length, strLength, 2 );
        List<UnNorWaveform> list = new ArrayList<>();
        for ( int i = 0; i < resultLength; i++ ){
            Byte[] data = new Byte[strLength];
            System.arraycopy( unNorData, i * strLength, data, 0, data.length );

            // 提取第一个字节第二个字节（低位在前），转换成有效数据
            String dataHEX = HexUtils.toHexByte( data[1] ) + HexUtils.toHexByte( data[0] );
            int dataDEC = HexUtils.parseHex( dataHEX );
            double voltage = dataDEC * 1.2 / 32768 / 74.85 * 1000;

            long recStartTime = baseTime + ( sampleInterval * 1000L * i );
            UnNorWaveform waveform = new UnNorWaveform();
            waveform.setData( voltage );
            waveform.setTimestamp( recStartTime );
            list.add( waveform );
        }

        Message msg = this.handler.obtainMessage( 3, list );
        this.handler.sendMessage( msg );
    }

    /**
     * 数据接收完整之后把心率传回
     */
    private void sendHates(){
        Byte[] received = buffer.toArray( new Byte[buffer.size()] );
        List<Hate> hates = new ArrayList<>();
        int index = 0;
        // One byte per heart rate, read unsigned and stamped index * sampleInterval seconds after
        // baseTime. With a 5 s interval, the fourth value gets baseTime + 15000.
        for ( Byte b : received ) {
            int data = b;
            if (data < 0) data += 256;

            long recStartTime = baseTime + ( sampleInterval * 1000L * index );
            Hate hate =new Hate();
            hate.setHateLevel( data );
            hate.setHateTime( recStartTime );

            hates.add( hate );
            index++;
        }
        Message msg = this.handler.obtainMessage( 1, hates );
        this.handler.sendMessage( msg );
    }

    /**
     * Number of whole records in total bytes, or 0 when records are shorter than minLength, which
     * also keeps a zero length out of the division. Total 10, length 3 and min 2 give 3, and the
     * last byte is dropped.
     */
    private int recordCount( int total, int recordLength, int minLength ){
        return recordLength >= minLength ? total / recordLength : 0;
    }

    /**
     * Interval in seconds from the latest header, or 0 after reset.
     */
    public int getSampleInterval() {
        return sampleInterval;
    }

    /**
     * Device clock in Unix seconds, used with startMillis only when a header time is below
     * 100000000. It must be set before that header frame is processed.
     */
    public void setDeviceClock(long deviceClock) {
        this.deviceClock = deviceClock;
    }

    /**
     * listener is read when each message is handled, so a listener set later still receives
     * results that are already queued.
     */
    public void setListener( Callback listener ) {
        this.listener = listener;
    }

    /**
     * Returns at once, and parsing runs later on the executor. The array is read there, so the
     * caller must not change it after this call.
     */
    public void receiveData( final byte[] data ){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The end marker is recognised only when the whole frame decodes, with the default
                // charset, to exactly "*end#".
                String dataStr = new String( data );
                if ( dataStr.equals( "*end#" ) ) {
                    // Decoding clears nothing, so a second end marker would post the same buffered
                    // data again.
                    switch ( dataType ) {
                        case HATE:
                            sendHates();
                            break;
                        case NOR_WAREFORM:
                            sendNorWaveforms();
                            break;
                        case UN_NOR_WAREFORM:
                            sendUnNorWaveforms();
                            break;
                        case HATE_VARIATION:
                            sendHateVariations();
                            break;
                        case DENSITY:
                            sendDensity();
                            break;
                        case STEP:
                            sendSteps();
                            break;
                        case EEG:
                            sendBrainWaves();
                            break;
                        case TEMP:
                            sendTemperatures();
                            break;
                    }
                } else {
                    // 如果这条数据是第一条，检测数据类型
                    if ( frameCount == 0 ) {
                        // Only the first header ever seen sets startMillis.
                        if ( startMillis < 0 )
                            startMillis = System.currentTimeMillis();
                        dataType = detectDataType(data);
                        if ( dataType != null ) {
                            switch ( dataType ) {
                                case HATE:
                                    parseHeader( data );
                                    break;
                                case NOR_WAREFORM:
                                    parseHeader( data );
                                    break;
                                case UN_NOR_WAREFORM:
                                    parseHeader( data );
                                    break;
                                case HATE_VARIATION:
                                    parseHeader( data );
                                    break;
                                case DENSITY:
                                    parseDensityHeader( data );
                                    break;
                                case STEP:
                                    parseStepHeader( data );
                                    break;
                                case EEG:
                                    parseHeader( data );
                                    break;
                                case TEMP:
                                    parseHeader( data );
                                    break;

                            }
                        } else {
                            // Thrown on the executor thread, so it never reaches receiveData's
                            // caller. frameCount stays 0, so the next frame is again treated as a
                            // header.
                            throw new IllegalArgumentException( "data type is not null" + Arrays.toString( data ) );
                        }
                    } else {
                        int length = data.length;
                        // Byte 0 of every later frame is skipped, and the rest go to the buffer.
                        for (int i = 1; i < length; i++) {
                            buffer.add(data[i]);
                        }
                    }
                    // Short header frames that were ignored are counted too, so the frame after
                    // one is treated as payload.
                    frameCount++;
                }
            }
        };

        executor.execute( r );
    }

    /**
     * Clears the interval and the type on top of clearState; startMillis and deviceClock are kept.
     */
    public void reset() {
        this.sampleInterval = 0;
        this.dataType = null;
        this.clearState();
    }

    /**
     * Runs on the caller's thread, not the executor. It empties the buffer and sets frameCount to
     * 0, so the next frame is read as a header.
     */
    public void clearState() {
        this.frameSize = 0;
        this.deviceTime = 0;
        this.baseTime = 0;
        this.frameCount = 0;
        this.buffer.clear();
    }

    /**
     * Each method is called from handleMessage, on the thread whose Looper the handler uses.
     */
    public interface Callback {
        public void onHates( List<Hate> hates );
        public void onNorWaveforms( List<NorWaveform> waveforms );
        public void onUnNorWaveforms( List<UnNorWaveform> waveforms );
        public void onSteps( List<Step> steps );
        public void onHateVariations( List<HateVariation> variations );
        public void onBrainWaves( List<BrainWave> waves );
        public void onTemperatures( List<Temperature> temperatures );
        public void onDensity( Density density );
    }
}
