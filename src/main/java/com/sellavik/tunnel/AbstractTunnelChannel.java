package com.sellavik.tunnel;

import com.calnelin.client.http.NetUtil;
import com.calnelin.client.http.RelayConfig;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * Sends and receives over a SocketChannel with separate read and write selectors, or through
 * HttpTunnel when the config selects the HTTP tunnel.
 */
public abstract class AbstractTunnelChannel implements RelayHandler {
   protected RelayConfig config = null;
   protected SocketChannel socketChannel = null;
   protected Selector writeSelector = null;
   protected Selector readSelector = null;
   protected HttpTunnel proxy = null;

   public static int invalidCode() {
      return -1;
   }

   @Override
   public abstract int getStatus();

   @Override
   public abstract int getBufferedCount();

   @Override
   public abstract int getPriority();

   /**
    * Socket path returns bytes written, or -1 on failure or when the channel, selector or packet
    * is null. HTTP path returns 0 on success and -1 otherwise.
    */
   @Override
   public int writeBuffer(TunnelPacket packet) {
      int sent = -1;
      if (!this.config.isHttpTunnel()) {
         boolean interrupted = false;

         try {
            if (this.socketChannel != null && this.writeSelector != null && packet != null) {
               ByteBuffer dataBuffer = packet.getBuffer();
               int totalWritten = 0;

               while(!interrupted && dataBuffer.hasRemaining()) {
                  // A 10 ms select timeout keeps the loop polling until the channel is writable.
                  int selectedCount = this.writeSelector.select(10L);
                  if (selectedCount > 0) {
                     Iterator<SelectionKey> iter = this.writeSelector.selectedKeys().iterator();

                     while(iter.hasNext()) {
                        SelectionKey key = iter.next();
                        // Removed so the same key is not handled again after the next select.
                        iter.remove();
                        if (key.isWritable()) {
                           int written = this.socketChannel.write(packet.getBuffer());
                           if (written >= 0) {
                              totalWritten += written;
                           } else {
                              interrupted = true;
                           }
                        }
                     }
                  } else if (selectedCount < 0) {
                     interrupted = true;
                  }
               }

               if (!interrupted) {
                  sent = totalWritten;
               } else {
                  sent = -1;
               }
            }
         } catch (Exception ex) {
            ex.printStackTrace();
            NetUtil.logError(this.getClass().getName(), "send", ex);
            sent = -1;
         }
      } else if (packet != null && this.proxy.sendBuffer(packet)) {
         sent = 0;
      }

      return sent;
   }

   /**
    * Socket path blocks in select() with no timeout. It returns bytes read, 0 if no matching
    * readable key was selected, and -1 at end of stream, on exception, or when the channel or
    * selector is null.
    */
   @Override
   public int readBuffer(TunnelPacket packet) {
      if (this.config.isHttpTunnel()) {
         return this.proxy.readBuffer(packet);
      } else {
         int rcvbytes = 0;
         if (this.socketChannel != null && this.readSelector != null) {
            rcvbytes = 0;

            try {
               if (this.readSelector.select() > 0) {
                  Iterator<SelectionKey> iter = this.readSelector.selectedKeys().iterator();

                  while(iter.hasNext()) {
                     SelectionKey key = iter.next();
                     iter.remove();
                     // Only reads when the key belongs to this channel, so a foreign registration
                     // is ignored.
                     if (key.isValid() && key.isReadable() && key.channel() == this.socketChannel) {
                        rcvbytes = this.socketChannel.read(packet.getBuffer());
                     }
                  }
               }
            } catch (Exception ex) {
               rcvbytes = -1;
            }

            return rcvbytes;
         } else {
            return -1;
         }
      }
   }
}
