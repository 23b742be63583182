package com.sellavik.tunnel;

import com.calnelin.client.http.NetUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * One fixed 1024-byte frame: a 16-byte header of four byte-swapped ints (cookie, CID, type, size)
 * followed by payload.
 */
public class TunnelPacket {
   public static final int KIND_DATA = 1;
   public static final int KIND_CONTROL = 2;
   public static final int KIND_ACK = 3;
   public static final int KIND_PING = 4;
   static final int COOKIE_DATA = 922278165;
   static final int COOKIE_KEEPALIVE = 920468990;
   static final int COOKIE_BYE = 920468991;
   static final int COOKIE_CLOSE = 920468992;
   static final int COOKIE_RESERVED_3 = 920468993;
   static final int COOKIE_RESERVED_4 = 920468994;
   static final int COOKIE_FAIL = 920468995;
   static final int COOKIE_REJECT = 920468996;
   static final int CID_BASE = -844300288;
   static final int BUFFER_SIZE = 1024;
   static final int OFFSET_COOKIE = 0;
   static final int OFFSET_CID = 4;
   static final int OFFSET_TYPE = 8;
   static final int OFFSET_TYPE_ALT = 8;
   static final int OFFSET_SIZE = 12;
   static final int HEADER_SIZE = 16;
   static final int PAYLOAD_OFFSET = 16;
   static final int MAX_PAYLOAD = 1024;
   private ByteBuffer buffer = null;

   public TunnelPacket() {
      this.buffer = ByteBuffer.wrap(new byte[1024]);
   }

   public ByteBuffer getBuffer() {
      return this.buffer;
   }

   public void setBuffer(ByteBuffer buffer) {
      this.buffer = buffer;
   }

   /**
    * Positions at the payload with a limit of 16 + size, the size clamped by boundedPayloadSize.
    */
   public ByteBuffer preparePayload() {
      int size = this.boundedPayloadSize(this.getSize());
      ((Buffer) this.buffer).limit(size + 16);
      ((Buffer) this.buffer).position(16);
      return this.buffer;
   }

   public ByteBuffer preparePayload(int size) {
      ((Buffer) this.buffer).limit(this.boundedPayloadSize(size) + 16);
      ((Buffer) this.buffer).position(16);
      return this.buffer;
   }

   /**
    * Clamps to 0..capacity-16, e.g. 2000 gives 1008 and -5 gives 0.
    */
   private int boundedPayloadSize(int size) {
      return Math.max(0, Math.min(size, this.buffer.capacity() - 16));
   }

   /**
    * Restores the caller's position, so header reads do not disturb a read or write in progress.
    */
   private int readHeaderInt(int offset) {
      int saved = this.buffer.position();
      ((Buffer) this.buffer).position(offset);
      int val = swapBytes(this.buffer.getInt());
      ((Buffer) this.buffer).position(saved);
      return val;
   }

   public int getType() {
      return this.readHeaderInt(8);
   }

   public int getCookie() {
      return this.readHeaderInt(0);
   }

   public int getCid() {
      return this.readHeaderInt(4);
   }

   /**
    * Restores position but leaves the limit at capacity.
    */
   public void logContent() {
      int pos = this.buffer.position();
      StringBuffer content = new StringBuffer();
      int size = this.boundedPayloadSize(this.getSize());
      ((Buffer) this.buffer).limit(this.buffer.capacity());
      ((Buffer) this.buffer).position(16);

      for(int i = 0; i < size; ++i) {
         byte b = this.buffer.get();
         content.append((char)b);
      }

      NetUtil.logDebug(this.getClass().getName(), "printContent", String.format("\n======= <index %d> Content: (%d bytes)\n%s\n======= End", this.getCid(), size, content.toString()));
      ((Buffer) this.buffer).position(pos);
   }

   public void logCid() {
      byte[] tmp = new byte[4];
      int pos = this.buffer.position();
      ((Buffer) this.buffer).position(4);
      this.buffer.get(tmp);
      ((Buffer) this.buffer).position(pos);
      NetUtil.logDebug(this.getClass().getName(), "printHexCid", "CID=[" + (tmp[0] & 255) + "][" + (tmp[1] & 255) + "][" + (tmp[2] & 255) + "][" + (tmp[3] & 255) + "]");
   }

   public int getSize() {
      return this.readHeaderInt(12);
   }

   /**
    * Same offset as getType; a keepalive frame carries its counter there.
    */
   public int getParam() {
      return this.readHeaderInt(8);
   }

   /**
    * After flip the buffer spans position 0 to 1024, so the whole frame is sent whatever size
    * says.
    */
   public void setSize(int size) {
      ((Buffer) this.buffer).position(12);
      this.buffer.putInt(swapBytes(size));
      ((Buffer) this.buffer).position(1024);
      ((Buffer) this.buffer).flip();
   }

   public void reset() {
      ((Buffer) this.buffer).position(0);
      ((Buffer) this.buffer).limit(1024);
   }

   /**
    * Writes cookie, CID and type 2 but not the size field, and leaves position at 16 for payload
    * writes. Out-of-range CIDs are only logged.
    */
   public void initTunnelHeader(int cid) {
      if (cid > 30 || cid < 0) {
         NetUtil.logDebug(this.getClass().getName(), "genTunnelData", "cid=[" + cid + "][" + (cid >> 24 & 255) + "][" + (cid >> 16 & 255) + "][" + (cid >> 8 & 255) + "][" + (cid & 255) + "]");
      }

      ((Buffer) this.buffer).clear();
      this.buffer.putInt(swapBytes(COOKIE_DATA));
      this.buffer.putInt(swapBytes(cid));
      this.buffer.putInt(swapBytes(2));
      ((Buffer) this.buffer).position(16);
   }

   public void initStatus(int cid) {
      this.initFrame(cid, 80);
   }

   /**
    * The cookie is CID_BASE OR seq, and the cid argument fills the CID field with type 1, e.g.
    * initStatus passes seq 80.
    */
   public void initFrame(int cid, int seq) {
      this.writeFrame(this.encodeCid(seq), cid, 1);
   }

   public void initDataPacket(int cid) {
      this.writeFrame(COOKIE_DATA, cid, 3);
   }

   public void initDataEnd(int cid) {
      this.writeFrame(COOKIE_DATA, cid, 4);
   }

   public void initKeepAlive(int count) {
      this.writeFrame(COOKIE_KEEPALIVE, 0, count);
   }

   public void initBye() {
      this.writeFrame(COOKIE_BYE, 0, 0);
   }

   public void initByeAck() {
      this.writeFrame(920468992, 0, 0);
   }

   public void initRecvReady() {
      this.writeFrame(920468994, 0, 0);
   }

   public void initFail() {
      this.writeFrame(COOKIE_FAIL, 0, 0);
   }

   public void initReject() {
      this.writeFrame(COOKIE_REJECT, 0, 0);
   }

   private int encodeCid(int seq) {
      return CID_BASE | seq;
   }

   /**
    * The size field is always 0. The frame is flipped to cover all 1024 bytes, ready to write.
    */
   private void writeFrame(int cookie, int cid, int type) {
      if (cid > 30 || cid < 0) {
         NetUtil.logDebug(this.getClass().getName(), "genMetaTunnelData", "cid=[" + cid + "][" + (cid >> 24 & 255) + "][" + (cid >> 16 & 255) + "][" + (cid >> 8 & 255) + "][" + (cid & 255) + "]");
      }

      ((Buffer) this.buffer).clear();
      this.buffer.putInt(swapBytes(cookie));
      this.buffer.putInt(swapBytes(cid));
      this.buffer.putInt(swapBytes(type));
      this.buffer.putInt(swapBytes(0));
      ((Buffer) this.buffer).position(1024);
      ((Buffer) this.buffer).flip();
   }

   // reverses the byte order of a header value
   private int swapBytes(int value) {
      // Example: 0x01020304 becomes 0x04030201, and applying it twice restores the value. The &
      // 255 after >> 24 drops sign-extended bits.
      int result = value >> 24 & 255;
      result |= (value & 16711680) >> 8;
      result |= (value & 65280) << 8;
      result |= (value & 255) << 24;
      return result;
   }
}
