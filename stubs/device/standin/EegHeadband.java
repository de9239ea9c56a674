package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.fenlalix.benegearble.benegear.eeg.BrainWave;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the EEG headband, a device that is not rebuilt here. It plays the device's side
 * under Robolectric's Bluetooth shadows: it advertises the caller's readings in service UUIDs, and
 * answers GATT connections (configuration, waveform notifications, device information and the
 * stored-data transfer) from what the caller set. Nothing is answered that the caller did not set.
 */
public class EegHeadband {
  private static final String SERVICE = "197A1820-13CE-11E5-A56D-0002A5D5C51B";
  private static final UUID WAVEFORM = UUID.fromString("197A2AA1-13CE-11E5-A56D-0002A5D5C51B");
  private static final UUID CONFIG = UUID.fromString("197A2AA3-13CE-11E5-A56D-0002A5D5C51B");
  private static final UUID CLOCK = UUID.fromString("197A5AA0-13CE-11E5-A56D-0002A5D5C51B");
  private static final UUID DATA = UUID.fromString("197A5AA1-13CE-11E5-A56D-0002A5D5C51B");
  private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
  private static final String[] INFORMATION = {"2a29", "2a24", "2a25", "2a27", "2a26"};
  /** Configuration code 0100: 12 samples of 12 bits per waveform packet. */
  public static final int TIME_SLOT = 12;
  public static final int WINDOW = 12;
  private static final long SECONDS_2000 = 946684800L;

  private final Handler main = new Handler(Looper.getMainLooper());
  private final BluetoothDevice device;
  private final String mac;
  private int attention;
  private int carOrder;
  private int battery;
  private String[] information = {"", "", "", "", ""};
  private boolean refused;
  private final List<RecordSet> records = new ArrayList<>();
  private Link link;

  public EegHeadband(String name, String mac) {
    this.mac = mac;
    device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    shadowOf(device).setName(name);
    shadowOf(device).setGattConnectionInterceptor(gatt -> link = new Link(gatt));
  }

  public String getMac() {
    return mac;
  }

  public void setAttention(int attention) {
    this.attention = attention;
  }

  public void setCarOrder(int carOrder) {
    this.carOrder = carOrder;
  }

  public void setBattery(int battery) {
    this.battery = battery;
  }

  /** Manufacturer, model, serial, hardware and firmware, in that order. */
  public void setInformation(String... information) {
    this.information = information;
  }

  public void setRefused(boolean refused) {
    this.refused = refused;
  }

  /** Stores one record set: band powers taken every intervalSeconds from startMillis on. */
  public void storeRecords(long startMillis, int intervalSeconds, List<BrainWave> waves) {
    records.add(new RecordSet(startMillis / 1000 - SECONDS_2000, intervalSeconds, waves));
  }

  /** Sends one advertisement with the current readings to every running LE scan. */
  public void advertise() {
    String batteryHex = String.format("eada0c41000000%02x0000000000000000", battery);
    String dataHex = String.format("%02x00%02x%06x%02x%06x%06x%06x", carOrder, 0, attention, 0, 0, 0, 0);
    ByteArrayOutputStream record = new ByteArrayOutputStream();
    record.write(2);
    record.write(0x01);
    record.write(0x06);
    writeUuid(record, 0x06, batteryHex);
    writeUuid(record, 0x07, dataHex);
    byte[] scanRecord = record.toByteArray();
    for (BluetoothAdapter.LeScanCallback callback :
        new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
      callback.onLeScan(device, -60, scanRecord);
    }
  }

  private static void writeUuid(ByteArrayOutputStream out, int type, String hex) {
    out.write(17);
    out.write(type);
    for (int i = 30; i >= 0; i -= 2) {
      out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
    }
  }

  /**
   * Sends the samples on the waveform characteristic once its notification is on: two leading
   * bytes, then at most TIME_SLOT samples a packet as two's-complement fields of WINDOW bits.
   */
  public void sendWaveform(int... samples) {
    Link current = link;
    if (current == null || !current.notifying.contains(WAVEFORM)) {
      return;
    }
    for (int start = 0; start < samples.length; start += TIME_SLOT) {
      int count = Math.min(TIME_SLOT, samples.length - start);
      byte[] packet = new byte[2 + (count * WINDOW + 7) / 8];
      packet[0] = (byte) start;
      int bit = 0;
      for (int i = 0; i < count; i++) {
        int field = samples[start + i] & ((1 << WINDOW) - 1);
        for (int b = WINDOW - 1; b >= 0; b--, bit++) {
          if ((field >> b & 1) == 1) {
            packet[2 + bit / 8] |= (byte) (0x80 >> (bit % 8));
          }
        }
      }
      current.notify(WAVEFORM, packet);
    }
  }

  private static class RecordSet {
    final long start;
    final int interval;
    final List<BrainWave> waves;

    RecordSet(long start, int interval, List<BrainWave> waves) {
      this.start = start;
      this.interval = interval;
      this.waves = waves;
    }

    /** A header frame, continuation frames (byte 0 a sequence number), then *end#. */
    List<byte[]> frames() {
      ByteArrayOutputStream payload = new ByteArrayOutputStream();
      for (BrainWave wave : waves) {
        int[] powers = {wave.getDeltaPower(), wave.getThetaPower(), wave.getAlphaLowPower(),
            wave.getAlphaMidPower(), wave.getAlphaHighPower(), wave.getBetaLowPower(),
            wave.getBetaMidPower(), wave.getBetaHighPower(), wave.getGammaPower()};
        for (int power : powers) {
          payload.write(power & 0xff);
          payload.write(power >> 8 & 0xff);
        }
      }
      byte[] data = payload.toByteArray();
      byte[] header = new byte[20];
      header[1] = 0x41;
      header[2] = 18;
      header[6] = (byte) interval;
      header[7] = (byte) (interval >> 8);
      for (int i = 0; i < 4; i++) {
        header[8 + i] = (byte) (start >> (8 * i));
      }
      System.arraycopy(data, 0, header, 12, Math.min(8, data.length));
      List<byte[]> frames = new ArrayList<>();
      frames.add(header);
      for (int offset = 8, sequence = 1; offset < data.length; offset += 19, sequence++) {
        byte[] frame = new byte[1 + Math.min(19, data.length - offset)];
        frame[0] = (byte) sequence;
        System.arraycopy(data, offset, frame, 1, frame.length - 1);
        frames.add(frame);
      }
      frames.add("*end#".getBytes(StandardCharsets.US_ASCII));
      return frames;
    }
  }

  /** One GATT connection: its services, and the device's answers to what the app writes. */
  private class Link extends BluetoothGattCallback {
    final BluetoothGatt gatt;
    final BluetoothGattCallback app;
    final List<UUID> notifying = new ArrayList<>();
    final BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), 0);
    boolean readingEeg;
    boolean packRequested;

    Link(BluetoothGatt gatt) {
      this.gatt = gatt;
      ShadowBluetoothGatt shadow = shadowOf(gatt);
      app = shadow.getGattCallback();
      shadow.setGattCallback(this);
      int read = BluetoothGattCharacteristic.PROPERTY_READ;
      int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
      int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
      addCharacteristic(WAVEFORM, notify, null);
      addCharacteristic(CONFIG, read, new byte[] {0x20, 0x40});
      long clock = System.currentTimeMillis() / 1000 - SECONDS_2000;
      addCharacteristic(CLOCK, read, new byte[] {(byte) clock, (byte) (clock >> 8), (byte) (clock >> 16), (byte) (clock >> 24)});
      addCharacteristic(DATA, read | write | notify, null);
      setCount();
      shadow.addDiscoverableService(service);
      BluetoothGattService info = new BluetoothGattService(uuid16("180a"), 0);
      for (int i = 0; i < INFORMATION.length; i++) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid16(INFORMATION[i]), read, 0);
        c.setValue(information[i].getBytes(StandardCharsets.UTF_8));
        info.addCharacteristic(c);
      }
      shadow.addDiscoverableService(info);
      main.post(() -> {
        if (refused) {
          app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        } else {
          gatt.connect();
        }
      });
    }

    private UUID uuid16(String shortUuid) {
      return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    private void addCharacteristic(UUID uuid, int properties, byte[] value) {
      BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, 0);
      c.setValue(value);
      if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
        c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        shadowOf(gatt).allowCharacteristicNotification(c);
      }
      service.addCharacteristic(c);
    }

    /** 5AA1 reads give the count of record sets left in bytes 1-2, little-endian. */
    private void setCount() {
      int count = readingEeg ? records.size() : 0;
      service.getCharacteristic(DATA).setValue(new byte[] {0, (byte) count, (byte) (count >> 8)});
    }

    void notify(UUID uuid, byte[] value) {
      main.post(() -> {
        if (shadowOf(gatt).isConnected()) {
          BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
          c.setValue(value);
          app.onCharacteristicChanged(gatt, c);
          setCount();
        }
      });
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
      app.onCharacteristicRead(gatt, c, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
      if (c.getUuid().equals(DATA)) {
        String command = new String(c.getValue(), StandardCharsets.US_ASCII);
        if (command.equals("*eeg_read#")) {
          readingEeg = true;
        } else if (command.startsWith("*pack_N=")) {
          packRequested = true;
        } else if (command.equals("*next#") || command.equals("*finish#")) {
          if (!records.isEmpty()) {
            records.remove(0);
          }
        } else {
          // *gw_read# (no such data here), *down# and *error# end the current item
          readingEeg = false;
          packRequested = false;
        }
      }
      app.onCharacteristicWrite(gatt, c, status);
      if (c.getUuid().equals(DATA)) {
        setCount();
      }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
      UUID uuid = descriptor.getCharacteristic().getUuid();
      if (!notifying.contains(uuid)) {
        notifying.add(uuid);
      }
      app.onDescriptorWrite(gatt, descriptor, status);
      if (uuid.equals(DATA) && packRequested && readingEeg && !records.isEmpty()) {
        packRequested = false;
        for (byte[] frame : records.get(0).frames()) {
          notify(DATA, frame);
        }
      }
    }
  }
}
