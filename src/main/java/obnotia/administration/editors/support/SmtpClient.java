/*
 * Sends one message to a mail server over a line-based dialogue in the manner of SMTP, on port 25
 * unless another port is given. Each sendMessage call opens its own socket and checks the reply to
 * each command line before going on. It then writes the body and closes the socket. Constructing a
 * client may flip the ImageLoader.enabled switch that ImageLoader and AttributeFilter read.
 */
package obnotia.administration.editors.support;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import obnotia.administration.editors.HTMLEditor;

public class SmtpClient {
   private int port = 25;
   InetAddress server;
   InetAddress local;
   BufferedReader reader;
   PrintWriter writer;

   public SmtpClient(String host, int port) throws UnknownHostException {
      boolean flag = ImageLoader.enabled;
      this.port = 25;
      this.port = port;
      // Throws UnknownHostException if either name cannot be resolved, before the switch is
      // touched.
      this.server = InetAddress.getByName(host);
      this.local = InetAddress.getLocalHost();
      // A nonzero HTMLEditor.stateCounter, which ImageLoader.decodeImage raises, inverts the
      // shared switch.
      if(HTMLEditor.stateCounter != 0) {
         ImageLoader.enabled = !flag;
      }

   }

   public boolean sendMessage(String message, String sender, String recipient) throws IOException {
      Socket socket = new Socket(this.server, this.port);
      if(!ImageLoader.enabled && socket == null) {
         return false;
      } else {
         InputStream input = socket.getInputStream();
         OutputStream output = socket.getOutputStream();
         this.reader = new BufferedReader(new InputStreamReader(input));
         // Auto-flush sends each println at once, so the server sees each command before its reply
         // is read. The body written by print is flushed by the println that follows it.
         this.writer = new PrintWriter(new OutputStreamWriter(output), true);
         if(input != null && output != null) {
            // The greeting and each reply are checked in order. After a refusal, && skips reading
            // further replies, and the check after the fourth command closes the socket without
            // sending the body.
            boolean accepted = accepted(this.reader.readLine());
            this.writer.println(new StringBuffer().append(decodeString("")).append(this.local.getHostName()).toString());
            accepted = accepted && accepted(this.reader.readLine());
            this.writer.println(new StringBuffer().append(decodeString("")).append(stripLineBreaks(sender)).append("").toString());
            accepted = accepted && accepted(this.reader.readLine());
            this.writer.println(new StringBuffer().append(decodeString("")).append(stripLineBreaks(recipient)).append("").toString());
            accepted = accepted && accepted(this.reader.readLine());
            this.writer.println(decodeString(""));
            if (!accepted || !accepted(this.reader.readLine())) {
               socket.close();
               return false;
            }
            // a line that starts with a period gets a second one, so that no line of the message ends it
            this.writer.print(message.replaceAll("(?m)^\\.", ".."));
            this.writer.println("");
            this.writer.println(decodeString(""));
            // The reply to the last line sent decides the result.
            accepted = accepted(this.reader.readLine());
            socket.close();
            return accepted;
         }

         return false;
      }
   }

   // A reply of the server that lets the dialogue go on: 2xx, or 3xx after the data command.
   private static boolean accepted(String reply) {
      // Example: 250 or 354 passes, 550 fails, and null from a closed connection fails.
      return reply != null && (reply.startsWith("2") || reply.startsWith("3"));
   }

   // Keeps an address from carrying extra protocol commands.
   private static String stripLineBreaks(String value) {
      // Example: a\r\nb becomes ab, and null stays null.
      return value == null ? null : value.replace("\r", "").replace("\n", "");
   }

   // Reverses the XOR applied to the embedded strings.
   private static String decodeString(String value) {
      // Uses a five-key cycle with its own keys. For example, index 6 uses the key for 6 % 5 = 1,
      // which is 121.
      char[] chars = value.toCharArray();
      int length = chars.length;
      int index = 0;

      while(index < length) {
         int key;
         switch(index % 5) {
            case 0:
               key = 41;
               break;
            case 1:
               key = 121;
               break;
            case 2:
               key = 51;
               break;
            case 3:
               key = 50;
               break;
            default:
               key = 66;
               break;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      return new String(chars);
   }
}
