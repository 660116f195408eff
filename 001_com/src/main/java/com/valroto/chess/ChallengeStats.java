/*
 * Keeps challenge attempts and wins for nine entries in an RMS record store, one four-byte integer
 * per record across 18 records, mirrored in a static int array. Entry i's attempt count is array
 * slot 2i, stored in record 2i+1, and its win count is slot 2i+1, stored in record 2i+2. Both
 * public methods load the array lazily on first use. recordResult updates the array and rewrites
 * the changed records, while getRecordText formats a count and a whole-number win percentage.
 */
package com.valroto.chess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Persisted challenge counts and win counts, stored as nine pairs of integers.
 */
public final class ChallengeStats {

  private static final String RECORD_STORE_NAME = "chinaasdhanji";
  /**
   * Null until loadStats runs; from then on it always has 18 entries.
   */
  private static int[] stats;

  public static String getRecordText(int index) {
    if (stats == null) {
      loadStats();
    }
    StringBuffer buffer = new StringBuffer("");
    buffer.append("\u6311\u6218");
    buffer.append(stats[index << 1]);
    buffer.append("\u6b21 ");
    buffer.append("\u80dc\u7387");
    // Zero attempts shows 0 instead of dividing by zero; otherwise the rate is truncated, e.g. 3
    // wins of 7 attempts gives 42.
    if (stats[index << 1] == 0) {
      buffer.append(0);
    } else {
      buffer.append((int) ((float) stats[(index << 1) + 1] / (float) stats[index << 1] * 100));
    }
    buffer.append("%");

    return buffer.toString();
  }

  public static void recordResult(int index, boolean win) {
    if (stats == null) {
      loadStats();
    }
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
      // Record one more challenge attempt for this entry.
      stats[index << 1]++;
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      DataOutputStream dataOut = new DataOutputStream(byteOut);
      dataOut.writeInt(stats[index << 1]);
      byte[] data = byteOut.toByteArray();
      int size = data.length;
      // Record ids start at 1, so for index 3 the attempts (slot 6) go to record 7 and the wins
      // (slot 7) to record 8.
      store.setRecord((index << 1) + 1, data, 0, size);

      if (win) {
        stats[(index << 1) + 1]++;
        // reset drops the first integer, so the buffer again holds exactly four bytes, matching
        // the reused size.
        byteOut.reset();
        dataOut.writeInt(stats[(index << 1) + 1]);
        store.setRecord((index << 1) + 2, byteOut.toByteArray(), 0, size);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close(store);
    }
  }

  private static void loadStats() {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      DataOutputStream dataOut = new DataOutputStream(byteOut);
      // A store with no records is treated as first use: the array starts at zero and 18 records
      // are added, taking ids 1 to 18.
      if (store.getNumRecords() == 0) {
        // Create one zeroed integer record for each of the 18 slots.
        stats = new int[18];
        dataOut.writeInt(0);
        byte[] data = byteOut.toByteArray();
        int size = data.length;
        for (int j = 0; j < 18; j++) {
          store.addRecord(data, 0, size);
        }
      } else {
        // All 18 records are joined and read back as consecutive big-endian ints, so each record
        // must hold exactly four bytes.
        for (int j = 0; j < 18; j++) {
          dataOut.write(store.getRecord(j + 1));
        }
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        DataInputStream dataIn = new DataInputStream(byteIn);
        if (stats == null) {
          stats = new int[18];
        }
        for (int j = 0; j < 18; j++) {
          stats[j] = dataIn.readInt();
        }
      }
    } catch (Exception ex) {
      // Any failure here starts the counts at zero if nothing was loaded.
      System.out.println(ex.getMessage() + "\n\u53d6\u4fdd\u5b58\u4fe1\u606f\u51fa\u73b0\u5f02\u5e38");
      if (stats == null) {
        stats = new int[18];
      }
    } finally {
      close(store);
    }
  }

  /**
   * Closes the store if it was opened; a failure to close is printed and not rethrown.
   */
  private static void close(RecordStore store) {
    try {
      if (store != null) {
        store.closeRecordStore();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
