// Stand-in for the Beyond The Seas game server: answers Minecraft's Server List Ping (handshake,
// status request -> status JSON with the players online and max given as arguments, ping -> pong).
// Usage: GameServer <port> <online> <max>
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class GameServer
{
    public static void main(String[] args) throws IOException
    {
        String status = "{\"version\":{\"name\":\"1.12.2\",\"protocol\":340},\"players\":{\"max\":" + args[2]
                + ",\"online\":" + args[1] + "},\"description\":{\"text\":\"Beyond The Seas\"}}";
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Game server stand-in on " + server.getLocalSocketAddress() + ": " + status);
            while (true) {
                try (Socket socket = server.accept()) {
                    socket.setSoTimeout(5000);
                    answer(new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()), status);
                } catch (IOException e) {
                    System.out.println("Connection ended: " + e);
                }
            }
        }
    }

    private static void answer(DataInputStream in, DataOutputStream out, String status) throws IOException
    {
        // A vanilla server answers one status request per connection and closes it after the pong;
        // this loop keeps answering until the client disconnects or the read times out.
        while (true) {
            byte[] packet = new byte[readVarInt(in)];
            in.readFully(packet);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream reply = new DataOutputStream(bytes);
            if (packet[0] == 0x00 && packet.length == 1) { // status request
                byte[] json = status.getBytes(StandardCharsets.UTF_8);
                reply.writeByte(0x00);
                writeVarInt(reply, json.length);
                reply.write(json);
            } else if (packet[0] == 0x01) { // ping: pong with the same payload
                reply.write(packet);
            } else { // handshake
                // The handshake is dropped unread, so its next state never switches between status
                // and login as it does on a real server.
                continue;
            }
            writeVarInt(out, bytes.size());
            out.write(bytes.toByteArray());
            out.flush();
        }
    }

    private static void writeVarInt(DataOutputStream out, int value) throws IOException
    {
        while ((value & ~0x7F) != 0) {
            out.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }

    private static int readVarInt(DataInputStream in) throws IOException
    {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            int b = in.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0)
                return value;
        }
        throw new IOException("VarInt too big");
    }
}
