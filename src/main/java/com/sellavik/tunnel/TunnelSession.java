package com.sellavik.tunnel;

import com.calnelin.client.http.DebugLog;
import com.calnelin.client.http.NetUtil;
import com.calnelin.client.http.Progress;
import com.calnelin.client.http.RelayConfig;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Owns one relay channel and two worker threads. recvQueue holds outgoing packets for SendThread.
 * packetPool keeps at most 256 reusable packets. cidQueues holds incoming packets per channel key
 * 1..30.
 */
public class TunnelSession extends Thread {
   static final int MAX_PENDING_PER_CID = 64;
   static final int MAX_SPARE_PACKETS = 256;
   static final int PACKET_BUFFER_SIZE = 1024;
   static final int CONNECT_TIMEOUT_MS = 25000;
   static final int SEND_TIMEOUT_MS = 30000;
   static final int WAIT_TIMEOUT_MS = 10000;
   public static final int STATE_IDLE = 0;
   public static final int STATE_RUNNING = 1;
   public static final int ROLE_CLIENT = 0;
   public static final int ROLE_SERVER = 1;
   public static final int RESULT_ERROR = 99;
   public static final int WAIT_INTERVAL = 150;
   public static final int FLAG_NONE = 0;
   public static final int MODE_NONE = 0;
   public static final int MODE_ACTIVE = 1;
   public static final int MODE_PAIRED = 2;
   public static final int MODE_LISTEN = 4;
   public static final int FLAG_WRITE = 8;
   public static final int STATUS_NONE = 0;
   public static final int STATUS_ACTIVE = 1;
   public static final int STATUS_PENDING = 2;
   public static final int STATUS_DONE = 3;
   public static final int TYPE_DIRECT = 2;
   public static final int CODE_SIG_BYE = -200;
   public static final int CODE_SIG_BYE_ACK = -201;
   public static final int CODE_SIG_ERROR = -301;
   public static final int CODE_SIG_REJECT = -302;
   public static final int CODE_RECV_EOF = -400;
   public static final int MAX_LOGIN_RETRY = 6;
   public static final int CID_COUNT = 30;
   public static final int MAX_RECV_RETRY = 3;
   public static final int KEEPALIVE_INTERVAL_MS = 20000;
   public static final int INITIAL_SEQ = 1;
   int[] errorCodes;
   private int state;
   private int openResult;
   private RelayConfig config;
   private RelayHandler channel;
   private RelayTunnel connector;
   ArrayList<TunnelPacket> recvQueue;
   ArrayList<TunnelPacket> packetPool;
   HashMap<Integer, ArrayList<TunnelPacket>> cidQueues;
   int pendingCidMask = 0;
   int activeCidMask = 0;
   boolean closed = false;
   boolean paused = false;
   long sendPackets = 0L;
   long recvPackets = 0L;
   long sendBytes = 0L;
   long recvBytes = 0L;
   int retryCount = 0;
   long lastActiveMs = 0L;
   RecvThread recvThread = null;
   SendThread sendThread = null;
   long timeoutMs = 0L;
   private int sendState = 0;

   public TunnelSession(RelayConfig config) {
      this.config = config;
      this.recvQueue = new ArrayList<>();
      this.packetPool = new ArrayList<>();
      // Keys run 1..30 to match the getCid() % 30 + 1 mapping in dispatchRecv and clearCid.
      this.cidQueues = new HashMap<>(30);

      for(int i = 0; i < 30; ++i) {
         this.cidQueues.put(i + 1, new ArrayList<>());
      }

      this.connector = new RelayTunnel(this.config);
   }

   public int getOpenResult() {
      return this.openResult;
   }

   public int getRunState() {
      return this.state;
   }

   public void setPaused(boolean paused) {
      this.paused = paused;
   }

   public boolean isPaused() {
      return this.paused;
   }

   public RelayConfig getConfig() {
      return this.config;
   }

   public void setConfig(RelayConfig config) {
      this.config = config;
   }

   public void resetStats() {
      this.sendPackets = 0L;
      this.recvPackets = 0L;
      this.sendBytes = 0L;
      this.recvBytes = 0L;
   }

   /**
    * Returns 0 only when getStatus() and then getBufferedCount() both return 0. On any other value
    * it calls getPriority() on the connector and drops it, so connector is null after a failure.
    */
   private int openRelayTunnel() {
      int status = this.connector.getStatus();
      if (status == 0) {
         status = this.connector.getBufferedCount();
      }

      int result;
      if (status == 0) {
         NetUtil.logDebug(this.getClass().getName(), "runRelay", "Change type to Relay");
         NetUtil.logDebug(this.getClass().getName(), "runRelay", "Create Tunnel Success, using RELAY-TUNNEL");
         result = 0;
      } else {
         NetUtil.logDebug(this.getClass().getName(), "runRelay", "Create Relay Tunnel Fail.[" + status + "]");
         result = 99;
         this.connector.getPriority();
         this.connector = null;
         Progress.report(2);
      }

      return result;
   }

   /**
    * Returns 0 and leaves state 1 on success; returns 99 with state 2 and a null channel on
    * failure. errorCodes is replaced with a fresh one-element array on every call.
    */
   public int open() {
      int rtn = 99;
      this.errorCodes = new int[1];
      this.sendState = 1;
      this.state = 0;
      if (this.config.mode != -10) {
         this.errorCodes[0] = -1;
      }

      int retval;
      try {
         retval = this.openRelayTunnel();
      } catch (Exception ex) {
         ex.printStackTrace();
         retval = 99;
      }

      // State is set to running first; a failed open then overrides it to 2, so the later check
      // decides the return value.
      this.state = 1;
      if (retval == 0) {
         this.openResult = 1;
         this.channel = this.connector;
      } else {
         Progress.report(1);
         this.channel = null;
         this.state = 2;
      }

      if (this.state == 1) {
         rtn = 0;
      }

      return rtn;
   }

   public void setTimeoutMs(long timeout) {
      this.timeoutMs = timeout;
   }

   /**
    * Both mask bits are cleared before the queue is drained, so dispatchRecv stops routing to this
    * key. Drained packets go back to the pool.
    */
   public void clearCid(int cid) {
      ArrayList<TunnelPacket> queue = this.cidQueues.get(cid);
      this.pendingCidMask &= ~(1 << cid);
      this.activeCidMask &= ~(1 << cid);
      if (queue != null && queue.size() > 0) {
         synchronized(queue) {
            while(queue.size() > 0) {
               this.recyclePacket(queue.remove(0));
            }
         }
      }

      try {
         if (this.recvQueue != null && this.recvQueue.size() > 0) {
            synchronized(this.recvQueue) {
               // Walks backwards so remove(i) never shifts an entry that has not been checked yet.
               for(int i = this.recvQueue.size() - 1; i >= 0; --i) {
                  TunnelPacket packet = this.recvQueue.get(i);
                  // Only outgoing data-cookie packets for this key are dropped; control frames
                  // such as bye or reject stay queued.
                  if (packet.getCid() % 30 + 1 == cid && packet.getCookie() == TunnelPacket.COOKIE_DATA) {
                     this.recvQueue.remove(i);
                  }
               }
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Returns null only after shutdown() has nulled the pool. Otherwise it reuses a pooled packet
    * or allocates one, and always resets it to position 0, limit 1024.
    */
   public synchronized TunnelPacket obtainPacket() {
      TunnelPacket packet = null;
      if (this.packetPool == null) {
         return null;
      } else {
         try {
            synchronized(this.packetPool) {
               if (this.packetPool.size() > 0) {
                  packet = this.packetPool.remove(0);
               }
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         if (packet == null) {
            packet = new TunnelPacket();
         }

         packet.reset();
         return packet;
      }
   }

   /**
    * Once 256 packets are pooled, further packets are not kept. After shutdown() this does
    * nothing.
    */
   public void recyclePacket(TunnelPacket packet) {
      if (this.packetPool != null) {
         try {
            synchronized(this.packetPool) {
               if (this.packetPool.size() < 256) {
                  this.packetPool.add(packet);
               }
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }

      }
   }

   /**
    * Maps the header CID to a queue key, e.g. CID 31 gives 31 % 30 + 1 = 2. A packet is queued
    * only if enqueueSend has marked that key pending; otherwise it is recycled. A data-cookie
    * packet is logged first.
    */
   public void dispatchRecv(TunnelPacket packet) {
      int cid = packet.getCid() % 30 + 1;
      if ((this.pendingCidMask & 1 << cid) != 0) {
         ArrayList<TunnelPacket> queue = this.cidQueues.get(cid);
         if (queue != null) {
            synchronized(queue) {
               queue.add(packet);
               // Wakes any waitForData caller blocked on this key.
               queue.notifyAll();
            }
         } else {
            packet.logCid();
         }
      } else {
         if (packet.getCookie() == TunnelPacket.COOKIE_DATA) {
            packet.logCid();
            NetUtil.logDebug(this.getClass().getName(), "addRecvDataMap", "======= Unexpected Data Chunk from Tunnel: " + cid + ", dropped (size: " + packet.getSize() + ")");
         }

         this.recyclePacket(packet);
      }

   }

   /**
    * Waits at most once for timeoutMs and reports whether data is present afterwards. An interrupt
    * just ends the wait early. An unknown key returns false at once.
    */
   public boolean waitForData(int cid, int timeoutMs) {
      ArrayList<TunnelPacket> packetQueue = this.cidQueues.get(cid);
      if (packetQueue != null && packetQueue.size() == 0) {
         try {
            synchronized(packetQueue) {
               // Re-checked under the lock, because a packet added between the outer check and the
               // lock would otherwise lead to a full timeout wait.
               if (packetQueue.size() == 0) {
                  packetQueue.wait(timeoutMs);
               }
            }
         } catch (InterruptedException interruptedException) {
         }
      }

      return packetQueue != null && packetQueue.size() > 0;
   }

   /**
    * Returns false at once when 64 or more queued packets carry exactly this header CID. The raw
    * CID is compared here, not the 1..30 key. Waits once if the queue holds 1024 packets and then
    * reports whether it has room.
    */
   public boolean waitForSendSlot(int cid, int timeoutMs) {
      try {
         synchronized(this.recvQueue) {
            int pendingForCid = 0;

            Iterator<TunnelPacket> it = this.recvQueue.iterator();
            while(it.hasNext()) {
               if (it.next().getCid() == cid) {
                  ++pendingForCid;
               }
            }

            if (pendingForCid >= 64) {
               return false;
            }

            if (this.recvQueue.size() >= 1024) {
               this.recvQueue.wait(timeoutMs);
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         return false;
      }

      return this.recvQueue.size() < 1024;
   }

   public boolean hasPendingData(int cid) {
      ArrayList<TunnelPacket> queue = this.cidQueues.get(cid);
      return queue != null && queue.size() > 0;
   }

   /**
    * Keys 1..30 keep the bit below bit 31, so the mask test stays positive and "> 0" is enough.
    */
   public boolean isCidActive(int cid) {
      return (this.activeCidMask & 1 << cid) > 0;
   }

   public int enqueueSend(TunnelPacket packet) {
      // Parsed as 1 << (getCid() % 30 + 1), since + binds tighter than <<. E.g. CID 5 sets bit 6
      // so replies for it are routed.
      this.pendingCidMask |= 1 << packet.getCid() % 30 + 1;

      try {
         synchronized(this.recvQueue) {
            this.recvQueue.add(packet);
            this.recvQueue.notifyAll();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      // Always returns 0; exceptions are only printed.
      return 0;
   }

   /**
    * Returns null when the queue is empty or the key is unknown.
    */
   public TunnelPacket pollCid(int cid) {
      TunnelPacket packet = null;
      ArrayList<TunnelPacket> queue = this.cidQueues.get(cid);
      if (queue != null && queue.size() > 0) {
         synchronized(queue) {
            packet = queue.remove(0);
         }
      }

      return packet;
   }

   public boolean isSendFinished() {
      return this.sendState == 0;
   }

   /**
    * Needs a successful open(), since after a failed one channel is null and both threads would
    * fail on first use.
    */
   public int startThreads() {
      this.recvThread = new RecvThread(this.channel);
      this.sendThread = new SendThread(this.channel);
      this.recvThread.start();
      this.sendThread.start();
      return 0;
   }

   /**
    * Only flags the threads; it does not wait for them. Nulling the pool makes obtainPacket return
    * null and recyclePacket a no-op. lastActiveMs is what RecvThread measures its 3000 ms close
    * window from.
    */
   public int shutdown() {
      this.lastActiveMs = System.currentTimeMillis();
      if (this.recvThread != null) {
         this.recvThread.requestStop();
      }

      if (this.sendThread != null) {
         this.sendThread.requestStop();
      }

      if (this.connector != null) {
         this.connector.getPriority();
      }

      if (this.recvQueue != null) {
         synchronized(this.recvQueue) {
            this.recvQueue.clear();
         }
      }

      if (this.packetPool != null) {
         this.packetPool.clear();
      }

      this.connector = null;
      this.recvQueue = null;
      this.packetPool = null;
      return 0;
   }

   /**
    * State 4 makes RecvThread stop once 3000 ms have passed since lastActiveMs. The bye frame goes
    * out only while the pool still exists.
    */
   public void sendCloseRequest() {
      this.state = 4;
      TunnelPacket packet = this.obtainPacket();
      if (packet != null) {
         packet.initBye();
         this.enqueueSend(packet);
      }
   }

   /**
    * Only acts in state 1, otherwise it returns -1. The 3 s sleep gives SendThread time to write
    * the fail frame before the caller continues.
    */
   public int sendDisconnect() {
      int ret = -1;
      if (this.state == 1) {
         TunnelPacket failPacket = this.obtainPacket();
         failPacket.initFail();
         this.enqueueSend(failPacket);

         try {
            Thread.sleep(3000L);
         } catch (Exception ex) {
         }

         ret = 0;
      }

      return ret;
   }

   /**
    * -1 once RecvThread has finished and set closed.
    */
   public int getCloseResult() {
      return this.closed ? -1 : 0;
   }

   /**
    * Drains the outgoing queue in batches, writes each packet, recycles it, and sends a keepalive
    * at most every 20000 ms.
    */
   private class SendThread extends Thread {
      private RelayHandler channel = null;
      private boolean running = true;

      public SendThread(RelayHandler channel) {
         super("SendThread");
         this.channel = channel;
      }

      public void requestStop() {
         this.running = false;
      }

      /**
       * Keeps its own reference to the queue, so shutdown() nulling the field does not affect this
       * loop.
       */
      @Override
      public void run() {
         ArrayList<TunnelPacket> queue = TunnelSession.this.recvQueue;
         ArrayList<TunnelPacket> sendList = new ArrayList<>();

         try {
            long lastKeepAlive = 0L;
            int keepAliveSeq = 0;

            while(this.running) {
               if (queue.size() == 0) {
                  try {
                     synchronized(queue) {
                        if (queue.size() == 0) {
                           // The 1 s wait bounds how late a stop request or keepalive is noticed
                           // while idle.
                           queue.wait(1000L);
                        }
                     }
                  } catch (InterruptedException interruptedException) {
                  }
               }

               if (queue.size() > 0) {
                  synchronized(queue) {
                     // Copies and clears under the lock so producers are not blocked during
                     // network writes.
                     sendList.addAll(queue);
                     queue.clear();
                  }
               }

               while(sendList.size() > 0) {
                  TunnelPacket packet = sendList.remove(0);
                  ++TunnelSession.this.sendPackets;
                  TunnelSession.this.sendBytes += (long)packet.getSize();
                  int result = this.channel.writeBuffer(packet);
                  // Recycled whatever the write result was.
                  TunnelSession.this.recyclePacket(packet);
                  // After a -1 write the packets left in sendList are not written.
                  if (result == -1) {
                     this.running = false;
                     break;
                  }
               }

               long now = System.currentTimeMillis();
               // lastKeepAlive starts at 0, so the first pass always sends one.
               if (this.running && now - lastKeepAlive > 20000L) {
                  if (TunnelSession.this.config.isHttpTunnel()) {
                     System.out.println("send KeepAlive");
                     this.channel.relayPacket(TunnelSession.this.config, null, keepAliveSeq);
                     ++keepAliveSeq;
                  } else {
                     TunnelPacket kaPacket = TunnelSession.this.obtainPacket();
                     if (kaPacket != null) {
                        NetUtil.logDebug(this.getClass().getName(), "SendDataThread", "Send keep alive message [" + keepAliveSeq + "].");
                        kaPacket.initKeepAlive(keepAliveSeq);
                        this.channel.relayPacket(TunnelSession.this.config, kaPacket, keepAliveSeq);
                        TunnelSession.this.recyclePacket(kaPacket);
                        ++keepAliveSeq;
                     }
                  }

                  lastKeepAlive = now;
               }
            }

            // wait until the receive thread has finished before closing the channel
            while(!TunnelSession.this.closed) {
               // closed is set only at the end of RecvThread.run, so the channel's getPriority()
               // below runs after receiving has stopped.
               try {
                  Thread.sleep(10L);
               } catch (Exception ex) {
               }
            }

            this.channel.getPriority();
         } catch (Exception ex) {
            NetUtil.logError(this.getClass().getName(), "SendDataThread", ex);
         }

         // Reached even after an exception, so isSendFinished() always turns true once this thread
         // ends.
         TunnelSession.this.sendState = 0;
      }
   }

   /**
    * Reads whole frames, dispatches data and reacts to control cookies. On exit it stops
    * SendThread and sets closed.
    */
   private class RecvThread extends Thread {
      RelayHandler channel = null;
      boolean running = true;

      public RecvThread(RelayHandler channel) {
         super("RecvThread");
         this.channel = channel;
      }

      public void requestStop() {
         this.running = false;
      }

      @Override
      public void run() {
         try {
            int recvRetryCount = 0;
            TunnelPacket packet = null;

            while(this.running) {
               if (TunnelSession.this.state == 4 && System.currentTimeMillis() - TunnelSession.this.lastActiveMs > 3000L) {
                  this.running = false;
                  break;
               }

               if (packet == null) {
                  // A packet is kept across failed reads; a new one is taken only after
                  // dispatchRecv has taken ownership of the last.
                  packet = TunnelSession.this.obtainPacket();
               }

               if (packet != null) {
                  packet.reset();
                  int retval = this.receiveData(this.channel, packet);
                  if (retval > 0) {
                     ++TunnelSession.this.recvPackets;
                     TunnelSession.this.recvBytes += (long)packet.getSize();
                     TunnelSession.this.dispatchRecv(packet);
                     packet = null;
                     recvRetryCount = 0;
                  } else if (retval == -200) {
                     this.running = false;
                     TunnelSession.this.state = 4;
                     TunnelPacket byeAck = TunnelSession.this.obtainPacket();
                     if (byeAck != null) {
                        byeAck.initByeAck();
                        TunnelSession.this.enqueueSend(byeAck);
                     }
                     DebugLog.debug("Tunnel_SIG_BYE Tunnel_SIG_BYE  -200");
                  } else if (retval == -201) {
                     this.running = false;
                  } else if (retval == -302) {
                     this.running = false;
                  } else if (retval == -301) {
                     TunnelPacket rejectPacket = TunnelSession.this.obtainPacket();
                     rejectPacket.initReject();
                     TunnelSession.this.enqueueSend(rejectPacket);

                     try {
                        Thread.sleep(3000L);
                     } catch (Exception ex) {
                     }

                     this.running = false;
                  } else if (retval == -400) {
                     this.running = false;
                  } else if (retval < 0) {
                     // Three consecutive negative results stop the thread; any delivered packet
                     // resets the count. A keepalive (0) neither counts nor resets.
                     ++recvRetryCount;
                     if (recvRetryCount >= 3) {
                        this.running = false;
                     }

                     NetUtil.logDebug(this.getClass().getName(), "RecvDataThread", "recvRetryCount = " + recvRetryCount);
                  }
               }
            }
         } catch (Exception ex) {
            NetUtil.logError(this.getClass().getName(), "RecvDataThread", ex);
         }

         // Ordering: stop the sender first, then set closed, which releases the sender's wait
         // loop.
         TunnelSession.this.sendThread.requestStop();
         DebugLog.debug("------------The tunnel is all closed----------");
         TunnelSession.this.closed = true;
         NetUtil.logDebug(this.getClass().getName(), "RecvDataThread", "Tunnel Closed!!");
      }

      /**
       * Returns 1024 for a data frame, 0 for a keepalive, -200/-201/-301/-302 for control cookies,
       * -400 when the stream ends before a full frame, and -1 on exception.
       */
      private int receiveData(RelayHandler channel, TunnelPacket packet) {
         int rcvCount = 0;

         try {
            packet.reset();

            int readResult;
            while(true) {
               int rcv = channel.readBuffer(packet);
               if (rcv <= 0) {
                  DebugLog.debug("receiveTunnelData sz = " + rcv);
                  readResult = -400;
                  break;
               }

               rcvCount += rcv;
               // Each read fills the packet buffer whose limit is 1024, so the sum ends at exactly
               // 1024 once the frame is complete.
               if (rcvCount >= 1024) {
                  readResult = 0;
                  break;
               }
            }

            boolean resync;
            // A short frame (end of stream before 1024 bytes) skips the cookie check and returns
            // -400.
            if (rcvCount == 1024) {
               switch(packet.getCookie()) {
               case TunnelPacket.COOKIE_KEEPALIVE:
                  NetUtil.logDebug(this.getClass().getName(), "recv", "Receive Keep alive message [" + packet.getParam() + "]");
                  packet.reset();
                  resync = false;
                  rcvCount = 0;
                  break;
               case TunnelPacket.COOKIE_BYE:
                  rcvCount = -200;
                  resync = false;
                  break;
               case 920468992:
                  rcvCount = -201;
                  resync = false;
                  break;
               case TunnelPacket.COOKIE_FAIL:
                  rcvCount = -301;
                  resync = false;
                  break;
               case TunnelPacket.COOKIE_REJECT:
                  rcvCount = -302;
                  resync = false;
                  break;
               case TunnelPacket.COOKIE_DATA:
                  resync = false;
                  break;
               default:
                  // Unknown cookie: the frame is misaligned and the buffer is searched for a data
                  // cookie.
                  rcvCount = readResult;
                  resync = true;
               }
            } else {
               rcvCount = readResult;
               resync = false;
            }

            if (resync) {
               System.out.println("SHOULD NOT OCCUR!!! Search for a KNOWN cookie[remove video boundary]");
               NetUtil.logDebug(this.getClass().getName(), "recv", "Data alignment error, search the correct cookie");
               boolean found = false;

               while(!found && rcvCount != -400) {
                  ByteBuffer cookie = packet.getBuffer();
                  ((Buffer) cookie).position(0);
                  int pos = cookie.position();

                  // Tests each 4-byte window, advancing one byte at a time. E.g. a cookie at
                  // offset 5 is found after windows 0 to 4 fail.
                  while(!found && cookie.remaining() > 4) {
                     int tmpcookie = cookie.getInt();
                     // header values are stored byte-swapped
                     if (((tmpcookie & 255) << 24 | (tmpcookie >> 24 & 255 | (tmpcookie & 16711680) >> 8 | (tmpcookie & 65280) << 8)) == TunnelPacket.COOKIE_DATA) {
                        found = true;
                     } else {
                        ((Buffer) cookie).position(pos);
                        ++pos;
                     }
                  }

                  // Steps back over the matched int so the residue starts at the cookie.
                  if (found) {
                     ((Buffer) cookie).position(cookie.position() - 4);
                  }

                  // move the remaining bytes to the start of the buffer and refill it
                  byte[] residue = new byte[cookie.remaining()];
                  cookie.get(residue);
                  ((Buffer) cookie).position(0);
                  cookie.put(residue);
                  // Position now sits after the residue, so reads append to it. E.g. a cookie at
                  // offset 100 keeps 924 bytes and 100 more are read.
                  int residueCount = residue.length;

                  int fallback;
                  while(true) {
                     int rcv = channel.readBuffer(packet);
                     if (rcv <= 0) {
                        rcvCount = -400;
                        fallback = -400;
                        break;
                     }

                     residueCount += rcv;
                     if (residueCount >= 1024) {
                        fallback = rcvCount;
                        rcvCount = residueCount;
                        break;
                     }
                  }

                  // Without a match the result falls back to the earlier value or -400, and the
                  // search repeats on the refilled buffer.
                  if (!found) {
                     rcvCount = fallback;
                  }
               }
            }
         } catch (Exception ex) {
            ex.printStackTrace();
            rcvCount = -1;
         }

         if (rcvCount <= 0) {
            NetUtil.logDebug(this.getClass().getName(), "receiveTunnelData", "RECV Thread returns: " + rcvCount);
         }

         return rcvCount;
      }
   }
}
