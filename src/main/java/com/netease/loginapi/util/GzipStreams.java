/*
 * Implements StreamCompressor by gzip-copying one stream into another in 1 KB chunks. compress
 * logs any failure through Trace instead of throwing. The static helpers close the gzip stream
 * they create, which also closes the stream it wraps.
 */
package com.netease.loginapi.util;

import android.os.Build;

import com.netease.urs.android.http.StreamCompressor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipStreams implements StreamCompressor
{
    private static final int BUFFER_SIZE = 1024;

    @Override
    public void compress(InputStream in, OutputStream out)
    {
        try
        {
            gzipCompress(in, out);
        }
        catch (Exception exception)
        {
            Trace.p(getClass(), "GZip failed.. %s", Trace.strackTrace(exception));
        }

    }

    public static void gzipCompress(final InputStream in, final OutputStream out) throws IOException
    {
        final GZIPOutputStream gzipOut = new GZIPOutputStream(out);
        final byte buffer[] = new byte[BUFFER_SIZE];
        int n = 0;
        try
        {
            while (-1 != (n = in.read(buffer, 0, buffer.length)))
            {
                gzipOut.write(buffer, 0, n);
            }
            // On API 19 the explicit finish and flush are skipped and only close runs, which for
            // GZIPOutputStream still finishes the stream before closing it.
            if (Build.VERSION.SDK_INT != 19)
            {
                gzipOut.finish();
                gzipOut.flush();
            }
        }
        finally
        {
            gzipOut.close();
        }
    }

    public static void gzipDecompress(final InputStream in, final OutputStream out) throws IOException
    {
        final GZIPInputStream gzipIn = new GZIPInputStream(in);
        final byte buffer[] = new byte[BUFFER_SIZE];
        int n = 0;
        while (-1 != (n = gzipIn.read(buffer, 0, buffer.length)))
        {
            out.write(buffer, 0, n);
        }
        // Closes the compressed input stream; the caller's output stream stays open.
        gzipIn.close();
    }

}
