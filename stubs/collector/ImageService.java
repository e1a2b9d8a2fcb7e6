/*
 * Stand-in for the image service that the app's util.ThriftUtil calls, part of the collector
 * stand-in: a libthrift server (binary protocol, plain socket, loopback) with a hand-written
 * processor for two calls, each answering a JSON string (reply field 0):
 *   getImageId(1: binary png)                → {"imgId": …}: the image is stored as images/<imgId>.png;
 *                                              the same pixels give the same id
 *   findImage(1: binary png, 2: string imgId) → {"x","y","w","h"} of the first place (top to bottom,
 *                                              left to right) where image imgId stands pixel for
 *                                              pixel in the screenshot, or {} when it doesn't
 * An image that can't be read or an unknown id answers {"error": …}.
 */
package collector;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TSimpleServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.ImageIO;

public class ImageService implements TProcessor {
    private final File dir;
    private final TServerSocket socket;
    private final TServer server;

    public ImageService(File dir, int port) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        try {
            socket = new TServerSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (TTransportException e) {
            throw new IOException(e);
        }
        // 一次处理一个连接, 客户端每次调用后关闭连接
        server = new TSimpleServer(new TServer.Args(socket).processor(this));
        Thread thread = new Thread(server::serve, "image-service");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getServerSocket().getLocalPort();
    }

    public void stop() {
        server.stop();
    }

    @Override
    public void process(TProtocol in, TProtocol out) throws TException {
        TMessage message = in.readMessageBegin();
        byte[] png = null;
        String imgId = null;
        in.readStructBegin();
        for (TField field = in.readFieldBegin(); field.type != TType.STOP; field = in.readFieldBegin()) {
            if (field.id == 1 && field.type == TType.STRING) {
                ByteBuffer buffer = in.readBinary();
                png = new byte[buffer.remaining()];
                buffer.get(png);
            } else if (field.id == 2 && field.type == TType.STRING) {
                imgId = in.readString();
            } else {
                TProtocolUtil.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
        in.readMessageEnd();

        String answer;
        try {
            if ("getImageId".equals(message.name)) {
                answer = getImageId(png);
            } else if ("findImage".equals(message.name)) {
                answer = findImage(png, imgId);
            } else {
                out.writeMessageBegin(new TMessage(message.name, TMessageType.EXCEPTION, message.seqid));
                new TApplicationException(TApplicationException.UNKNOWN_METHOD, "unknown method " + message.name).write(out);
                out.writeMessageEnd();
                out.getTransport().flush();
                return;
            }
        } catch (IOException e) {
            answer = CollectorServer.json(CollectorServer.map("error", String.valueOf(e.getMessage())));
        }
        System.out.println("image service " + message.name + " → " + answer);
        out.writeMessageBegin(new TMessage(message.name, TMessageType.REPLY, message.seqid));
        out.writeStructBegin(new TStruct(message.name + "_result"));
        out.writeFieldBegin(new TField("success", TType.STRING, (short) 0));
        out.writeString(answer);
        out.writeFieldEnd();
        out.writeFieldStop();
        out.writeStructEnd();
        out.writeMessageEnd();
        out.getTransport().flush();
    }

    private String getImageId(byte[] png) throws IOException {
        BufferedImage image = decode(png);
        int[] pixels = pixels(image);
        String imgId;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            ByteBuffer buffer = ByteBuffer.allocate(8 + pixels.length * 4);
            buffer.putInt(image.getWidth()).putInt(image.getHeight()).asIntBuffer().put(pixels);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(buffer.array())) {
                hex.append(String.format("%02x", b));
            }
            imgId = hex.substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        File file = new File(dir, imgId + ".png");
        if (!file.exists()) {
            Files.write(file.toPath(), png);
        }
        return CollectorServer.json(CollectorServer.map("imgId", imgId));
    }

    private String findImage(byte[] png, String imgId) throws IOException {
        File file = new File(dir, imgId + ".png");
        if (imgId == null || !imgId.matches("[0-9a-f]+") || !file.isFile()) {
            throw new IOException("unknown imgId " + imgId);
        }
        BufferedImage screen = decode(png);
        BufferedImage image = decode(Files.readAllBytes(file.toPath()));
        int sw = screen.getWidth();
        int w = image.getWidth();
        int h = image.getHeight();
        int[] big = pixels(screen);
        int[] small = pixels(image);
        for (int y = 0; y + h <= screen.getHeight(); y++) {
            for (int x = 0; x + w <= sw; x++) {
                if (matches(big, sw, x, y, small, w, h)) {
                    return CollectorServer.json(CollectorServer.map("x", x, "y", y, "w", w, "h", h));
                }
            }
        }
        return "{}";
    }

    private static boolean matches(int[] big, int sw, int x, int y, int[] small, int w, int h) {
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                if (big[(y + j) * sw + x + i] != small[j * w + i]) {
                    return false;
                }
            }
        }
        return true;
    }

    private static BufferedImage decode(byte[] png) throws IOException {
        BufferedImage image = png == null ? null : ImageIO.read(new ByteArrayInputStream(png));
        if (image == null) {
            throw new IOException("not an image");
        }
        return image;
    }

    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }
}
