/*
 * Writes an image stream to a Glide cache file in encrypted text form. The stream is read fully
 * into memory, Base64-encoded without line breaks, encrypted by the repository with the user
 * reference id, and written out as text. SecureGifDecoder reads this format back by undoing those
 * steps in reverse order.
 */
package com.zalrotra.app.security;

import android.util.Base64;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.zalrotra.app.listeners.EncryptionRepository;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class SecureEncoder implements Encoder<InputStream> {

    private final EncryptionRepository encryptionRepository;
    private String userRefId;

    public SecureEncoder(EncryptionRepository encryptionRepository, String userRefId) {
        this.encryptionRepository = encryptionRepository;
        this.userRefId = userRefId;
    }

    private String base64Data(InputStream data) throws IOException {
        String tempData = Base64.encodeToString(inputStreamToByteArray(data),Base64.NO_WRAP);
        return tempData;
    }

    /**
     * Copies the stream in 16 KB chunks until read returns -1; for example, 40,000 bytes arrive as
     * reads of 16,384, 16,384 and 7,232. The input stream is not closed here.
     */
    private byte[] inputStreamToByteArray(InputStream data) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] read = new byte[16384];

        while ((nRead = data.read(read, 0, read.length)) != -1) {
            buffer.write(read, 0, nRead);
        }

        buffer.flush();

        return buffer.toByteArray();
    }

    @Override
    public boolean encode(InputStream data, File file, Options options) {
        // Any failure while reading, encrypting or writing is printed and reported to Glide as
        // false. True is returned only after the writer, which is closed in finally even when the
        // write throws, has closed.
        try {
            String encryptedData = base64Data(data);
            String encryptedDict = encryptionRepository.encrypt(encryptedData, userRefId); //encrypting base64 data using encryption key
            OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream(file));
            try {
                output.write(encryptedDict);
            } finally {
                output.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
