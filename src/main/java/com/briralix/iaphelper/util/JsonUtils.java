/*
 * Wraps Gson to turn Message objects into JSON text and back, and to turn a file's bytes into a
 * JSON value. Null input or a missing file yields "" or null rather than an exception.
 */
package com.briralix.iaphelper.util;

import com.briralix.iaphelper.model.Message;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class JsonUtils {
    private static Logger logger = Logger.getLogger(JsonUtils.class);

    public static String convertMessageToJson(Message message) {
        // A null message gives the empty string, not the text "null".
        String retmessage = "";
        Gson gson = new Gson();
        if (message != null) {
            retmessage = gson.toJson(message);
        }
        return retmessage;
    }

    public static Message convertJsonToMessage(String message) {
        Message retmessage = null;
        Gson gson = new Gson();
        // Null input returns null; malformed JSON makes Gson throw JsonSyntaxException.
        if (message != null) {
            retmessage = gson.fromJson(message, Message.class);
        }
        return retmessage;
    }

    public static String convertFileToJson(String filePath) {
        File file = new File(filePath);
        Gson gson = new Gson();
        String fileJson = null;
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                // The buffer size comes from available(), and a single read call fills it.
                byte[] inOutByte = new byte[in.available()];
                in.read(inOutByte);
                // Gson serializes a byte array as a JSON array of numbers, so a file holding "AB"
                // becomes "[65,66]".
                fileJson = gson.toJson(inOutByte);
            } catch (FileNotFoundException e) {
                logger.error("file not found");
                return null;
            } catch (IOException e) {
                // After a read error the stack trace is printed and null is returned, as it is for
                // a missing file.
                e.printStackTrace();
            }
        }
        return fileJson;
    }

}
