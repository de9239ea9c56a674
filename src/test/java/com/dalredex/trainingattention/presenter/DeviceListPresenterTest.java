/*
 * Tests DeviceListPresenter against two scanned headbands. One view implementation records each
 * device list, each package and each bind or unbind in order, and the tests assert on the
 * positions in those lists. setUp starts the scan before the headbands are added and before the
 * presenter exists.
 */
package com.dalredex.trainingattention.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalredex.trainingattention.base.DeviceScanner;
import com.dalredex.trainingattention.contract.ScanContract;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.EegHeadband;
import testutil.Await;
import testutil.Headbands;

@RunWith(RobolectricTestRunner.class)
public class DeviceListPresenterTest {
  private final List<String> calls = new ArrayList<>();
  private final List<List<EEGDevice>> lists = new ArrayList<>();
  private final List<EEGPackage> packages = new ArrayList<>();
  private DeviceListPresenter presenter;
  private EegHeadband first;
  private EegHeadband second;

  @Before
  public void setUp() {
    Headbands.startScan();
    first = Headbands.scanned("EEG-AB1", "AA:00:00:00:01:01");
    second = Headbands.scanned("EEG-XY2", "AA:00:00:00:01:02");
    presenter = new DeviceListPresenter(new ScanContract.ScanView() {
      public void onDevicesFound(List<EEGDevice> devices) {
        lists.add(devices);
      }

      public void onPackageFound(EEGPackage eegPackage) {
        packages.add(eegPackage);
      }

      public void showBoundDevice(String name) {
        calls.add("bound " + name);
      }

      public void onUnbound() {
        calls.add("unbound");
      }
    });
  }

  private static List<String> names(List<EEGDevice> devices) {
    List<String> names = new ArrayList<>();
    for (EEGDevice device : devices) {
      names.add(device.getName());
    }
    return names;
  }

  /**
   * Looks up the device through the DeviceScanner package stored for this headband's MAC.
   */
  private EEGDevice device(EegHeadband headband) {
    return DeviceScanner.getInstance().getPackage(headband.getMac()).getDevice();
  }

  @Test
  public void filterMatchesUpperCasedNamesAndEmptyMeansNone() {
    // Each setFilter call adds one list, at indices 0, 1 and 2. "ab" matches EEG-AB1, while "" and
    // null leave both headbands listed.
    presenter.setFilter("ab");
    assertEquals(List.of("EEG-AB1"), names(lists.get(0)));
    presenter.setFilter("");
    assertTrue(names(lists.get(1)).containsAll(List.of("EEG-AB1", "EEG-XY2")));
    presenter.setFilter(null);
    assertTrue(names(lists.get(2)).containsAll(List.of("EEG-AB1", "EEG-XY2")));

    presenter.setFilter("xy");
    // setFilter("xy") produces list 3, so list 4 is the first one the running scan delivers.
    presenter.startScan();
    Await.until(() -> lists.size() >= 5);
    assertEquals(List.of("EEG-XY2"), names(lists.get(4)));
    presenter.stopScan();
  }

  @Test
  public void bindFollowsTheBoundDeviceAndUnbindClearsIt() {
    // The bound name is reported synchronously, and packages from that device follow
    // asynchronously.
    presenter.bindDevice(device(first));
    assertEquals(List.of("bound EEG-AB1"), calls);
    Await.until(() -> !packages.isEmpty());
    assertEquals(first.getMac(), packages.get(0).getDevice().getMac());

    // a second bind swaps the device that the running loop reads
    second.setAttention(55);
    Headbands.advertise(second);
    presenter.bindDevice(device(second));
    assertEquals("bound EEG-XY2", calls.get(1));
    // Snapshot of the count. Waiting for more than one new package ensures the last package was
    // produced after the swap.
    int seen = packages.size();
    Await.until(() -> packages.size() > seen + 1);
    EEGPackage last = packages.get(packages.size() - 1);
    assertEquals(second.getMac(), last.getDevice().getMac());
    assertEquals(55, last.getAttention());

    presenter.unbindDevice();
    // unbind reports "unbound" followed by a bind with an empty name.
    assertEquals(List.of("bound EEG-AB1", "bound EEG-XY2", "unbound", "bound "), calls);
    presenter.reset();
  }
}
