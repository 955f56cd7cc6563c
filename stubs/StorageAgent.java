/**
 * Stand-in for a storage agent, which is a device and is not rebuilt here. It binds the agent
 * port (LannoRex.MainFrame.AGENT_PORT) at the given address and answers every datagram with its
 * rows, one line each: fields separated by spaces, the iSCSI IP as the second field.
 *
 * Run: java stubs/StorageAgent.java <bind address> "<row>"...
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StorageAgent {
    static final int AGENT_PORT = 5188;

    public static void main(String[] args) throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i < args.length; i++) {
            rows.append(args[i]).append('\n');
        }
        byte[] answer = rows.toString().getBytes();
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(args[0]), AGENT_PORT));
        System.out.println("agent " + args[0] + " listening on port " + AGENT_PORT);
        byte[] buffer = new byte[1500];
        while (true) {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            socket.receive(request);
            socket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
        }
    }
}
