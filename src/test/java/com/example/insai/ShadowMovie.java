/*
 * Test host only: a Robolectric shadow of android.graphics.Movie, registered for every run in
 * robolectric.properties. Robolectric's Movie decodes no file (decodeFile gives null for every
 * GIF), and xUtils' image loader then takes each downloaded exercise gif for a broken one and
 * deletes it; on a phone these GIFs decode and stay. This shadow reads a GIF's logical screen
 * width and height from its header and gives a Movie for it (null for what is not a GIF); each
 * GIF plays as one still frame, and drawing it draws nothing.
 */
package com.example.insai;

import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Movie.class)
public class ShadowMovie {
    private int width;
    private int height;

    @Implementation
    protected static Movie decodeFile(String path) {
        byte[] header = new byte[10];
        try (InputStream in = new FileInputStream(path)) {
            if (in.readNBytes(header, 0, header.length) < header.length
                    || !new String(header, 0, 3, StandardCharsets.US_ASCII).equals("GIF")) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // Any non-zero native handle: Movie's constructor refuses 0.
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
        ShadowMovie shadow = Shadow.extract(movie);
        shadow.width = (header[6] & 0xff) | (header[7] & 0xff) << 8;
        shadow.height = (header[8] & 0xff) | (header[9] & 0xff) << 8;
        return movie;
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    @Implementation
    protected int duration() {
        return 0;
    }

    @Implementation
    protected boolean isOpaque() {
        return false;
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        return false;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
    }
}
