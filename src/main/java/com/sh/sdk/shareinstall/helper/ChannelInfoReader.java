package com.sh.sdk.shareinstall.helper;

import android.content.Context;

import com.sh.sdk.shareinstall.helper.reader.ChannelInfo;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the installed APK's channel block: a JSON object of strings kept under its own id in the
 * APK Signing Block, which sits just before the zip's central directory.
 */
public class ChannelInfoReader {

    private static final ChannelInfoReader instance = new ChannelInfoReader();
    /**
     * The pair id under which the channel JSON is stored inside the signing block.
     */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * The EOCD record's fixed part; a zip comment of up to 0xffff bytes may follow it.
     */
    private static final int EOCD_SIZE = 22;

    public static ChannelInfoReader getInstance() {
        return instance;
    }

    /** The APK's channel block; null where there is none or the file can't be read. */
    public ChannelInfo read(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readChannelBlock(apk);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> extras = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, object.getString(key));
            }
            return new ChannelInfo(extras);
        } catch (Exception e) {
            // A read or parse failure gives null, the same answer as an APK without the block.
            return null;
        }
    }

    private static String readChannelBlock(RandomAccessFile apk) throws IOException {
        // the end of central directory record, found from the end past a comment of up to 64 KiB
        int tailSize = (int) Math.min(apk.length(), EOCD_SIZE + 0xffff);
        ByteBuffer tail = read(apk, apk.length() - tailSize, tailSize);
        // Searched backwards from the last place an EOCD could start, so the record nearest the
        // end wins.
        int eocd = tailSize - EOCD_SIZE;
        while (eocd >= 0 && tail.getInt(eocd) != EOCD_SIGNATURE) {
            eocd--;
        }
        if (eocd < 0) {
            return null;
        }
        // Offset 16 of the EOCD is the central directory's start, read as unsigned 32-bit.
        long centralDirectory = tail.getInt(eocd + 16) & 0xffffffffL;
        // the signing block ends with its size and magic right before the central directory
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
            return null;
        }
        // The size excludes the block's leading size field, so the pairs start exactly blockSize
        // bytes before the central directory.
        long blockSize = footer.getLong(0);
        // The trailing size and magic are left out: a blockSize of 4096 reads 4072 bytes of pairs.
        ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) blockSize - 24);
        // Pairs are scanned in order; the first one with the channel id wins.
        while (pairs.remaining() >= 12) {
            // Each pair is an 8-byte length, then a 4-byte id and length - 4 bytes of value.
            long length = pairs.getLong();
            int id = pairs.getInt();
            byte[] value = new byte[(int) length - 4];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        // Zip and signing block fields are little-endian.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
