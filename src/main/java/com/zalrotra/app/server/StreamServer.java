/*
 * Serves one encrypted media file over HTTP on the loopback address, port 8080, so a player can
 * stream it by URL. The constructor takes the MIME type from the media URL and sets up the crypto
 * library with a key chain kept in shared preferences. It starts listening only when that crypto
 * is available. Each request decrypts the whole file into memory and answers with the full body,
 * or, when a Range header is present, with the bytes from the requested start to the end.
 */
package com.zalrotra.app.server;

import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.zalrotra.app.HTApplication;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class StreamServer extends NanoHTTPD {
    private static final int PORT = 8080;
    private File file;
    private String userRefId;
    private Crypto crypto;
    private Entity entity;
    private String url;
    private String MIME_TYPE;

    public StreamServer(File file, String mediaUrl, String userRefId) throws IOException {
        super("127.0.0.1", PORT);
        this.file = file;
        this.url = mediaUrl;
        this.userRefId = userRefId;
        MIME_TYPE = getMimeType();
        SharedPrefsBackedKeyChain keyChain = new SharedPrefsBackedKeyChain(HTApplication.getAppContext(), CryptoConfig.KEY_256);
        crypto = AndroidConceal.get().createDefaultCrypto(keyChain);
        if(crypto.isAvailable()){
            // The entity is built from the app's entity key followed by the user reference id;
            // decryption must use the same pair that was used to encrypt.
            entity = Entity.create(HTApplication.getAppContext().getEntityKey()+userRefId);
            start();
        }
    }

    /**
     * Undoes three layers: the file text is Base64-decoded, then decrypted, and the plaintext is
     * Base64-decoded again to give the media bytes. Returns null when crypto is unavailable or
     * when any step throws.
     */
    private byte[] decrypt(File file){
        if(!crypto.isAvailable())
            return null;
        try{

            String data = getStringFromStream(new FileInputStream(file));
            byte[] fileData = Base64.decode(data,Base64.DEFAULT);
            byte[] bytes = crypto.decrypt( /* cipherText */ fileData, /* entity */ entity);
            byte[] decoded = Base64.decode(bytes, Base64.NO_WRAP);
            return decoded;
        }catch(Exception ex){
            Timber.e("exception:"+ex.toString());
            return null;
        }
    }

    /**
     * Looks the type up from the URL's extension and returns null when no type is found.
     */
    private String getMimeType(){
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(extension);
            return type;
        }
        return null;
    }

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
    public Response serve(IHTTPSession session) {
        Response response = null;
        try{
            byte[] bytes = decrypt(file);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            // For a byte array stream, available() equals the full decrypted length.
            int size = byteArrayInputStream.available();
            Map<String, String> headers = session.getHeaders();
            String incomingRange = headers.get("range");
            if (incomingRange==null) {
                // Return the full content
                response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, MIME_TYPE, byteArrayInputStream, size);
            } else {
                // Only the start offset is used; any end value is ignored, and the reply always
                // runs to the last byte. Example: "bytes=500-" on 2,000 bytes skips 500, sends
                // 1,500 and reports "bytes 500-1999/2000".
                Pattern pattern = Pattern.compile("bytes=(\\d+)-(\\d*)");
                Matcher matcher = pattern.matcher(incomingRange);

                long start = 0;
                matcher.find();
                // If the header does not match the pattern, group throws and the exception is
                // printed. start then stays 0, so the whole body is sent as partial content.
                try {
                    String startValue = matcher.group(1);
                    start = Long.parseLong(startValue);

                } catch(Exception ex){
                    ex.printStackTrace();
                }
                byteArrayInputStream.skip(start);

                long rangeLength = size - start;
                response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, MIME_TYPE, byteArrayInputStream, rangeLength);
                response.addHeader("Content-Range", String.format("bytes %d-%d/%d", start, size - 1, size));
            }
        } catch(Exception ex){
            // Any failure leaves response null. This includes a null result from decrypt, because
            // the byte array stream constructor throws on null.
            ex.printStackTrace();
        }
        return response;
    }
}
