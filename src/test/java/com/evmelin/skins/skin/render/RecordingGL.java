/*
 * Stands in for a GL10 in tests: a dynamic proxy appends each call's method name and argument
 * array to two parallel lists and returns null, so nothing is drawn. A test passes gl to a
 * renderer, lets it run, then filters the record with calls and reads back the buffers given to
 * glTexImage2D or to a pointer call.
 */
package com.evmelin.skins.skin.render;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** A GL10 that draws nothing and records each call's name and arguments. */
public class RecordingGL {
    public final List<String> names = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, arguments) -> {
                names.add(method.getName());
                // The proxy passes null for a method with no arguments, so an entry here can be
                // null; names and args grow together, so index i of each is the same call.
                args.add(arguments);
                return null;
            });

    public List<Object[]> calls(String name) {
        List<Object[]> found = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name)) {
                found.add(args.get(i));
            }
        }
        return found;
    }

    /** The first uploaded texture pixel, as ARGB. */
    public int firstTexel() {
        // Argument 8 of glTexImage2D is the pixel buffer, read with absolute gets as R, G, B, A;
        // with no upload, get(0) throws.
        ByteBuffer rgba = (ByteBuffer) calls("glTexImage2D").get(0)[8];
        // The & 255 masks stop sign extension, so bytes 0x12, 0x34, 0x56, 0xFF give 0xFF123456.
        return (rgba.get(3) & 255) << 24 | (rgba.get(0) & 255) << 16 | (rgba.get(1) & 255) << 8 | (rgba.get(2) & 255);
    }

    /** For each box drawn, the lowest and highest of its vertices or texture coordinates along one axis. */
    public List<float[]> ranges(String pointer, int size, int axis) {
        List<float[]> ranges = new ArrayList<>();
        for (Object[] call : calls(pointer)) {
            // Argument 3 of a pointer call such as glVertexPointer or glTexCoordPointer is its
            // data buffer.
            FloatBuffer buffer = (FloatBuffer) call[3];
            float[] range = {Float.MAX_VALUE, -Float.MAX_VALUE};
            // Stepping by size from axis reads one component per vertex: size 3, axis 1 reads
            // indices 1, 4, 7, up to the limit; an empty buffer leaves {MAX_VALUE, -MAX_VALUE}.
            for (int i = axis; i < ((Buffer) buffer).limit(); i += size) {
                range[0] = Math.min(range[0], buffer.get(i));
                range[1] = Math.max(range[1], buffer.get(i));
            }
            ranges.add(range);
        }
        return ranges;
    }
}
