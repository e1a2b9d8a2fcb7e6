package ink.ei.assistant.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TSocket;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * 图片服务 (thrift, 二进制协议): 地址取系统属性 image.host 和 image.port, 默认 127.0.0.1:9090。
 * 调用都是阻塞的, 不要在主线程调用。
 */
public class ThriftUtil {
    private static final String TAG = "ThriftUtil";

    /**
     * 上传图片, 返回服务的 JSON ({"imgId": …}); 连不上服务时返回 null
     */
    public static String getImageId(Bitmap bitmap) {
        return call("getImageId", png(bitmap), null);
    }

    /**
     * 在截图中找图片 imgId, 返回它所在的区域; 没找到或连不上服务时返回 null
     */
    public static Rect findImage(Bitmap screenshot, String imgId) {
        String answer = call("findImage", png(screenshot), imgId);
        if (answer == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(answer);
            if (!json.has("w")) {
                Log.d(TAG, "findImage: " + answer);
                return null;
            }
            int x = json.getInt("x");
            int y = json.getInt("y");
            return new Rect(x, y, x + json.getInt("w"), y + json.getInt("h"));
        } catch (JSONException e) {
            Log.e(TAG, "findImage: " + e);
            return null;
        }
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // 发送一次调用: 字段 1 为图片, 字段 2 为 imgId; 返回结果字段 0 的字符串
    private static String call(String method, byte[] png, String imgId) {
        String host = System.getProperty("image.host", "127.0.0.1");
        int port = Integer.getInteger("image.port", 9090);
        TSocket socket = null;
        try {
            socket = new TSocket(host, port, 30_000);
            socket.open();
            TProtocol protocol = new TBinaryProtocol(socket);
            protocol.writeMessageBegin(new TMessage(method, TMessageType.CALL, 1));
            protocol.writeStructBegin(new TStruct(method + "_args"));
            protocol.writeFieldBegin(new TField("png", TType.STRING, (short) 1));
            protocol.writeBinary(ByteBuffer.wrap(png));
            protocol.writeFieldEnd();
            if (imgId != null) {
                protocol.writeFieldBegin(new TField("imgId", TType.STRING, (short) 2));
                protocol.writeString(imgId);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
            protocol.writeMessageEnd();
            socket.flush();

            TMessage reply = protocol.readMessageBegin();
            if (reply.type == TMessageType.EXCEPTION) {
                throw TApplicationException.readFrom(protocol);
            }
            String result = null;
            protocol.readStructBegin();
            for (TField field = protocol.readFieldBegin(); field.type != TType.STOP; field = protocol.readFieldBegin()) {
                if (field.id == 0 && field.type == TType.STRING) {
                    result = protocol.readString();
                } else {
                    TProtocolUtil.skip(protocol, field.type);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            protocol.readMessageEnd();
            return result;
        } catch (TException e) {
            Log.e(TAG, method + " " + host + ":" + port + ": " + e);
            return null;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
