/*
 * Tests FileUtils, SocketDataUtils and TextUtil directly. It covers type checks by file extension;
 * append, read, list and delete in a temporary folder; a large frame round trip over loopback;
 * malformed frame headers; and TextUtil's empty check and Unicode escaping. header() builds a
 * frame by hand as four ints (version, type, flag, length) followed by payload bytes, in the order
 * receive reads them back in the round trip.
 */
package com.meldevel.finecam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meldevel.finecam.model.FrameData;
import com.meldevel.finecam.utils.FileUtils;
import com.meldevel.finecam.utils.SocketDataUtils;
import com.meldevel.finecam.utils.TextUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filesAreClassifiedAppendedReadListedAndDeleted() throws Exception {
        // Extension checks ignore case, since IMG.JPG counts as an image; both the File and String
        // forms are covered.
        assertTrue(FileUtils.isImage(new File("IMG.JPG")));
        assertFalse(FileUtils.isImage("notes.txt"));
        assertTrue(FileUtils.isVideo("clip.mp4"));
        assertFalse(FileUtils.isVideo("unknown.zzz"));
        assertTrue(FileUtils.isAudio(new File("song.mp3")));
        assertFalse(FileUtils.isAudio(new File("clip.mp4")));

        String path = folder.getRoot() + "/sub/a.txt";
        // saveFile creates the missing sub directory and appends rather than overwrites, so "ab"
        // followed by the bytes of "cd" reads back as "abcd".
        assertTrue(FileUtils.saveFile(path, "ab"));
        assertTrue(FileUtils.saveFile(path, "cd".getBytes()));
        assertEquals("abcd", new String(FileUtils.readFile(path)));
        folder.newFile("b.txt");

        List<String> names = new ArrayList<>();
        // listFiles returns only the direct children, files and directories alike, each with the
        // root as its parent.
        for (File file : FileUtils.listFiles(folder.getRoot().getPath())) {
            assertEquals(folder.getRoot(), file.getParentFile());
            names.add(file.getName());
        }
        Collections.sort(names);
        assertEquals(List.of("b.txt", "sub"), names);

        assertTrue(FileUtils.delete(path));
        // Once the file is deleted, readFile returns null rather than throwing.
        assertNull(FileUtils.readFile(path));
        assertTrue(FileUtils.delete(folder.getRoot() + "/sub"));
        // The directory's removal is waited for rather than asserted at once.
        assertTrue(AppHost.waitFor(() -> !new File(folder.getRoot(), "sub").exists()));
    }

    @Test
    public void framesRoundTripInChunks() throws Exception {
        // 200000 random bytes from the fixed seed 7; the fixed seed makes a failure repeatable
        // with the same data.
        byte[] payload = new byte[200000];
        new Random(7).nextBytes(payload);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket phone = new Socket("127.0.0.1", server.getLocalPort());
             Socket pc = server.accept()) {
            // Version 1, type 202 and flag 3 must all come back unchanged, with the length equal
            // to the payload size.
            SocketDataUtils.send(phone, 1, 202, 3, payload);
            FrameData frame = SocketDataUtils.receive(new DataInputStream(pc.getInputStream()));
            assertEquals(1, frame.version);
            assertEquals(202, frame.type);
            assertEquals(3, frame.flag);
            assertEquals(payload.length, frame.length);
            assertArrayEquals(payload, frame.data);
        }
    }

    private static DataInputStream header(int length, int payloadBytes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.writeInt(202);
        out.writeInt(0);
        out.writeInt(length);
        out.write(new byte[payloadBytes]);
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void negativeLengthAndCutFramesAreRejected() throws Exception {
        try {
            // A length of -1 must raise an IOException naming "Invalid frame length".
            SocketDataUtils.receive(header(-1, 0));
            fail("negative length read");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("Invalid frame length"));
        }
        try {
            // Declaring 10 bytes but supplying 4 must end in an EOFException.
            SocketDataUtils.receive(header(10, 4));
            fail("cut frame read");
        } catch (EOFException expected) {
            // the stream ended inside the payload
        }
    }

    @Test
    public void textIsEmptyAndUnicodeEscaped() {
        assertTrue(TextUtil.isEmpty(null));
        assertTrue(TextUtil.isEmpty(""));
        // A single space is not empty, so no trimming takes place.
        assertFalse(TextUtil.isEmpty(" "));
        // Each character, ASCII included, becomes a backslash-u escape with four lowercase hex
        // digits; null gives an empty string.
        assertEquals("\\u4e2d\\u0061", TextUtil.ZHToUnicode("中a"));
        assertEquals("", TextUtil.ZHToUnicode(null));
    }
}
