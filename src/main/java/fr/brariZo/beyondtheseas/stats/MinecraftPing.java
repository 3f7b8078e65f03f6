/*
 * Reads a Minecraft server's player counts through the Server List Ping. getPing connects using
 * MinecraftPingOptions, sends a handshake and a status request, and reads the reply. It passes the
 * reply's JSON text to parse, which builds a MinecraftPingReply. Each packet is a VarInt length
 * followed by a VarInt id and payload. Any socket, protocol or JSON failure ends as an
 * IOException, with the socket closed.
 */
package fr.brariZo.beyondtheseas.stats;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/***
 * Server List Ping de Minecraft : handshake, demande du statut, puis lecture du JSON de statut
 */
public class MinecraftPing {

    private static final int PROTOCOL_VERSION = 340; // 1.12.2

    public MinecraftPingReply getPing(MinecraftPingOptions options) throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(options.getHostname(), options.getPort()), options.getTimeout());
            // This also bounds each read, so a server that accepts but never replies throws
            // SocketTimeoutException instead of hanging.
            socket.setSoTimeout(options.getTimeout());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());

            // The handshake is buffered because its length must be sent before it: id 0x00, the
            // protocol, the length-prefixed UTF-8 host, the port as an unsigned short, then next
            // state 1 for status.
            ByteArrayOutputStream handshakeBytes = new ByteArrayOutputStream();
            DataOutputStream handshake = new DataOutputStream(handshakeBytes);
            handshake.writeByte(0x00);
            writeVarInt(handshake, PROTOCOL_VERSION);
            byte[] host = options.getHostname().getBytes(StandardCharsets.UTF_8);
            writeVarInt(handshake, host.length);
            handshake.write(host);
            handshake.writeShort(options.getPort());
            writeVarInt(handshake, 1);

            writeVarInt(out, handshakeBytes.size());
            out.write(handshakeBytes.toByteArray());
            writeVarInt(out, 1);
            out.writeByte(0x00);
            out.flush();

            // The response's total length is discarded; the JSON string's own VarInt length
            // follows the id.
            readVarInt(in);
            if (readVarInt(in) != 0x00) {
                throw new IOException("Invalid status packet id");
            }
            int length = readVarInt(in);
            if (length <= 0) {
                throw new IOException("Invalid status length");
            }
            byte[] json = new byte[length];
            in.readFully(json);
            return parse(new String(json, StandardCharsets.UTF_8));
        }
    }

    private static MinecraftPingReply parse(String json) throws IOException {
        try {
            // Missing fields give NullPointerException and wrong types give ClassCastException,
            // and both are rethrown with the raw JSON.
            JSONObject players = (JSONObject) ((JSONObject) new JSONParser().parse(json)).get("players");
            return new MinecraftPingReply(new MinecraftPingReply.Players(
                    ((Number) players.get("online")).intValue(), ((Number) players.get("max")).intValue()));
        } catch (ParseException | ClassCastException | NullPointerException e) {
            throw new IOException("Malformed status: " + json, e);
        }
    }

    /**
     * Writes seven bits per byte, low bits first, with 0x80 set on all but the last byte; 340
     * gives 0xD4 0x02 (84 | 0x80, then 340 >>> 7 = 2), and the unsigned shift ends a negative
     * value after five bytes.
     */
    private static void writeVarInt(DataOutputStream out, int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            out.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }

    /**
     * Places each byte's low 7 bits at the next 7-bit offset until a byte lacks 0x80; a sixth byte
     * cannot fit an int, so it throws.
     */
    private static int readVarInt(DataInputStream in) throws IOException {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            int b = in.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IOException("VarInt too big");
    }
}
