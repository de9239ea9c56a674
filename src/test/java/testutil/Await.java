package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper and waits, in bounded real time, for work on the code's own threads. */
public final class Await {
  private Await() {
  }

  public static void until(BooleanSupplier condition) {
    // 15 s of real time bounds the wait, so a condition that never holds fails the test instead of
    // hanging it.
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("condition not met in time");
      }
      pause(10);
    }
  }

  /** Lets real time pass for threads that sleep, running the main looper meanwhile. */
  public static void pause(long millis) {
    long end = System.currentTimeMillis() + millis;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        // min keeps a pause shorter than 10 ms from sleeping the full 10.
        Thread.sleep(Math.min(10, millis));
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    } while (System.currentTimeMillis() < end);
    shadowOf(Looper.getMainLooper()).idle();
  }
}
