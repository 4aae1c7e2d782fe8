/*
 * Carries a String[] through SWT drag and drop or the clipboard as one byte payload, under a
 * single type name registered for it. Each string is written as a four-byte big-endian length
 * followed by its bytes in the platform default charset. nativeToJava reads those pairs back into
 * an array. The single shared instance gets its type id by registering the class name when the
 * class loads.
 */
package talvatra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public final class StringArrayTransfer extends ByteArrayTransfer {
    private static final StringArrayTransfer instance = new StringArrayTransfer();
    private static final String typeName = StringArrayTransfer.class.getName();
    /**
     * Static fields initialise in textual order, so typeName is already set when registerType runs
     * here.
     */
    private static final int typeId = registerType(typeName);

    public static StringArrayTransfer getInstance() {
        return instance;
    }

    private StringArrayTransfer() {
    }

    @Override
    protected void javaToNative(Object object, TransferData transferData) {
        // Anything other than a String[], null included, is silently not written.
        if (object == null || !(object instanceof String[])) {
            return;
        }
        if (!isSupportedType(transferData)) {
            return;
        }
        String[] array = (String[])object;
        // write data to a byte array and then ask super to convert it
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream writeOut = new DataOutputStream(out);
            // Example: {"ab"} in an ASCII-compatible charset becomes 00 00 00 02 followed by the
            // two bytes of "ab", six bytes in all.
            for (int i = 0, length = array.length; i < length; i++) {
                byte[] buffer = array[i].getBytes();
                writeOut.writeInt(buffer.length);
                writeOut.write(buffer);
            }
            byte[] buffer = out.toByteArray();
            writeOut.close();

            super.javaToNative(buffer, transferData);
        } catch (IOException ignore) {
        }
    }

    @Override
    protected Object nativeToJava(TransferData transferData) {

        if (!isSupportedType(transferData)) {
            return null;
        }

        // super turns the native data back into the byte array that javaToNative wrote.
        byte[] buffer = (byte[])super.nativeToJava(transferData);
        if (buffer == null) {
            return null;
        }

        List array = new ArrayList();
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(buffer);
            DataInputStream readIn = new DataInputStream(in);
            // Reads entries while more than four bytes remain, that is, while a length and at
            // least one byte of text follow it.
            while (readIn.available() > 4) {
                int size = readIn.readInt();
                byte[] name = new byte[size];
                readIn.read(name);
                array.add(new String(name));
            }
            readIn.close();
        } catch (IOException ignore) {
            // Any read failure throws away the partial list and gives null.
            return null;
        }
        return array.toArray(new String[array.size()]);
    }

    protected int[] getTypeIds() {
        return new int[]{typeId};
    }


    protected String[] getTypeNames() {
        return new String[]{typeName};
    }
}
