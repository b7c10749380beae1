/*
 * Writes and reads fields in an Android Parcel as keyed records, each with a size prefix. On
 * write, startField closes the previous field, records where the new field starts, and writes a
 * zero size and the field id. closeField later goes back and overwrites that size with the
 * record's byte length. On read, seekToField walks the records from readPos, using each size to
 * jump to the next, until it finds the requested id or passes it. Sub-parcels share the same
 * Parcel and caches but get their own bounds, positions and indent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends VersionedParcel {
    /**
     * Maps each field id to the parcel position where its record starts, so closeField can write
     * the size back there.
     */
    public final SparseIntArray positions = new SparseIntArray();
    public final Parcel parcel;
    /**
     * startOffset and endOffset bound the records that seekToField may read; with the one-argument
     * constructor, endOffset is the parcel's dataSize.
     */
    public final int startOffset;
    public final int endOffset;
    public final String indent;

    // for write.
    public int pendingKey = -1;
    // for read.
    public int readPos = 0;
    public int currentKey = -1;


    /**
     * Reads from the parcel's current position to its end, using new empty caches.
     */
    public ParcelVersionedParcel(Parcel p) {
        this(
                p,
                p.dataPosition(),
                p.dataSize(),
                "",
                new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(),
                new ArrayMap<String, Class>());
    }

    public ParcelVersionedParcel(
            Parcel p,
            int offset,
            int end,
            String prefix,
            ArrayMap<String, Method> readCache,
            ArrayMap<String, Method> writeCache,
            ArrayMap<String, Class> cache) {
        super(readCache, writeCache, cache);
        parcel = p;
        startOffset = offset;
        endOffset = end;
        // Reading starts at the first record. From here on, readPos points at the header of the
        // next record to read.
        readPos = startOffset;
        indent = prefix;
    }

    @Override
    public VersionedParcel createSubParcel() {
        // The sub-parcel starts at the current data position. It ends at this parcel's end if no
        // record has been read yet; otherwise it ends at readPos, the end of the record just
        // entered, so the sub-parcel reads only inside that field.
        return new ParcelVersionedParcel(
                parcel,
                parcel.dataPosition(),
                readPos == startOffset ? endOffset : readPos,
                indent + "  ",
                readCache,
                writeCache,
                classCache);
    }

    @Override
    public void writeBoolean(boolean val) {
        // A boolean takes a full int; readBoolean treats any nonzero value as true.
        parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeInt(int val) {
        parcel.writeInt(val);
    }

    @Override
    public void writeByteArray(byte[] b) {
        // The length goes first so readByteArray can size its buffer; -1 marks null, and
        // readByteArray turns it back into null.
        if (b != null) {
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeString(String s) {
        parcel.writeString(s);
    }

    @Override
    public void closeField() {
        // Does nothing if no field was started, since pendingKey is still -1. Example: a record
        // started at 100 and closed at 112 gets size 12, which covers the size int, the id int and
        // one int of data.
        if (pendingKey >= 0) {
            //Find out what the entry position was using the key
            int pos = positions.get(pendingKey);
            int val = parcel.dataPosition();
            //Move to the position, write the size, and move back
            parcel.setDataPosition(pos);
            parcel.writeInt(val - pos);
            parcel.setDataPosition(val);
        }
    }

    @Override
    public void startField(int fieldId) {
        // Closing first lets callers start fields one after another. The last field is closed only
        // when closeField is called.
        closeField();
        pendingKey = fieldId;
        positions.put(fieldId, parcel.dataPosition());
        // Zero for now; closeField overwrites it once the field's data has been written.
        writeInt(0);
        writeInt(fieldId);
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public byte[] readByteArray() {
        int len = parcel.readInt();
        // A negative length is the null marker written by writeByteArray.
        if (len < 0) {
            return null;
        }
        byte[] t = new byte[len];
        parcel.readByteArray(t);
        return t;
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Parcelables are loaded with this class's own class loader.
        ClassLoader loader = ParcelVersionedParcel.class.getClassLoader();
        return parcel.readParcelable(loader);
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public boolean seekToField(int fieldId) {
        // If currentKey already equals fieldId, for example when the same field is sought twice,
        // this returns true without moving. Keys are compared as decimal strings, not as numbers:
        // seeking 2 while at 3 stops, but seeking 9 while at 10 keeps going, because "10" sorts
        // before "9".
        while (readPos < endOffset) {
            if (currentKey == fieldId) {
                return true;
            } else if (String.valueOf(currentKey).compareTo(String.valueOf(fieldId)) > 0) {
                // We've read past the requested key ID, so the field doesn't exist.
                return false;
            }

            // Jumps to the next record header and skips any unread data of the previous field.
            parcel.setDataPosition(readPos);

            int size = parcel.readInt();
            currentKey = parcel.readInt();
            // The size covers the whole record, including its 8-byte header, so adding it lands on
            // the next record; the parcel is left at the current field's data.
            readPos += size;
        }

        // When the records run out, the answer depends on the last header read.
        return currentKey == fieldId;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public void writeCharSequence(CharSequence val) {
        TextUtils.writeToParcel(val, parcel, 0);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }
}
