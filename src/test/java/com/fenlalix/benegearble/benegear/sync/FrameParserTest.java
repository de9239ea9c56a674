/*
 * Feeds FrameParser hand-built notification packets and checks the records its callback reports. A
 * frame is a 20-byte header packet, then continuation packets whose first byte is not payload,
 * then the text *end# as a packet of its own. The callback fills the waves and steps lists, and
 * each test polls them with Await.until, because the records may arrive after receiveData returns.
 * The second header byte is 0x41 in the brain-wave frames and 0x11 in the step frame. The header
 * timestamp counts seconds from 2000 unless a device clock has been set.
 */
package com.fenlalix.benegearble.benegear.sync;

import static org.junit.Assert.assertEquals;

import com.fenlalix.benegearble.benegear.ecgplus.Density;
import com.fenlalix.benegearble.benegear.ecgplus.Hate;
import com.fenlalix.benegearble.benegear.ecgplus.NorWaveform;
import com.fenlalix.benegearble.benegear.ecgplus.Step;
import com.fenlalix.benegearble.benegear.ecgplus.UnNorWaveform;
import com.fenlalix.benegearble.benegear.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.hrv.HateVariation;
import com.fenlalix.benegearble.benegear.temp.Temperature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class FrameParserTest {
  /**
   * These are fields, so JUnit gives each test fresh empty lists, and the callback appends to them
   * in the order the records are reported.
   */
  private final List<BrainWave> waves = new ArrayList<>();
  private final List<String> steps = new ArrayList<>();

  /**
   * The callback keeps only brain waves and steps and drops every other record kind.
   */
  private FrameParser parser() {
    FrameParser parser = new FrameParser(0);
    parser.setListener(new FrameParser.Callback() {
      public void onHates(List<Hate> hates) {
      }

      public void onNorWaveforms(List<NorWaveform> waveforms) {
      }

      public void onUnNorWaveforms(List<UnNorWaveform> waveforms) {
      }

      public void onSteps(List<Step> list) {
        for (Step step : list) {
          // Steps are kept as their toString text, so one string compare checks both the count and
          // the time.
          steps.add(step.toString());
        }
      }

      public void onHateVariations(List<HateVariation> variations) {
      }

      public void onBrainWaves(List<BrainWave> list) {
        waves.addAll(list);
      }

      public void onTemperatures(List<Temperature> temperatures) {
      }

      public void onDensity(Density density) {
      }
    });
    return parser;
  }

  /** Two records of nine little-endian powers: record r, band b holds 0x100 * r + b + 1. */
  private static void send(FrameParser parser, long timestamp) {
    // Example: record 1, band 4 is the bytes 5 and 1, read low byte first as 0x0105 = 261.
    byte[] payload = new byte[36];
    for (int r = 0; r < 2; r++) {
      for (int b = 0; b < 9; b++) {
        payload[r * 18 + b * 2] = (byte) (b + 1);
        payload[r * 18 + b * 2 + 1] = (byte) r;
      }
    }
    // Bytes 6-7 give the 60 s interval and bytes 8-11 the timestamp, low byte first. Bytes 12-19
    // carry the first 8 payload bytes.
    byte[] header = {0, 0x41, 18, 0, 0, 0, 60, 0, (byte) timestamp, (byte) (timestamp >> 8),
        (byte) (timestamp >> 16), (byte) (timestamp >> 24), 0, 0, 0, 0, 0, 0, 0, 0};
    System.arraycopy(payload, 0, header, 12, 8);
    byte[] second = new byte[20];
    // A continuation packet's byte 0 is left out of the payload, so 19 bytes follow it here and 9
    // in the third packet, and 8 + 19 + 9 = 36 covers both records.
    System.arraycopy(payload, 8, second, 1, 19);
    byte[] third = new byte[10];
    System.arraycopy(payload, 27, third, 1, 9);
    parser.receiveData(header);
    parser.receiveData(second);
    parser.receiveData(third);
    parser.receiveData("*end#".getBytes());
  }

  @Test
  public void headerContinuationAndEndGiveBrainWaves() {
    FrameParser parser = parser();
    long seconds2000 = 800000000L;
    send(parser, seconds2000);
    Await.until(() -> waves.size() == 2);
    // 946684800 is the Unix time of 2000-01-01 UTC, so this turns seconds from 2000 into epoch
    // milliseconds. Each later record adds 60 × 1000 ms.
    long base = (seconds2000 + 946684800L) * 1000;
    for (int r = 0; r < 2; r++) {
      BrainWave wave = waves.get(r);
      assertEquals(base + r * 60000L, wave.getTimestamp());
      // Band 0 is delta, band 4 is alpha-high and band 8 is gamma, so record 1 gives 257, 261 and
      // 265.
      assertEquals(0x100 * r + 1, wave.getDeltaPower());
      assertEquals(0x100 * r + 5, wave.getAlphaHighPower());
      assertEquals(0x100 * r + 9, wave.getGammaPower());
    }
    // The parser keeps the header's interval after the frame.
    assertEquals(60, parser.getSampleInterval());
  }

  @Test
  public void relativeClockCountsBackFromArrival() {
    FrameParser parser = parser();
    // With a device clock set, the header timestamp is taken as a reading of that clock rather
    // than as seconds from 2000.
    parser.setDeviceClock(5000);
    long before = System.currentTimeMillis();
    send(parser, 4000);
    Await.until(() -> waves.size() == 2);
    long after = System.currentTimeMillis();
    long first = waves.get(0).getTimestamp();
    // the record was taken 1000 s before the device's clock reading, which is the arrival time
    assertEquals(true, first >= before - 1000000 && first <= after - 1000000);
    // Later records still follow the header interval, not the arrival time.
    assertEquals(first + 60000, waves.get(1).getTimestamp());
  }

  @Test
  public void stepRecordsAreReadFromTheirStartAndTimedFromTheHeader() {
    FrameParser parser = parser();
    long seconds2000 = 800000000L;
    // 16-bit records, 60 s apart; the two records hold 5 and 9 in their first byte
    parser.receiveData(new byte[] {0, 0x11, 16, 0, 0, 0, 60, 0, (byte) seconds2000, (byte) (seconds2000 >> 8),
        (byte) (seconds2000 >> 16), (byte) (seconds2000 >> 24), 0, 0, 0, 0, 5, 0x77, 9, 0x77});
    parser.receiveData("*end#".getBytes());
    // Only the first byte of each two-byte record shows in the count: the 0x77 bytes leave the
    // counts at 5 and 9.
    Await.until(() -> steps.size() == 2);
    long base = (seconds2000 + 946684800L) * 1000;
    assertEquals("[步数=5,时间=" + base + "]", steps.get(0));
    assertEquals("[步数=9,时间=" + (base + 60000) + "]", steps.get(1));
  }
}
