/*
 * Decodes GIF cache files written by SecureEncoder. The file's text is read, decrypted by the
 * repository with the user reference id, Base64-decoded and wrapped in a ByteBuffer, which the
 * injected buffer decoder turns into a GifDrawable. handles and decode each read and decrypt the
 * whole file, so a file that handles accepts is decrypted twice.
 */
package com.zalrotra.app.security;

import android.util.Base64;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zalrotra.app.listeners.EncryptionRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

public class SecureGifDecoder implements ResourceDecoder<File, GifDrawable>
 {
    private final EncryptionRepository encryptionRepository;
    private final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
    private final String userRefId;

    public SecureGifDecoder(EncryptionRepository encryptionRepository, String userRefId, ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder) {
        this.encryptionRepository = encryptionRepository;
        this.userRefId = userRefId;
        this.byteBufferDecoder = byteBufferDecoder;
    }

     /**
      * Joins the stream's lines with their line breaks removed, and closes the stream once the end
      * is reached.
      */
     private String getStringFromStream(InputStream is) throws IOException {
         InputStreamReader isr = new InputStreamReader(is);
         BufferedReader reader = new BufferedReader(isr);
         StringBuilder sb = new StringBuilder();
         String line;
         while ((line = reader.readLine()) != null) {
             sb.append(line);
         }
         is.close();
         return sb.toString();
     }

    @Override
    public Resource<GifDrawable> decode(File source, int width, int height, Options options) throws IOException {
        //reading file and decryting binary data
        InputStream inputStream = new FileInputStream(source);
        String data = getStringFromStream(inputStream);


        // The decrypted text must be Base64 without line wrapping, matching the encoder's NO_WRAP
        // output.
        ByteBuffer buffer = ByteBuffer.wrap(Base64.decode(encryptionRepository.decrypt(data, userRefId),Base64.NO_WRAP));
        return byteBufferDecoder.decode(buffer, width, height, options);
    }

    @Override
    public boolean handles(File source, Options options) throws IOException {
        InputStream inputStream = new FileInputStream(source);
        String data = getStringFromStream(inputStream);
        // The file is claimed only when decryption changes the text. Output equal to the input is
        // treated as not encrypted, which leaves the file to other decoders.
        return !encryptionRepository.decrypt(data, userRefId).equals(data);
    }
}
