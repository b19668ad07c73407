/*
 * Reads a stream in 4096-byte chunks until read returns -1, then closes both streams after a full
 * read and returns every byte read.
 */
package com.example.renlarel.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	public static byte[] toByteArray(InputStream input) throws IOException 
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) 
        {
            output.write(buffer, 0, n);
        }
        output.close();
        input.close();
        return output.toByteArray();
    }
}
