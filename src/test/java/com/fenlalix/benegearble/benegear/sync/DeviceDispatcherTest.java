/*
 * Builds BLE advertisement records by hand and checks how DeviceDispatcher and the package classes
 * decode them: EEG packages in one-, two- and three-UUID layouts, ECG and temperature readings
 * chosen by device name, HRV readings that need three UUIDs, and records with no UUIDs. The record
 * helper writes a flags structure, one AD structure per list with UUID bytes reversed, then a zero
 * byte. dispatch sends such a record under a given name and waits up to five seconds for whichever
 * package callback fires first. HexUtils parsing and Parcel copies of invalid packages are checked
 * as well.
 */
package com.fenlalix.benegearble.benegear.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.SignalType;
import com.fenlalix.benegearble.benegear.callback.DataHandler;
import com.fenlalix.benegearble.benegear.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;
import com.fenlalix.benegearble.benegear.hrv.HRVPackage;
import com.fenlalix.benegearble.benegear.reading.HealthReading;
import com.fenlalix.benegearble.benegear.temp.TempPackage;
import com.fenlalix.benegearble.benegear.util.HexUtils;
import com.fenlalix.benegearble.data.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceDispatcherTest {
  private static final String BATTERY_5A = "eada0c410000005a0000000000000000";
  // car order 03, speed 07, level 02, attention 000041, eye 01, alpha 000100, beta 000200, gamma 000300
  private static final String EEG_DATA = "030702" + "000041" + "01" + "000100" + "000200" + "000300";

  /** An advertisement with one AD structure per list: {type, hex of each UUID (16, 32 or 128 bit)}. */
  private static byte[] record(Object[]... lists) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // A flags structure comes first: length 2, type 0x01, value 0x06.
    out.write(2);
    out.write(0x01);
    out.write(0x06);
    for (Object[] list : lists) {
      // The byte size of every UUID in a list is taken from the first, so all UUIDs in one list
      // must have the same length.
      int size = ((String) list[1]).length() / 2;
      // The length byte counts the type byte plus the UUID bytes; two 16-byte UUIDs give 33.
      out.write(1 + size * (list.length - 1));
      out.write((Integer) list[0]);
      for (int u = 1; u < list.length; u++) {
        String hex = (String) list[u];
        // Bytes are written last pair first, so "180d" becomes 0x0d then 0x18, the little-endian
        // order UUIDs take in BLE advertising data.
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
          out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
        }
      }
    }
    // A zero length byte ends the record.
    out.write(0);
    return out.toByteArray();
  }

  private static Object dispatch(String name, byte[] record) throws Exception {
    CompletableFuture<Object> result = new CompletableFuture<>();
    DeviceDispatcher.getInstance().dispatch(new BleDevice(name, "00:11:22:33:44:55", -50, record), new DataHandler() {
      @Override
      public void onStart() {
      }

      @Override
      public void onHrvPackage(HRVPackage hrvPackage) {
        result.complete(hrvPackage);
      }

      @Override
      public void onBasePackage(HealthReading healthReading) {
        result.complete(healthReading);
      }

      @Override
      public void onTempPackage(TempPackage tempPackage) {
        result.complete(tempPackage);
      }

      @Override
      public void onEcgPackage(ECGPlusPackage ecgPlusPackage) {
        result.complete(ecgPlusPackage);
      }

      @Override
      public void onEegPackage(EEGPackage eegPackage) {
        result.complete(eegPackage);
      }

      @Override
      public void onError(String error) {
      }

      @Override
      public void onStop() {
      }
    });
    // Fails with a TimeoutException after five seconds; onError and onStop complete nothing, so a
    // decode failure shows up as this timeout.
    return result.get(5, TimeUnit.SECONDS);
  }

  @Test
  public void eegAdvertisementsDecodeInAllThreeLayouts() throws Exception {
    // Type 0x07 with two 128-bit UUIDs, the battery one first and the EEG data second.
    EEGPackage two = (EEGPackage) dispatch("EEG-A", record(new Object[] {0x07, BATTERY_5A, EEG_DATA}));
    assertEquals(90, two.getBattery());
    assertEquals(0x41, two.getAttention());
    assertEquals(3, two.getCarOrder());
    assertEquals("EEG-A", two.getDevice().getName());

    // three UUIDs: the first (a 16-bit one here) is dropped, the battery one may come last
    EEGPackage three = (EEGPackage) dispatch("EEG-B",
        record(new Object[] {0x03, "180d"}, new Object[] {0x07, EEG_DATA, BATTERY_5A}));
    assertEquals(90, three.getBattery());
    assertEquals(0x41, three.getAttention());
    assertEquals(3, three.getCarOrder());

    // one UUID: battery at hex 18-20
    EEGPackage one = (EEGPackage) dispatch("EEG-C", record(new Object[] {0x06, "0500000000280100004b000000000000"}));
    assertEquals(5, one.getCarOrder());
    assertEquals(0x28, one.getAttention());
    assertEquals(0x4b, one.getBattery());

    // two UUIDs without the battery one: the first is read and the battery stays 0
    EEGPackage noBattery = (EEGPackage) dispatch("EEG-D", record(new Object[] {0x07, EEG_DATA, "ff" + EEG_DATA.substring(2)}));
    assertEquals(0x41, noBattery.getAttention());
    assertEquals(3, noBattery.getCarOrder());
    assertEquals(0, noBattery.getBattery());
  }

  @Test
  public void hexOtherThanLowerCaseDigitsIsAFailure() {
    // Only lower-case hex digits parse; an upper-case digit makes both parsers return -1.
    assertEquals(31, HexUtils.parseHex("1f"));
    assertEquals(-1, HexUtils.parseHex("1F"));
    assertEquals(-1, HexUtils.parseHexLong("1F"));
  }

  @Test
  public void healthReadingsAreRoutedByName() throws Exception {
    // battery 64 at 14-16, heart rate 000048 at 18-24, mode 30 with signal quality 07
    String reading = "00000000000000" + "64" + "00" + "000048" + "30" + "07" + "0000";
    // One record is sent under three names, so only the name decides the package type.
    byte[] record = record(new Object[] {0x07, "0000180d00001000800000805f9b34fb", reading});
    ECGPlusPackage plus = (ECGPlusPackage) dispatch("ECG+1", record);
    assertEquals(100, plus.getBattery());
    assertEquals(72, plus.getHeartRate());
    assertEquals(7, plus.getSignalQuality());
    HealthReading ecg = (HealthReading) dispatch("ECG125", record);
    // The exact class is asserted, so the ECG125 name must not produce a more specific package
    // type.
    assertEquals(HealthReading.class, ecg.getClass());
    assertEquals(72, ecg.getHeartRate());
    TempPackage temp = (TempPackage) dispatch("TEMP-1",
        record(new Object[] {0x07, "0000180d00001000800000805f9b34fb", "00000000000000640000004832000123"}));
    // The step comes from the last digits of the temperature record, 0x123.
    assertEquals(0x123, temp.getStep());
  }

  @Test
  public void hrvAdvertisementNeedsThreeUuids() throws Exception {
    String second = "00000000000000" + "50" + "00" + "000048" + "50" + "0102" + "00";
    // sdnn 0004d2 (12.34), rmssd 000064 (1.0), nn50 0003, pnn50 05, lf 000190 (4.0), hf 0000c8 (2.0)
    String third = "000004d20000640003050001900000c8";
    HRVPackage hrv = (HRVPackage) dispatch("HRV-1",
        record(new Object[] {0x04, "0000abcd"}, new Object[] {0x07, second, third}));
    String text = hrv.toString();
    // exerciseIntensity 258 is the hex 0102 in the second UUID.
    assertTrue(text, text.contains("battery=80,hr=72,sq=0,step=0,exerciseIntensity=258,SDNN=12.34"));
    assertTrue(text, text.contains("LF=4.0,HF=2.0,LF_HF=2.0"));
    // Built from the last two UUIDs alone, the same data is not a valid HRV package.
    assertFalse(new HRVPackage(SignalType.HRV, record(new Object[] {0x07, second, third})).isValid());
  }

  private static <T> T copy(Parcelable reading, Parcelable.Creator<T> creator) {
    Parcel parcel = Parcel.obtain();
    reading.writeToParcel(parcel, 0);
    // Rewinds the parcel so the creator reads from the start of what was written.
    parcel.setDataPosition(0);
    return creator.createFromParcel(parcel);
  }

  @Test
  public void recordWithoutUuidsIsInvalidAndSoIsItsCopy() {
    // With no lists the record holds only the flags structure and the terminating zero.
    byte[] record = record();
    assertFalse(new EEGPackage(SignalType.EEG, record).isValid());
    assertFalse(new HealthReading(SignalType.ECG125, record).isValid());
    assertFalse(new EEGPackage(SignalType.EEG, null).isValid());
    // A copy through a Parcel stays invalid, for both package types.
    assertFalse(copy(new HealthReading(SignalType.ECG125, record), HealthReading.CREATOR).isValid());
    assertFalse(copy(new EEGPackage(SignalType.EEG, record), EEGPackage.CREATOR).isValid());
  }
}
