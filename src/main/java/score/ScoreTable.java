package score;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The best stars of each finished level, in level order, kept in one record of an RMS record store.
 */
public class ScoreTable
{
  /** Name of the entry that the next put replaces if it has fewer stars */
  public String key;

  private String storeName;
  private RecordStore store;
  private Vector entries = new Vector();

  public ScoreTable(String storeName)
  {
    this.storeName = storeName;
  }

  /**
   * Puts the entry of a level in its place, unless the entry under the key has more stars.
   */
  public void put(ScoreEntry entry, int level)
  {
    int i = 0;
    for (; i < entries.size(); i++) {
      ScoreEntry old = (ScoreEntry) entries.elementAt(i);
      if (old.name.equals(key)) {
        if (old.stars < entry.stars) {
          entries.setElementAt(entry, i);
        }
        return;
      }
      if (old.level > level) {
        break;
      }
    }
    entries.insertElementAt(entry, i);
  }

  /** @return the entries of a type in level order */
  public Vector getEntries(int type)
  {
    Vector result = new Vector();
    for (int i = 0; i < entries.size(); i++) {
      if (((ScoreEntry) entries.elementAt(i)).type == type) {
        result.addElement(entries.elementAt(i));
      }
    }
    return result;
  }

  public boolean isOpen()
  {
    return store != null;
  }

  public void open()
  {
    try {
      store = RecordStore.openRecordStore(storeName, true);
    } catch (Exception e) {
      System.out.println("Cannot open store " + storeName);
    }
  }

  /** Reads the entries from the store */
  public void load()
  {
    entries.removeAllElements();
    try {
      if (store.getNumRecords() == 0) {
        return;
      }
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
      for (int n = in.readInt(); n > 0; n--) {
        ScoreEntry entry = new ScoreEntry();
        entry.type = in.readInt();
        entry.level = in.readInt();
        entry.name = in.readUTF();
        entry.stars = in.readInt();
        entries.addElement(entry);
      }
    } catch (Exception e) {
      System.out.println("Cannot read store " + storeName);
    }
  }

  /** Writes the entries to the store */
  public void save()
  {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(entries.size());
      for (int i = 0; i < entries.size(); i++) {
        ScoreEntry entry = (ScoreEntry) entries.elementAt(i);
        out.writeInt(entry.type);
        out.writeInt(entry.level);
        out.writeUTF(entry.name);
        out.writeInt(entry.stars);
      }
      byte[] data = bytes.toByteArray();
      if (store.getNumRecords() == 0) {
        store.addRecord(data, 0, data.length);
      } else {
        store.setRecord(1, data, 0, data.length);
      }
    } catch (Exception e) {
      System.out.println("Cannot write store " + storeName);
    }
  }

  public void close()
  {
    try {
      if (store != null) {
        store.closeRecordStore();
      }
    } catch (Exception e) {
    }
    store = null;
  }
}
